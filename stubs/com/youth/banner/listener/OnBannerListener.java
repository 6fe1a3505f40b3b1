/*
 * Stand-in for the youth Banner's click listener (the youth Banner library is not served by any
 * registry).
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /** A page was tapped; position is the index in the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
