/*
 * Contract for up to four port numbers per camera: lookups, presence checks, setting the primary
 * or all four at once, and checking whether a port is already assigned.
 */
package com.ixtaria.occm.core.ports;

public interface PortRegistry {
    public boolean isReserved(String cameraId);

    public boolean hasPrimary(String cameraId);

    public boolean hasFourth(String cameraId);

    public int getFourth(String cameraId);

    public boolean hasThird(String cameraId);

    public int getPrimary(String cameraId);

    public int getSecondary(String cameraId);

    public int getThird(String cameraId);

    public void setPrimary(String cameraId, int port);

    public boolean isPortInUse(int port);

    public void setAll(String cameraId, int primary, int secondary, int third, int fourth);
}
