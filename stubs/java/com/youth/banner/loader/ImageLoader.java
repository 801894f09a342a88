// Stand-in for Banner's ImageLoader (com.youth.banner:banner 1.4.x, not on Maven Central): the
// caller's way of putting one image (an element of the images list) into a page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
