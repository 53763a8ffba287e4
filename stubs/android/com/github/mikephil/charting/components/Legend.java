// Part of the MPAndroidChart stand-in (com.github.mikephil.charting, not served here): the chart's
// legend, kept only as a setting.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
