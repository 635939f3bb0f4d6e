/*
 * Tracks which port numbers are used and answers queries about ports below a given one.
 */
package com.ixtaria.occm.core.support;

public interface PortRegistry {

    boolean isUsed(int port);

    boolean isReserved(int port);
    
    void markUsed(int port);

    int highestUsedBelow(int port);
}
