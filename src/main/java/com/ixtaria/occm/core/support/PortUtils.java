/*
 * Picks and checks ports in the 50000–65535 band; nextInt excludes its bound, so
 * randomEphemeralPort returns at most 65534 and randomInRange needs maximal greater than minimal.
 */
package com.ixtaria.occm.core.support;

import java.util.Random;

public class PortUtils {

    public static int randomEphemeralPort() {
        return randomInRange(50000, 65535);
    }

    public static int randomInRange(int minimal, int maximal) {
        Random random = new Random();
        return minimal + random.nextInt(maximal - minimal);
    }

    public static boolean isEphemeralPort(int port) {
        return port >= 50000 && port <= 65535;
    }
}
