/*
 * A concrete FirebaseConfigSource that adds nothing of its own and passes the build info and
 * preferences straight to its parent's constructor.
 */
package com.ixtaria.occm.core.config.firebase;

import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.support.BuildConfig;

public class DefaultFirebaseConfigSource extends FirebaseConfigSource
{
    public DefaultFirebaseConfigSource(BuildConfig appInfo,
                                       AppPreferences preferences) {
        super(appInfo, preferences);
    }
}
