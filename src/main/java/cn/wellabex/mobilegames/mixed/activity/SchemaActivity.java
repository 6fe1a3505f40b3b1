package cn.wellabex.mobilegames.mixed.activity;

import android.app.Activity;

/**
 * 透明的分享入口; 分享开始时ShareBusiness关闭本页.
 */
public class SchemaActivity extends Activity {
}
