package shared.libs.testtools;

import com.ixtaria.xfoscamviewerdemo.R;

/**
 * Layouts of the test tools' compound views, taken from the app's resources.
 */
public final class Layouts {
    public static final int compound_view__test_phase = R.layout.compound_view__test_phase;
}
