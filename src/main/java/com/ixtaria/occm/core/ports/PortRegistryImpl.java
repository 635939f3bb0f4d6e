/*
 * Keeps four maps from camera id to port number, each loaded from and saved to its own JSON string
 * in AppPreferences. A missing entry reads as -1, which the has methods treat as absent.
 * setPrimary and setAll first remove the camera's existing entries, then insert the new ports and
 * write all four maps back.
 */
package com.ixtaria.occm.core.ports;

import com.ixtaria.occm.core.config.AppPreferences;
import com.ixtaria.occm.core.support.JsonUtils;
import com.ixtaria.occm.core.support.PortUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PortRegistryImpl implements PortRegistry {

    /**
     * Saved under the Http preference key.
     */
    private Map<String, Integer> primaryPorts;
    /**
     * Saved under the Https preference key.
     */
    private Map<String, Integer> secondaryPorts;
    /**
     * Saved under the Rtsp preference key.
     */
    private Map<String, Integer> fourthPorts;
    /**
     * Saved under the Onvif preference key.
     */
    private Map<String, Integer> thirdPorts;
    private AppPreferences store;

    public PortRegistryImpl(AppPreferences store) {

        this.store = store;

        loadMaps();
    }

    private void loadMaps() {
        String json = store.getPresetExternalPortNumbersJsonHttp();
        // An empty stored string yields an empty map; anything else goes through JsonUtils.
        if (json.isEmpty()) {
            primaryPorts = new HashMap<>();
        } else {
            primaryPorts = JsonUtils.parseStringIntegerMap(json);
        }

        json = store.getPresetExternalPortNumbersJsonHttps();
        if (json.isEmpty()) {
            secondaryPorts = new HashMap<>();
        } else {
            secondaryPorts = JsonUtils.parseStringIntegerMap(json);
        }

        json = store.getPresetExternalPortNumbersJsonRtsp();
        if (json.isEmpty()) {
            fourthPorts = new HashMap<>();
        } else {
            fourthPorts = JsonUtils.parseStringIntegerMap(json);
        }

        json = store.getPresetExternalPortNumbersJsonOnvif();
        if (json.isEmpty()) {
            thirdPorts = new HashMap<>();
        } else {
            thirdPorts = JsonUtils.parseStringIntegerMap(json);
        }


    }

    /**
     * Always rewrites all four preferences, even if only one map changed.
     */
    private void persist() {
        String json = new Gson().toJson(primaryPorts);
        store.setPresetExternalPortNumbersJsonHttp(json);

        json = new Gson().toJson(secondaryPorts);
        store.setPresetExternalPortNumbersJsonHttps(json);

        json = new Gson().toJson(fourthPorts);
        store.setPresetExternalPortNumbersJsonRtsp(json);

        json = new Gson().toJson(thirdPorts);
        store.setPresetExternalPortNumbersJsonOnvif(json);
    }

    @Override
    public boolean isReserved(String cameraId) {
        // Always false, so removeEntry never removes secondary ports; setAll replaces them through
        // put instead.
        return false;
    }

    @Override
    public boolean hasPrimary(String cameraId) {
        // A port actually stored as -1 cannot be told apart from a missing one.
        return getPrimary(cameraId) != -1;
    }

    @Override
    public boolean hasFourth(String cameraId) {
        return getFourth(cameraId) != -1;
    }

    @Override
    public int getFourth(String cameraId) {
        Integer integer = fourthPorts.get(cameraId);
        if (integer == null) {
            return -1;
        } else {
            return integer;
        }

    }

    @Override
    public boolean hasThird(String cameraId) {
        return getThird(cameraId) != -1;
    }

    @Override
    public int getPrimary(String cameraId) {
        Integer integer = primaryPorts.get(cameraId);

        if (integer == null) {
            return -1;
        } else {
            return integer;
        }
    }

    @Override
    public int getSecondary(String cameraId) {
        Integer integer = secondaryPorts.get(cameraId);

        if (integer == null) {
            return -1;
        } else {
            return integer;
        }
    }

    @Override
    public int getThird(String cameraId) {
        Integer integer = thirdPorts.get(cameraId);

        if (integer == null) {
            return -1;
        } else {
            return integer;
        }
    }

    @Override
    public void setPrimary(String cameraId, int port) {
        PortUtils.isEphemeralPort(port);
        // Drops the camera's other ports: a camera with primary 8080 and fourth 554 ends with only
        // primary 9000 after setPrimary(id, 9000), its secondary entry kept.
        removeEntry(cameraId);
        isPortInUse(port);
        primaryPorts.put(cameraId, port);
        persist();
    }

    /**
     * The secondary map is not consulted, so a port held only there reports false.
     */
    @Override
    public boolean isPortInUse(int port) {
        boolean flag1 = primaryPorts.containsValue(port);
        boolean flag2 = fourthPorts.containsValue(port);
        boolean flag3 = thirdPorts.containsValue(port);

        if (flag1 || flag2 || flag3) {
            boolean exclusive = flag1 ^ flag2 ^ flag3;
        }

        return flag1 || flag2 || flag3;
    }

    @Override
    public void setAll(String cameraId, int primary, int secondary, int third, int fourth) {
        PortUtils.isEphemeralPort(primary);
        PortUtils.isEphemeralPort(secondary);
        PortUtils.isEphemeralPort(third);
        PortUtils.isEphemeralPort(fourth);

        removeEntry(cameraId);

        isPortInUse(primary);

        isPortInUse(secondary);

        isPortInUse(third);

        isPortInUse(fourth);

        // put replaces any secondary value left behind by removeEntry.
        primaryPorts.put(cameraId, primary);
        this.secondaryPorts.put(cameraId, secondary);
        thirdPorts.put(cameraId, third);
        fourthPorts.put(cameraId, fourth);

        persist();
    }

    /**
     * Writes to the store only when at least one map lost an entry.
     */
    public void removeEntry(String cameraId) {
        boolean flag = false;
        if (hasPrimary(cameraId)) {
            primaryPorts.remove(cameraId);
            flag = true;
        }
        if (isReserved(cameraId)) //secondary
        {
            secondaryPorts.remove(cameraId);
            flag = true;
        }
        if (hasThird(cameraId)) {
            thirdPorts.remove(cameraId);
            flag = true;
        }
        if (hasFourth(cameraId)) {
            fourthPorts.remove(cameraId);
            flag = true;
        }

        if (flag) {
            persist();
        }
    }
}
