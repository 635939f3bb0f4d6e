package app.camera.view;

import android.content.Context;

import app.device.util.ResourceUtil;
import com.ixtaria.occm.core.OccmApplication;

public class StorageChecker {
    /**
     * Returns true only while terms display is enabled and the installed version code is greater
     * than the one whose terms were last accepted, e.g. 12 against 11.
     */
    public static boolean isTermsAcceptanceDue(OccmApplication app) {
        Context context = app.getApplicationContext();
        boolean termsHidden = !app.getSettings().getTermsDisplayEnabled();
        if (termsHidden) {
            return false;
        }

        int versionCode = ResourceUtil.getVersionCode(context);
        int acceptedVersion = app.getSettings().getAppVersionWhenLastAcceptedTerms();
        return versionCode > acceptedVersion;
    }
}
