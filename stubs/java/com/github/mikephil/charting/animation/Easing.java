// Stand-in for MPAndroidChart's Easing (com.github.PhilJay:MPAndroidChart 3.1.0, not on Maven Central):
// the easing functions the code passes to animateX/animateY.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction Linear = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };
}
