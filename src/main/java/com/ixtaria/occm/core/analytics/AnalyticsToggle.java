/*
 * Declares a single switch that turns analytics collection on or off.
 */
package com.ixtaria.occm.core.analytics;

public interface AnalyticsToggle {
    void setEnabled(boolean enabled);
}
