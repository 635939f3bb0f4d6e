/*
 * Answers two capability questions by checking whether fixed numeric keys are marked used in the
 * application cache.
 */
package app.camera.view;

import com.ixtaria.occm.core.OccmApplication;

public class CapabilityChecker {
    public static boolean hasPanTilt(OccmApplication app) {
        return app.getCache().isUsed(100);
    }

    public static boolean hasZoom(OccmApplication app) {
        return app.getCache().isUsed(83);
    }
}
