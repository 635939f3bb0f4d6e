/*
 * Picks the address a camera connection should use from a local and an external candidate, or
 * returns null when neither applies.
 */
package com.ixtaria.occm.core.service.background.media.logic;

import com.ixtaria.occm.core.data.runtime.new_pojos.Address;

public class RuntimeAddressResolver {
    public static Address resolveRuntimeAddress(Address local, Address external, boolean allowExternal, boolean mobile, boolean btDetected, boolean mobileDetected) {
        String msg = "resolve runtime address: params: local=" + (local == null ? "null" : local.toString()) + ", external=" + (external == null ? "null" : external.toString()) + ", connected=" + allowExternal + ", mobile=" + mobile + ", radar-detected=" + mobileDetected;
        boolean localValid = Address.isNotNullAndIsValid(local);
        boolean externalValid = Address.isNotNullAndIsValid(external);
        Address result;
        // Local wins only when external use is allowed, local is valid and both detection flags
        // are true. With allowExternal false, mobile true and a valid external address, the result
        // is external; with both false it is null.
        if (allowExternal && localValid && btDetected && mobileDetected) {
            result = local;
        } else if ((allowExternal || mobile) && externalValid) {
            result = external;
        } else {
            result = null;
        }
        String res = "resolve runtime address: result " + (result == null ? "null" : result.toString());

        return result;
    }
}
