package com.ixtaria.occm.core.support;

public interface BuildConfig {
    String getBuildType();

    String getFlavor();

    String getVersionName();

    boolean isLive();

    boolean isQa2();

    String getPackageName();

    int getVersionCode();

    boolean isProd();

    String getProjectId2();

    boolean isQa1();
}
