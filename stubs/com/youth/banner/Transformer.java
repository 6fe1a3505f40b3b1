/*
 * Stand-in for the youth Banner's page transition names (the youth Banner library is not served by
 * any registry): each is a ViewPager.PageTransformer class for Banner.setBannerAnimation.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.CubeOutTransformer;

public class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> CubeOut = CubeOutTransformer.class;
}
