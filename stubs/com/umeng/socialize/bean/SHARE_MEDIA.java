/*
 * Stand-in for the Umeng social SDK's platform names (the SDK is not served by any registry).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SMS
}
