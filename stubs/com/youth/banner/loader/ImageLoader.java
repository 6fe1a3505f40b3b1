/*
 * Stand-in for the youth Banner's image loader base class (the youth Banner library is not served
 * by any registry). The app's loader subclass puts one banner item's picture into a page's view.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows the item (one element of the list given to Banner.setImages) in the page's view. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
