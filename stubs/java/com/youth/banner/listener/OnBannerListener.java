// Stand-in for Banner's OnBannerListener (com.youth.banner:banner 1.4.x, not on Maven Central).
package com.youth.banner.listener;

public interface OnBannerListener {

    /** A click on the page at position (index into the images list). */
    void OnBannerClick(int position);
}
