/*
 * Defines named int constants in a final class with no methods, in the same two forms as the other
 * table. Sixty-two fields take their values inline and are therefore compile-time constants copied
 * into referencing classes. The other forty-six are blank finals set in the static block, so each
 * read goes through the field after class initialization. Values are distinct and rise with
 * declaration order. Four runs appear: 2131165190 to 2131165275, 2131165283 to 2131165290,
 * 2131165469 to 2131165480, and 2131165486 to 2131165487.
 */
package app.res;

/**
 * Final and only static fields, so a subclass or instance adds nothing. The implicit public
 * constructor still exists because none is declared.
 */
public final class Drawables {
    /**
     * The first run, 86 fields from 2131165190 to 2131165275, mixes both forms. This field is
     * blank and receives 2131165190 in the static block, and the next line is inline at
     * 2131165191.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * This inline pair, 2131165195 and 2131165196, sits between blank fields holding 2131165194
     * above and 2131165197 below. Reading across both the declarations and the static block is
     * needed to confirm no number is reused.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material;
    /**
     * Here 2131165212 and 2131165213 are inline, and the blank field after them takes 2131165214.
     * Only the inline ones may appear as switch case labels, because a blank final is not a
     * constant expression.
     */
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    /**
     * This blank field gets 2131165233 in the static block. That places it between the inline
     * 2131165232 above and 2131165234 below, inside an otherwise inline stretch of 2131165222 to
     * 2131165243.
     */
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    /**
     * Inline values 2131165249 to 2131165253 follow the five blank fields holding 2131165244 to
     * 2131165248.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    /**
     * Only 2131165262 is inline among blank neighbours holding 2131165254 to 2131165261 and
     * 2131165263 to 2131165274.
     */
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    /**
     * 2131165275 ends the first run, and it is inline. The next line jumps to 2131165283, leaving
     * 2131165276 to 2131165282 unused in this class.
     */
    public static final int abc_vector_test = 2131165275;
    /**
     * This run of eight, 2131165283 to 2131165290, is entirely inline. Any class using these names
     * holds copies of the literals until it is recompiled.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165283;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165284;
    public static final int btn_checkbox_unchecked_mtrl = 2131165285;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165286;
    public static final int btn_radio_off_mtrl = 2131165287;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165288;
    public static final int btn_radio_on_mtrl = 2131165289;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165290;
    /**
     * Twelve inline values, 2131165469 to 2131165480, follow with no blank fields among them.
     */
    public static final int notification_action_background = 2131165469;
    public static final int notification_bg = 2131165470;
    public static final int notification_bg_low = 2131165471;
    public static final int notification_bg_low_normal = 2131165472;
    public static final int notification_bg_low_pressed = 2131165473;
    public static final int notification_bg_normal = 2131165474;
    public static final int notification_bg_normal_pressed = 2131165475;
    public static final int notification_icon_background = 2131165476;
    public static final int notification_template_icon_bg = 2131165477;
    public static final int notification_template_icon_low_bg = 2131165478;
    public static final int notification_tile_bg = 2131165479;
    public static final int notify_panel_notification_icon_bg = 2131165480;
    /**
     * The last two fields, 2131165486 and 2131165487, are both inline.
     */
    public static final int tooltip_frame_dark = 2131165486;
    public static final int tooltip_frame_light = 2131165487;

    static {
        // Runs once, in textual order, at class initialization and assigns all 46 blank fields.
        // Each must appear here exactly once for the class to compile. Before the block completes,
        // for example during a circular initialization, a read of one of these fields yields 0.
        abc_ab_share_pack_mtrl_alpha = 2131165190;
        abc_btn_borderless_material = 2131165192;
        abc_btn_check_material = 2131165193;
        abc_btn_check_material_anim = 2131165194;
        abc_btn_colored_material = 2131165197;
        abc_btn_default_mtrl_shape = 2131165198;
        abc_btn_radio_material = 2131165199;
        abc_btn_radio_material_anim = 2131165200;
        abc_cab_background_internal_bg = 2131165205;
        abc_cab_background_top_material = 2131165206;
        abc_cab_background_top_mtrl_alpha = 2131165207;
        // These three, 2131165209 to 2131165211, fill the gap between the inline 2131165208 and
        // 2131165212.
        abc_dialog_material_background = 2131165209;
        abc_edit_text_material = 2131165210;
        abc_ic_ab_back_material = 2131165211;
        abc_ic_commit_search_api_mtrl_alpha = 2131165214;
        abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
        abc_ic_menu_cut_mtrl_alpha = 2131165217;
        abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
        abc_ic_menu_selectall_mtrl_alpha = 2131165220;
        abc_ic_menu_share_mtrl_alpha = 2131165221;
        abc_list_divider_mtrl_alpha = 2131165233;
        abc_menu_hardkey_panel_mtrl_mult = 2131165244;
        abc_popup_background_mtrl_mult = 2131165245;
        abc_ratingbar_indicator_material = 2131165246;
        abc_ratingbar_material = 2131165247;
        abc_ratingbar_small_material = 2131165248;
        abc_seekbar_thumb_material = 2131165254;
        abc_seekbar_tick_mark_material = 2131165255;
        abc_seekbar_track_material = 2131165256;
        abc_spinner_mtrl_am_alpha = 2131165257;
        abc_spinner_textfield_background_material = 2131165258;
        abc_switch_thumb_material = 2131165259;
        abc_switch_track_mtrl_alpha = 2131165260;
        abc_tab_indicator_material = 2131165261;
        abc_text_cursor_material = 2131165263;
        abc_text_select_handle_left_mtrl_dark = 2131165264;
        abc_text_select_handle_left_mtrl_light = 2131165265;
        abc_text_select_handle_middle_mtrl_dark = 2131165266;
        abc_text_select_handle_middle_mtrl_light = 2131165267;
        abc_text_select_handle_right_mtrl_dark = 2131165268;
        abc_text_select_handle_right_mtrl_light = 2131165269;
        abc_textfield_activated_mtrl_alpha = 2131165270;
        abc_textfield_default_mtrl_alpha = 2131165271;
        abc_textfield_search_activated_mtrl_alpha = 2131165272;
        abc_textfield_search_default_mtrl_alpha = 2131165273;
        // The final assignment, 2131165274, is the value just below the inline 2131165275 that
        // closes the first run.
        abc_textfield_search_material = 2131165274;
    }
}
