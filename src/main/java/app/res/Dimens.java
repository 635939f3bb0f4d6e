/*
 * Defines a table of named int constants in one final class with no methods, so callers only read
 * its fields. Most fields get their value where they are declared, which makes them compile-time
 * constants that javac copies into every class that names them. Twelve fields are declared blank
 * and assigned in the static block, so they are not constant expressions and are read from the
 * field once the class has been initialized. The values are all distinct and rise in declaration
 * order, with the blank fields filling the gaps in the sequence of declared values.
 */
package app.res;

/**
 * Final, so it cannot be subclassed. With no constructor declared, Java supplies a public
 * no-argument one, but an instance carries no state because every field is static.
 */
public final class Dimens {
    /**
     * These declarations hold 2131100308 through 2131100385 with no number skipped, 78 fields in
     * all. Seventy are set here and eight are set in the static block. Nothing in the class checks
     * that values are unique, so a new entry has to be compared against the others by hand.
     */
    public static final int abc_action_bar_content_inset_material = 2131100308;
    public static final int abc_action_bar_content_inset_with_nav = 2131100309;
    public static final int abc_action_bar_default_height_material = 2131100310;
    public static final int abc_action_bar_default_padding_end_material = 2131100311;
    public static final int abc_action_bar_default_padding_start_material = 2131100312;
    public static final int abc_action_bar_elevation_material = 2131100313;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131100314;
    public static final int abc_action_bar_overflow_padding_end_material = 2131100315;
    public static final int abc_action_bar_overflow_padding_start_material = 2131100316;
    /**
     * A blank static final must be assigned exactly once before class initialization ends, or
     * javac rejects the class, so each blank field here needs its one line in the static block.
     * Because it is not a constant expression, it cannot serve as a switch case label or an
     * annotation element value.
     */
    public static final int abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width;
    /**
     * The sequence resumes at 2131100319 because the two blank fields above take 2131100317 and
     * 2131100318 in the static block. Those fill the gap after 2131100316 on the line before them.
     */
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131100319;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131100320;
    public static final int abc_action_button_min_height_material = 2131100321;
    public static final int abc_action_button_min_width_material = 2131100322;
    public static final int abc_action_button_min_width_overflow_material = 2131100323;
    public static final int abc_alert_dialog_button_bar_height = 2131100324;
    public static final int abc_alert_dialog_button_dimen = 2131100325;
    public static final int abc_button_inset_horizontal_material = 2131100326;
    public static final int abc_button_inset_vertical_material = 2131100327;
    public static final int abc_button_padding_horizontal_material = 2131100328;
    public static final int abc_button_padding_vertical_material = 2131100329;
    /**
     * This pair is assigned 2131100330 and 2131100331 in the static block. That closes the gap
     * between 2131100329 just above and 2131100332 just below.
     */
    public static final int abc_cascading_menus_min_smallest_width;
    public static final int abc_config_prefDialogWidth;
    public static final int abc_control_corner_material = 2131100332;
    public static final int abc_control_inset_material = 2131100333;
    public static final int abc_control_padding_material = 2131100334;
    public static final int abc_dialog_corner_radius_material = 2131100335;
    public static final int abc_dialog_fixed_height_major = 2131100336;
    public static final int abc_dialog_fixed_height_minor = 2131100337;
    public static final int abc_dialog_fixed_width_major = 2131100338;
    public static final int abc_dialog_fixed_width_minor = 2131100339;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131100340;
    public static final int abc_dialog_list_padding_top_no_title = 2131100341;
    public static final int abc_dialog_min_width_major = 2131100342;
    public static final int abc_dialog_min_width_minor = 2131100343;
    public static final int abc_dialog_padding_material = 2131100344;
    public static final int abc_dialog_padding_top_material = 2131100345;
    public static final int abc_dialog_title_divider_material = 2131100346;
    public static final int abc_disabled_alpha_material_dark = 2131100347;
    public static final int abc_disabled_alpha_material_light = 2131100348;
    /**
     * These two blank fields take 2131100349 and 2131100350, and the line after them continues at
     * 2131100351. The pair on the search-view lines further down works the same way with
     * 2131100362 and 2131100363.
     */
    public static final int abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right = 2131100351;
    public static final int abc_edit_text_inset_bottom_material = 2131100352;
    public static final int abc_edit_text_inset_horizontal_material = 2131100353;
    public static final int abc_edit_text_inset_top_material = 2131100354;
    public static final int abc_floating_window_z = 2131100355;
    public static final int abc_list_item_height_large_material = 2131100356;
    public static final int abc_list_item_height_material = 2131100357;
    public static final int abc_list_item_height_small_material = 2131100358;
    public static final int abc_list_item_padding_horizontal_material = 2131100359;
    public static final int abc_panel_menu_list_width = 2131100360;
    public static final int abc_progress_bar_height_material = 2131100361;
    public static final int abc_search_view_preferred_height;
    public static final int abc_search_view_preferred_width;
    public static final int abc_seekbar_track_background_height_material = 2131100364;
    public static final int abc_seekbar_track_progress_height_material = 2131100365;
    public static final int abc_select_dialog_padding_start_material = 2131100366;
    public static final int abc_switch_padding = 2131100367;
    public static final int abc_text_size_body_1_material = 2131100368;
    public static final int abc_text_size_body_2_material = 2131100369;
    public static final int abc_text_size_button_material = 2131100370;
    public static final int abc_text_size_caption_material = 2131100371;
    public static final int abc_text_size_display_1_material = 2131100372;
    public static final int abc_text_size_display_2_material = 2131100373;
    public static final int abc_text_size_display_3_material = 2131100374;
    public static final int abc_text_size_display_4_material = 2131100375;
    public static final int abc_text_size_headline_material = 2131100376;
    public static final int abc_text_size_large_material = 2131100377;
    public static final int abc_text_size_medium_material = 2131100378;
    public static final int abc_text_size_menu_header_material = 2131100379;
    public static final int abc_text_size_menu_material = 2131100380;
    public static final int abc_text_size_small_material = 2131100381;
    public static final int abc_text_size_subhead_material = 2131100382;
    public static final int abc_text_size_subtitle_material_toolbar = 2131100383;
    public static final int abc_text_size_title_material = 2131100384;
    public static final int abc_text_size_title_material_toolbar = 2131100385;
    /**
     * A new run begins at 2131100455, which is 70 above 2131100385, the last value of the previous
     * run. This run of seven, 2131100455 to 2131100461, is entirely inline. All seven are
     * compile-time constants that other classes embed as literals.
     */
    public static final int compat_button_inset_horizontal_material = 2131100455;
    public static final int compat_button_inset_vertical_material = 2131100456;
    public static final int compat_button_padding_horizontal_material = 2131100457;
    public static final int compat_button_padding_vertical_material = 2131100458;
    public static final int compat_control_corner_material = 2131100459;
    public static final int compat_notification_large_icon_max_height = 2131100460;
    public static final int compat_notification_large_icon_max_width = 2131100461;
    /**
     * Short inline runs follow: 2131100515 to 2131100516 here, then 2131100531 to 2131100537 on
     * the next group. Editing one of these values only reaches code that is recompiled, because
     * earlier builds of referencing classes keep the old literal.
     */
    public static final int disabled_alpha_material_dark = 2131100515;
    public static final int disabled_alpha_material_light = 2131100516;
    public static final int highlight_alpha_material_colored = 2131100531;
    public static final int highlight_alpha_material_dark = 2131100532;
    public static final int highlight_alpha_material_light = 2131100533;
    public static final int hint_alpha_material_dark = 2131100534;
    public static final int hint_alpha_material_light = 2131100535;
    public static final int hint_pressed_alpha_material_dark = 2131100536;
    public static final int hint_pressed_alpha_material_light = 2131100537;
    /**
     * Fifteen consecutive inline values, 2131100740 through 2131100754.
     */
    public static final int notification_action_icon_size = 2131100740;
    public static final int notification_action_text_size = 2131100741;
    public static final int notification_big_circle_margin = 2131100742;
    public static final int notification_content_margin_start = 2131100743;
    public static final int notification_large_icon_height = 2131100744;
    public static final int notification_large_icon_width = 2131100745;
    public static final int notification_main_column_padding_top = 2131100746;
    public static final int notification_media_narrow_margin = 2131100747;
    public static final int notification_right_icon_size = 2131100748;
    public static final int notification_right_side_padding_top = 2131100749;
    public static final int notification_small_icon_background_padding = 2131100750;
    public static final int notification_small_icon_size_as_large = 2131100751;
    public static final int notification_subtext_size = 2131100752;
    public static final int notification_top_pad = 2131100753;
    public static final int notification_top_pad_large_text = 2131100754;
    /**
     * The last run spans 2131100760 to 2131100767. Four of its eight fields are blank (2131100763,
     * 2131100764, 2131100766 and 2131100767), while 2131100765 on the vertical-padding line stays
     * inline between them.
     */
    public static final int tooltip_corner_radius = 2131100760;
    public static final int tooltip_horizontal_padding = 2131100761;
    public static final int tooltip_margin = 2131100762;
    public static final int tooltip_precise_anchor_extra_offset;
    public static final int tooltip_precise_anchor_threshold;
    public static final int tooltip_vertical_padding = 2131100765;
    public static final int tooltip_y_offset_non_touch;
    public static final int tooltip_y_offset_touch;

    static {
        // Runs once, in textual order, when the class is initialized. A read of any blank field
        // triggers that initialization. A read of an inline field from another class does not,
        // since the value is already compiled in. Code that reads a blank field before this block
        // finishes, as in a circular initialization, sees 0.
        abc_action_bar_stacked_max_height = 2131100317;
        abc_action_bar_stacked_tab_max_width = 2131100318;
        abc_cascading_menus_min_smallest_width = 2131100330;
        abc_config_prefDialogWidth = 2131100331;
        abc_dropdownitem_icon_width = 2131100349;
        abc_dropdownitem_text_padding_left = 2131100350;
        abc_search_view_preferred_height = 2131100362;
        abc_search_view_preferred_width = 2131100363;
        // These four assignments close the gaps in the last run, whose declared neighbours are
        // 2131100762 and 2131100765. A new value placed here reaches existing callers without
        // recompiling them.
        tooltip_precise_anchor_extra_offset = 2131100763;
        tooltip_precise_anchor_threshold = 2131100764;
        tooltip_y_offset_non_touch = 2131100766;
        tooltip_y_offset_touch = 2131100767;
    }
}
