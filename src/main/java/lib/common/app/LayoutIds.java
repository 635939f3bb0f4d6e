package lib.common.app;

import com.ixtaria.xfoscamviewerdemo.R;

/**
 * Layouts of the common dialogs, taken from the app's resources.
 */
public final class LayoutIds {
    public static final int dialog_generic_checkbox_prompt__checkbox_view = R.layout.dialog_generic_checkbox_prompt__checkbox_view;
}
