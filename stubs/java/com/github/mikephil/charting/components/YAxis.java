// Stand-in for MPAndroidChart's YAxis (com.github.PhilJay:MPAndroidChart 3.1.0, not on Maven Central).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
