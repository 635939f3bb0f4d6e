/*
 * Mutable value holding a battery reading: charging flag, charge source and level. Instances can
 * be built empty, from values, or copied from another, and copy overwrites an existing one in
 * place. equals and hashCode compare all three fields, so two readings can be checked for change
 * or used as map keys.
 */
package com.ixtaria.apptoolslib.core.pojos;

public class BatteryState {

    public boolean charging;
    public ChargeType chargeType;
    public int level;

    public BatteryState() {
        charging = false;
        chargeType = ChargeType.None;
        level = -1;
    }

    public BatteryState(BatteryState source) {
        charging = source.charging;
        chargeType = source.chargeType;
        level = source.level;
    }

    public BatteryState(boolean charging, ChargeType chargeType, int level) {
        this.charging = charging;
        this.chargeType = chargeType;
        this.level = level;
    }

    public enum ChargeType {
        None,
        Usb,
        AC,
        Wireless
    }

    /**
     * Overwrites this reading in place, so every holder of this reference sees the new values; a
     * null state throws NullPointerException.
     */
    public void copy(BatteryState state) {
        this.charging = state.charging;
        this.chargeType = state.chargeType;
        this.level = state.level;
    }

    @Override
    public String toString() {

        String Result = "";


        return Result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BatteryState)) return false;

        BatteryState that = (BatteryState) o;

        if (charging != that.charging) return false;
        if (level != that.level) return false;
        return chargeType == that.chargeType;

    }

    @Override
    public int hashCode() {
        // Example: charging false gives 0, a null chargeType keeps 31*0+0 = 0, and level 50 gives
        // 31*0+50 = 50.
        int result = (charging ? 1 : 0);
        result = 31 * result + (chargeType != null ? chargeType.hashCode() : 0);
        result = 31 * result + level;
        return result;
    }
}
