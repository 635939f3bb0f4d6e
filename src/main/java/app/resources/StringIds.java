/*
 * Holds named int constants for string entries, one public static final field per name, with no
 * methods or instance state. Every value is a literal, so each field is a compile-time constant
 * that javac copies into the code of any class that reads it; a changed number here takes effect
 * in a caller only after that caller is recompiled. Fields run in the ASCII order of their names,
 * and their values rise strictly in that same order, so no two fields share a value.
 */
package app.resources;

/**
 * Marked final so it cannot be subclassed; every member is static, so no instance is needed to
 * read a value.
 */
public final class StringIds {
    /**
     * The first run of entries climbs by exactly one per field, from 2131755023 here to 2131755049
     * at abc_toolbar_collapse_description, but that pattern does not hold through the whole class.
     */
    public static final int abc_action_bar_home_description = 2131755023;
    public static final int abc_action_bar_up_description = 2131755024;
    public static final int abc_action_menu_overflow_description = 2131755025;
    public static final int abc_action_mode_done = 2131755026;
    public static final int abc_activity_chooser_view_see_all = 2131755027;
    public static final int abc_activitychooserview_choose_application = 2131755028;
    public static final int abc_capital_off = 2131755029;
    public static final int abc_capital_on = 2131755030;
    public static final int abc_menu_alt_shortcut_label = 2131755031;
    public static final int abc_menu_ctrl_shortcut_label = 2131755032;
    public static final int abc_menu_delete_shortcut_label = 2131755033;
    public static final int abc_menu_enter_shortcut_label = 2131755034;
    public static final int abc_menu_function_shortcut_label = 2131755035;
    public static final int abc_menu_meta_shortcut_label = 2131755036;
    public static final int abc_menu_shift_shortcut_label = 2131755037;
    public static final int abc_menu_space_shortcut_label = 2131755038;
    public static final int abc_menu_sym_shortcut_label = 2131755039;
    public static final int abc_prepend_shortcut_label = 2131755040;
    public static final int abc_search_hint = 2131755041;
    public static final int abc_searchview_description_clear = 2131755042;
    public static final int abc_searchview_description_query = 2131755043;
    public static final int abc_searchview_description_search = 2131755044;
    public static final int abc_searchview_description_submit = 2131755045;
    public static final int abc_searchview_description_voice = 2131755046;
    public static final int abc_shareactionprovider_share_with = 2131755047;
    public static final int abc_shareactionprovider_share_with_application = 2131755048;
    public static final int abc_toolbar_collapse_description = 2131755049;
    /**
     * Values jump after the run above, from 2131755049 to 2131755152 here, so an id cannot be
     * derived by counting fields from an earlier one; read each constant by its name.
     */
    public static final int activity_generic__version_short = 2131755152;
    public static final int app_name = 2131755182;
    public static final int common_google_play_services_enable_button = 2131755203;
    public static final int common_google_play_services_enable_text = 2131755204;
    public static final int common_google_play_services_enable_title = 2131755205;
    public static final int common_google_play_services_install_button = 2131755206;
    public static final int common_google_play_services_install_text = 2131755207;
    public static final int common_google_play_services_install_title = 2131755208;
    public static final int common_google_play_services_notification_channel_name = 2131755209;
    public static final int common_google_play_services_notification_ticker = 2131755210;
    public static final int common_google_play_services_unknown_issue = 2131755211;
    public static final int common_google_play_services_unsupported_text = 2131755212;
    public static final int common_google_play_services_update_button = 2131755213;
    public static final int common_google_play_services_update_text = 2131755214;
    public static final int common_google_play_services_update_title = 2131755215;
    public static final int common_google_play_services_updating_text = 2131755216;
    public static final int common_google_play_services_wear_update_text = 2131755217;
    public static final int common_open_on_phone = 2131755218;
    public static final int common_signin_button_text = 2131755219;
    public static final int common_signin_button_text_long = 2131755220;
    /**
     * Within this group the values skip numbers as well: dialog_generic__close is 2131755271 and
     * dialog_generic__decline is 2131755273, and no field in this class holds 2131755272.
     */
    public static final int dialog_generic__accept = 2131755268;
    public static final int dialog_generic__apply = 2131755269;
    public static final int dialog_generic__cancel = 2131755270;
    public static final int dialog_generic__close = 2131755271;
    public static final int dialog_generic__decline = 2131755273;
    public static final int dialog_generic__delete = 2131755274;
    public static final int dialog_generic__do_not_show_next_time = 2131755275;
    public static final int dialog_generic__do_not_show_next_time_for_this_update = 2131755276;
    public static final int dialog_generic__do_you_want_to_continue_question = 2131755278;
    public static final int dialog_generic__error = 2131755279;
    public static final int dialog_generic__no = 2131755281;
    public static final int dialog_generic__not_now = 2131755282;
    public static final int dialog_generic__ok = 2131755283;
    public static final int dialog_generic__sign_out = 2131755284;
    public static final int dialog_generic__this_is_not_available_in_demo_version = 2131755285;
    public static final int dialog_generic__try_again = 2131755286;
    public static final int dialog_generic__warning = 2131755288;
    public static final int dialog_generic__yes = 2131755289;
    /**
     * Each value is a constant expression and all are distinct, so these fields can serve as case
     * labels in one switch; a field that repeated an existing value would make such a switch fail
     * to compile.
     */
    public static final int prompts__confirm_sign_out = 2131755897;
    public static final int search_menu_title = 2131755942;
    public static final int status_bar_notification_info_overflow = 2131755950;
    /**
     * These two long names keep their double-underscore segments as they stand, and their values,
     * 2131755951 and 2131755952, follow directly after status_bar_notification_info_overflow at
     * 2131755950.
     */
    public static final int task_show_app_in_google_play__error_message__failed_to_open_google_play_error = 2131755951;
    public static final int task_show_app_in_google_play__error_message__no_network_connection = 2131755952;
}
