/*
 * Builds ids from current epoch milliseconds plus a four-digit random suffix from 0 to 9998, e.g.
 * 1234-0042.
 */
package com.ixtaria.occm.core.camera.factory;

import java.util.Random;

public class IdGenerator {
    public static String generateId() {
        int rand = new Random().nextInt(9999);
        return String.format("%d-%04d", System.currentTimeMillis(), rand);
    }

}
