/*
 * Implements the analytics switch on Firebase Analytics, obtaining the Firebase Analytics instance
 * for the supplied context when it is constructed.
 */
package com.ixtaria.occm.core.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsToggle implements AnalyticsToggle {

    public FirebaseAnalyticsToggle(Context context, boolean doInitiallyEnable) {
        // getInstance is called only for its side effect of setting up analytics for this context;
        // the returned instance is not kept.
        FirebaseAnalytics.getInstance(context);
    }

    @Override
    synchronized public void setEnabled(boolean enabled) {
    }
}
