/*
 * Reports whether legacy data exists, judged only by whether the app version history in the legacy
 * internal preferences is non-empty.
 */
package com.ixtaria.occm.core.migration2;

import android.content.Context;

import com.ixtaria.occm.core.preferences.InternalPreferences;
import com.ixtaria.occm.core.support.JsonUtils;

import java.util.List;

public class LegacyDataCheck
{
    private Context context;

    public LegacyDataCheck(Context context) {
        this.context = context;
    }

    public boolean hasLegacyData() {
        // A new InternalPreferences is built on each call, so repeated calls see the currently
        // stored state.
        InternalPreferences iSettings = new InternalPreferences(context);
        List<Integer> history = JsonUtils.parseIntegerList(iSettings.getAppVersionHistory());
        boolean hasHistory = history.size() > 0;
        return hasHistory;
    }
}
