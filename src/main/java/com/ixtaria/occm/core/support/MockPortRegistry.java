/*
 * Subclasses PortRegistryImpl without overriding anything, so it behaves exactly like it.
 */
package com.ixtaria.occm.core.support;

import com.ixtaria.occm.core.config.AppPreferences;

public class MockPortRegistry extends PortRegistryImpl {

    public MockPortRegistry(AppPreferences appPreferences) {
        super(appPreferences);
    }
}
