/*
 * Supplies fixed release build values and derives the stage flags by looking up its own flavor
 * name in FlavorLists, so isProd is true while isQa1 and isQa2 are false. getProjectId2 reads the
 * project id from the default FirebaseApp, and FirebaseApp.getInstance throws
 * IllegalStateException unless that app was initialized first.
 */
package com.ixtaria.occm.core.support;

import com.google.firebase.FirebaseApp;

public class ProdBuildConfig implements BuildConfig {
    @Override
    public String getBuildType() {
        return "release";
    }

    @Override
    public String getFlavor() {
        return "foscam_monitor_prod";
    }

    @Override
    public String getVersionName() {
        return "3.0.5";
    }

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public boolean isQa2() {
        return FlavorLists.qa2Flavors.contains("foscam_monitor_prod");
    }

    @Override
    public String getPackageName() {
        return "com.ixtaria.xfoscamviewerdemo";
    }

    @Override
    public int getVersionCode() {
        return 106;
    }

    @Override
    public boolean isProd() {
        return FlavorLists.prodFlavors.contains("foscam_monitor_prod");
    }

    @Override
    public String getProjectId2() {
        return FirebaseApp.getInstance().getOptions().getProjectId();
    }

    @Override
    public boolean isQa1() {
        return FlavorLists.qa1Flavors.contains("foscam_monitor_prod");
    }
}
