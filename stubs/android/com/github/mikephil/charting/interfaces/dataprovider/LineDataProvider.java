// Part of the MPAndroidChart stand-in (com.github.mikephil.charting, not served here): the type of
// what IFillFormatter is handed.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
