/*
 * Forwards every BuildConfig call to a private ProdBuildConfig, except that getVersionCode can
 * return a fixed substitute code instead.
 */
package com.ixtaria.occm.core.support;

public class MockableBuildConfig implements BuildConfig {

    private ProdBuildConfig delegate = new ProdBuildConfig();
    /**
     * No method changes this flag from false, so getVersionCode returns the delegate's code unless
     * the field is edited; mockVersionCode is the value returned when it is true.
     */
    private boolean useMockVersionCode = false;
    private int mockVersionCode = 106;

    @Override
    public String getBuildType() {
        return delegate.getBuildType();
    }

    @Override
    public String getFlavor() {
        return delegate.getFlavor();
    }

    @Override
    public String getVersionName() {
        return delegate.getVersionName();
    }

    @Override
    public boolean isLive() {
        return delegate.isLive();
    }

    @Override
    public boolean isQa2() {
        return delegate.isQa2();
    }

    @Override
    public String getPackageName() {
        return delegate.getPackageName();
    }

    @Override
    public int getVersionCode() {
        return useMockVersionCode ? mockVersionCode : delegate.getVersionCode();
    }

    @Override
    public boolean isProd() {
        return delegate.isProd();
    }

    @Override
    public String getProjectId2() {
        return delegate.getProjectId2();
    }

    @Override
    public boolean isQa1() {
        return delegate.isQa1();
    }
}
