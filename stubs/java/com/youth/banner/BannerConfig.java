// Stand-in for Banner's BannerConfig (com.youth.banner:banner 1.4.x, not on Maven Central): the
// style and indicator gravity constants the code uses.
package com.youth.banner;

public class BannerConfig {

    /** Banner style: a row of dots, one per page. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity: centred at the bottom. */
    public static final int CENTER = 6;
}
