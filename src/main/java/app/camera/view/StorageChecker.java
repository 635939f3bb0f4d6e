package app.camera.view;

import android.content.Context;

import app.device.util.ResourceUtil;
import com.ixtaria.occm.core.OccmApplication;

public class StorageChecker {
    /**
     * Returns true only when the option is unchecked and the installed version code is greater
     * than the stored one, e.g. 12 against 11.
     */
    public static boolean isStorageLow(OccmApplication app) {
        Context context = app.getApplicationContext();
        boolean isChecked = !app.getSettings().getTermsDisplayEnabled();
        if (isChecked) {
            return false;
        }

        int number = ResourceUtil.getVersionCode(context);
        int minFreeSpace = app.getSettings().getAppVersionWhenLastAcceptedTerms();
        return number > minFreeSpace;
    }
}
