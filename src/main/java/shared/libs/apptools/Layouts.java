package shared.libs.apptools;

import com.ixtaria.xfoscamviewerdemo.R;

/**
 * Layouts of the apptools screens, taken from the app's resources.
 */
public final class Layouts {
    public static final int activity_terms = R.layout.activity_terms;
    public static final int activity_webview = R.layout.activity_webview;
}
