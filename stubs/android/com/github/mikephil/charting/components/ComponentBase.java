// Part of the MPAndroidChart stand-in (com.github.mikephil.charting, not served here; the chart
// renderer is not rebuilt): the enabled flag shared by the chart's parts.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
