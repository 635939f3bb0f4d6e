/*
 * Holds named int constants for view and tag entries, one public static final field per name, with
 * no methods or state. As in the string table, each literal value is a compile-time constant that
 * is copied into every reading class when that class is compiled. Fields are ordered by the ASCII
 * order of their names, not by any number inside a name, and values rise strictly down the list,
 * so each value appears once. Code that needs an id must name the field, because arithmetic on
 * neighbouring ids goes wrong: the list skips numbers and orders numbered names as text.
 */
package app.resources;

/**
 * Final, with static members only, so values are read straight from the class without creating an
 * instance.
 */
public final class ViewIds {
    /**
     * The ids in this class lie between 2131230732 here and 2131231877 at the end, a range that
     * does not overlap the values in StringIds, so a number from one class never equals a number
     * from the other.
     */
    public static final int accessibility_action_clickable_span = 2131230732;
    /**
     * The numbered accessibility_custom_action fields are sorted as text, so _10 through _19 come
     * right after _1. Worked example: _0 is 2131230733, and adding 2 gives 2131230735, which is
     * _10, not _2; an id computed as _0 plus n matches the named field only for n of 0 or 1. Look
     * up the constant by name instead.
     */
    public static final int accessibility_custom_action_0 = 2131230733;
    public static final int accessibility_custom_action_1 = 2131230734;
    public static final int accessibility_custom_action_10 = 2131230735;
    public static final int accessibility_custom_action_11 = 2131230736;
    public static final int accessibility_custom_action_12 = 2131230737;
    public static final int accessibility_custom_action_13 = 2131230738;
    public static final int accessibility_custom_action_14 = 2131230739;
    public static final int accessibility_custom_action_15 = 2131230740;
    public static final int accessibility_custom_action_16 = 2131230741;
    public static final int accessibility_custom_action_17 = 2131230742;
    public static final int accessibility_custom_action_18 = 2131230743;
    public static final int accessibility_custom_action_19 = 2131230744;
    /**
     * _2 sits after _19 and holds 2131230745; the run continues in text order with _20 to _29,
     * then _3, _30 and _31, and finally _4 to _9, ending at 2131230764.
     */
    public static final int accessibility_custom_action_2 = 2131230745;
    public static final int accessibility_custom_action_20 = 2131230746;
    public static final int accessibility_custom_action_21 = 2131230747;
    public static final int accessibility_custom_action_22 = 2131230748;
    public static final int accessibility_custom_action_23 = 2131230749;
    public static final int accessibility_custom_action_24 = 2131230750;
    public static final int accessibility_custom_action_25 = 2131230751;
    public static final int accessibility_custom_action_26 = 2131230752;
    public static final int accessibility_custom_action_27 = 2131230753;
    public static final int accessibility_custom_action_28 = 2131230754;
    public static final int accessibility_custom_action_29 = 2131230755;
    public static final int accessibility_custom_action_3 = 2131230756;
    public static final int accessibility_custom_action_30 = 2131230757;
    public static final int accessibility_custom_action_31 = 2131230758;
    public static final int accessibility_custom_action_4 = 2131230759;
    public static final int accessibility_custom_action_5 = 2131230760;
    public static final int accessibility_custom_action_6 = 2131230761;
    public static final int accessibility_custom_action_7 = 2131230762;
    public static final int accessibility_custom_action_8 = 2131230763;
    public static final int accessibility_custom_action_9 = 2131230764;
    /**
     * Values skip 2131230765 between the last accessibility field and this one, and later jump
     * from 2131230783 at actions to 2131230836 at activity_chooser_view_content.
     */
    public static final int action_bar = 2131230766;
    public static final int action_bar_activity_content = 2131230767;
    public static final int action_bar_container = 2131230768;
    public static final int action_bar_root = 2131230769;
    public static final int action_bar_spinner = 2131230770;
    public static final int action_bar_subtitle = 2131230771;
    public static final int action_bar_title = 2131230772;
    public static final int action_container = 2131230773;
    public static final int action_context_bar = 2131230774;
    public static final int action_divider = 2131230775;
    public static final int action_image = 2131230776;
    public static final int action_menu_divider = 2131230777;
    public static final int action_menu_presenter = 2131230778;
    public static final int action_mode_bar = 2131230779;
    public static final int action_mode_bar_stub = 2131230780;
    public static final int action_mode_close_button = 2131230781;
    public static final int action_text = 2131230782;
    public static final int actions = 2131230783;
    public static final int activity_chooser_view_content = 2131230836;
    /**
     * The four activity_terms__ fields are consecutive, 2131230879 to 2131230882; the double
     * underscore is part of each name and keeps fields with the same prefix next to each other in
     * the sorted order.
     */
    public static final int activity_terms__accept = 2131230879;
    public static final int activity_terms__buttons_layout = 2131230880;
    public static final int activity_terms__decline = 2131230881;
    public static final int activity_terms__webview = 2131230882;
    public static final int activity_webview__webview = 2131230891;
    public static final int add = 2131230892;
    public static final int adjust_height = 2131230893;
    public static final int adjust_width = 2131230894;
    /**
     * alertTitle sorts after adjust_width because the ordering compares names character by
     * character and 'l' follows 'd'; mixed-case names are placed by character code, not by a
     * case-insensitive rule.
     */
    public static final int alertTitle = 2131230895;
    public static final int async = 2131230898;
    public static final int auto = 2131230899;
    public static final int blocking = 2131230902;
    public static final int bottom = 2131230903;
    public static final int buttonPanel = 2131230910;
    public static final int checkbox = 2131230955;
    public static final int checked = 2131230956;
    public static final int chronometer = 2131230962;
    public static final int content = 2131230972;
    public static final int contentPanel = 2131230973;
    public static final int custom = 2131230979;
    public static final int customPanel = 2131230980;
    public static final int dark = 2131230982;
    public static final int decor_content_parent = 2131230984;
    public static final int default_activity_button = 2131230985;
    public static final int dialog_button = 2131230991;
    /**
     * The largest gap in the class falls here: dialog_button is 2131230991 and this field is
     * 2131231500, a step of 509, so a number near a known id cannot be assumed to belong to any
     * field.
     */
    public static final int dialog_generic_checkbox_prompt__checkbox = 2131231500;
    public static final int dialog_generic_checkbox_prompt__checkbox_view__checkbox = 2131231501;
    public static final int dialog_generic_checkbox_prompt__main_layout = 2131231502;
    public static final int dialog_generic_checkbox_prompt__message_textview = 2131231503;
    public static final int dialog_generic_checkbox_prompt__negative_button = 2131231504;
    public static final int dialog_generic_checkbox_prompt__positive_button = 2131231505;
    public static final int dialog_generic_checkbox_prompt__switch_view__switch = 2131231506;
    public static final int dialog_generic_simple_input__addon_views__edittext = 2131231507;
    public static final int edit_query = 2131231516;
    public static final int end = 2131231522;
    public static final int expand_activities_button = 2131231533;
    public static final int expanded_menu = 2131231534;
    public static final int forever = 2131231544;
    public static final int group_divider = 2131231555;
    public static final int home = 2131231560;
    public static final int icon = 2131231563;
    public static final int icon_group = 2131231564;
    public static final int icon_only = 2131231565;
    public static final int image = 2131231567;
    public static final int info = 2131231570;
    public static final int italic = 2131231573;
    /**
     * The three layout_custom__test_phase__ fields run consecutively from 2131231582 to 2131231584
     * in the text order setup, teardown, test; teardown comes before test because 'a' precedes
     * 's'.
     */
    public static final int layout_custom__test_phase__setup_textview = 2131231582;
    public static final int layout_custom__test_phase__teardown_textview = 2131231583;
    public static final int layout_custom__test_phase__test_textview = 2131231584;
    public static final int left = 2131231585;
    public static final int light = 2131231586;
    public static final int line1 = 2131231587;
    public static final int line3 = 2131231588;
    /**
     * listMode comes before list_item because uppercase 'M' has a lower character code than '_';
     * the same rule puts text2 before textSpacerNoButtons and titleDividerNoCustom before
     * title_template.
     */
    public static final int listMode = 2131231589;
    public static final int list_item = 2131231590;
    public static final int message = 2131231679;
    public static final int multiply = 2131231710;
    public static final int none = 2131231718;
    public static final int normal = 2131231719;
    public static final int notification_background = 2131231720;
    public static final int notification_main_column = 2131231721;
    public static final int notification_main_column_container = 2131231722;
    public static final int off = 2131231723;
    public static final int on = 2131231724;
    public static final int parentPanel = 2131231729;
    public static final int progress_circular = 2131231743;
    public static final int progress_horizontal = 2131231744;
    public static final int radio = 2131231749;
    public static final int right = 2131231755;
    public static final int right_icon = 2131231756;
    public static final int right_side = 2131231757;
    public static final int screen = 2131231764;
    public static final int scrollIndicatorDown = 2131231766;
    public static final int scrollIndicatorUp = 2131231767;
    public static final int scrollView = 2131231768;
    public static final int search_badge = 2131231770;
    public static final int search_bar = 2131231771;
    public static final int search_button = 2131231772;
    public static final int search_close_btn = 2131231773;
    public static final int search_edit_frame = 2131231774;
    public static final int search_go_btn = 2131231775;
    public static final int search_mag_icon = 2131231776;
    public static final int search_plate = 2131231777;
    public static final int search_src_text = 2131231778;
    public static final int search_voice_btn = 2131231779;
    public static final int select_dialog_listview = 2131231780;
    public static final int shortcut = 2131231784;
    public static final int spacer = 2131231795;
    public static final int split_action_bar = 2131231797;
    public static final int src_atop = 2131231800;
    public static final int src_in = 2131231801;
    public static final int src_over = 2131231802;
    public static final int standard = 2131231803;
    public static final int start = 2131231804;
    public static final int submenuarrow = 2131231809;
    public static final int submit_area = 2131231810;
    public static final int tabMode = 2131231812;
    /**
     * The eight tag_ fields form one consecutive run from 2131231813 to 2131231820; they are plain
     * ints like every other field here, and their values differ from those of the view ids around
     * them.
     */
    public static final int tag_accessibility_actions = 2131231813;
    public static final int tag_accessibility_clickable_spans = 2131231814;
    public static final int tag_accessibility_heading = 2131231815;
    public static final int tag_accessibility_pane_title = 2131231816;
    public static final int tag_screen_reader_focusable = 2131231817;
    public static final int tag_transition_group = 2131231818;
    public static final int tag_unhandled_key_event_manager = 2131231819;
    public static final int tag_unhandled_key_listeners = 2131231820;
    /**
     * text, at 2131231825, is followed by text2 at 2131231826; the value 2131231827 is skipped
     * before textSpacerNoButtons at 2131231828.
     */
    public static final int text = 2131231825;
    public static final int text2 = 2131231826;
    public static final int textSpacerNoButtons = 2131231828;
    public static final int textSpacerNoTitle = 2131231829;
    public static final int time = 2131231841;
    public static final int title = 2131231842;
    public static final int titleDividerNoCustom = 2131231843;
    public static final int title_template = 2131231845;
    public static final int toolbar = 2131231846;
    public static final int top = 2131231847;
    public static final int topPanel = 2131231848;
    public static final int unchecked = 2131231860;
    public static final int uniform = 2131231861;
    public static final int up = 2131231863;
    public static final int wide = 2131231872;
    public static final int wrap_content = 2131231876;
    /**
     * The last field holds the largest value, 2131231877, and its name, starting with 'x', comes
     * later in text order than every other name in the class.
     */
    public static final int xcamlib_ScrollView01 = 2131231877;
}
