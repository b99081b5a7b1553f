/*
 * Maps names to fixed integer IDs as static final fields. The fields are declared in name order,
 * and their values strictly rise down the list. Most fields are initialized in place with a
 * literal. Five are blank finals, filled in by the static initializer at the end of the class,
 * each with the value that keeps the ascending order intact. No field can change once class
 * initialization has finished.
 */
package zendesk.resources;

/**
 * Being final, the class cannot be subclassed, and every field is static, so no instance is needed
 * to read an ID.
 */
public final class DrawableIds {

  /**
   * A field initialized with a literal like this is a compile-time constant, so javac copies the
   * value into each class that reads it; a changed value here reaches those classes only after
   * they are recompiled.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
  public static final int abc_action_bar_item_background_material = 2131230727;
  public static final int abc_btn_borderless_material = 2131230728;
  public static final int abc_btn_check_material = 2131230729;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
  public static final int abc_btn_colored_material = 2131230732;
  public static final int abc_btn_default_mtrl_shape = 2131230733;
  public static final int abc_btn_radio_material = 2131230734;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
  public static final int abc_cab_background_internal_bg = 2131230739;
  public static final int abc_cab_background_top_material = 2131230740;
  public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
  public static final int abc_control_background_material = 2131230742;
  public static final int abc_dialog_material_background = 2131230743;
  public static final int abc_edit_text_material = 2131230744;
  public static final int abc_ic_ab_back_material = 2131230745;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
  public static final int abc_ic_clear_material = 2131230747;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
  public static final int abc_ic_go_search_api_material = 2131230749;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
  public static final int abc_ic_menu_overflow_material = 2131230752;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
  public static final int abc_ic_search_api_material = 2131230756;
  public static final int abc_ic_star_black_16dp = 2131230757;
  public static final int abc_ic_star_black_36dp = 2131230758;
  public static final int abc_ic_star_black_48dp = 2131230759;
  public static final int abc_ic_star_half_black_16dp = 2131230760;
  public static final int abc_ic_star_half_black_36dp = 2131230761;
  public static final int abc_ic_star_half_black_48dp = 2131230762;
  public static final int abc_ic_voice_search_api_material = 2131230763;
  public static final int abc_item_background_holo_dark = 2131230764;
  public static final int abc_item_background_holo_light = 2131230765;
  public static final int abc_list_divider_mtrl_alpha = 2131230767;
  public static final int abc_list_focused_holo = 2131230768;
  public static final int abc_list_longpressed_holo = 2131230769;
  public static final int abc_list_pressed_holo_dark = 2131230770;
  public static final int abc_list_pressed_holo_light = 2131230771;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
  public static final int abc_list_selector_background_transition_holo_light = 2131230773;
  public static final int abc_list_selector_disabled_holo_dark = 2131230774;
  public static final int abc_list_selector_disabled_holo_light = 2131230775;
  public static final int abc_list_selector_holo_dark = 2131230776;
  public static final int abc_list_selector_holo_light = 2131230777;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
  public static final int abc_popup_background_mtrl_mult = 2131230779;
  public static final int abc_ratingbar_indicator_material = 2131230780;
  public static final int abc_ratingbar_material = 2131230781;
  public static final int abc_ratingbar_small_material = 2131230782;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
  public static final int abc_seekbar_thumb_material = 2131230788;
  public static final int abc_seekbar_tick_mark_material = 2131230789;
  public static final int abc_seekbar_track_material = 2131230790;
  public static final int abc_spinner_mtrl_am_alpha = 2131230791;
  public static final int abc_spinner_textfield_background_material = 2131230792;
  public static final int abc_switch_thumb_material = 2131230793;
  public static final int abc_switch_track_mtrl_alpha = 2131230794;
  public static final int abc_tab_indicator_material = 2131230795;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
  public static final int abc_text_cursor_material = 2131230797;
  public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
  public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
  public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
  public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
  public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
  public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
  public static final int abc_textfield_default_mtrl_alpha = 2131230805;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
  public static final int abc_textfield_search_material = 2131230808;
  public static final int abc_vector_test = 2131230809;
  /**
   * Values rise but are not contiguous: this entry follows 2131230809 with 2131230819, so nothing
   * here may assume that neighboring names hold adjacent numbers.
   */
  public static final int avd_hide_password = 2131230819;
  public static final int avd_show_password = 2131230820;
  public static final int belvedere_fam_icon_add = 2131230834;
  public static final int belvedere_ic_camera = 2131230835;
  public static final int belvedere_ic_camera_black = 2131230836;
  public static final int belvedere_ic_check_bg = 2131230837;
  public static final int belvedere_ic_check_circle = 2131230838;
  public static final int belvedere_ic_close = 2131230839;
  public static final int belvedere_ic_collections = 2131230840;
  public static final int belvedere_ic_file = 2131230841;
  public static final int belvedere_ic_image = 2131230842;
  public static final int belvedere_round_corner_background = 2131230843;
  public static final int belvedere_toolbar_shadow = 2131230844;
  public static final int design_bottom_navigation_item_background = 2131230938;
  public static final int design_fab_background = 2131230939;
  public static final int design_ic_visibility = 2131230940;
  public static final int design_ic_visibility_off = 2131230941;
  public static final int design_password_eye = 2131230942;
  public static final int design_snackbar_background = 2131230943;
  public static final int navigation_empty_icon = 2131231096;
  public static final int notification_action_background = 2131231098;
  public static final int notification_bg = 2131231099;
  public static final int notification_bg_low = 2131231100;
  public static final int notification_bg_low_normal = 2131231101;
  public static final int notification_bg_low_pressed = 2131231102;
  public static final int notification_bg_normal = 2131231103;
  public static final int notification_bg_normal_pressed = 2131231104;
  public static final int notification_icon_background = 2131231105;
  public static final int notification_template_icon_bg = 2131231106;
  public static final int notification_template_icon_low_bg = 2131231107;
  public static final int notification_tile_bg = 2131231108;
  public static final int notify_panel_notification_icon_bg = 2131231109;
  public static final int tooltip_frame_dark = 2131231173;
  public static final int tooltip_frame_light = 2131231174;
  public static final int zs_create_ticket_fab = 2131231189;
  public static final int zs_help_conversations_icon_dark = 2131231190;
  public static final int zs_help_conversations_icon_light = 2131231191;
  /**
   * Blank final: with no initializer, the compiler requires exactly one assignment in the static
   * block below, which gives it 2131231192, between its neighbors 2131231191 and 2131231193.
   */
  public static final int zs_help_ic_expand_more;
  /**
   * Sorts after the field above because its name extends that name, and its value is one higher.
   */
  public static final int zs_help_ic_expand_more_black_24dp = 2131231193;
  public static final int zs_help_ic_list_dark = 2131231194;
  public static final int zs_help_ic_list_light = 2131231195;
  /**
   * Together with the two thumb fields below, it is assigned 2131231196 to 2131231198, filling the
   * run between 2131231195 and 2131231199.
   */
  public static final int zs_help_separator;
  /**
   * Not a constant variable, so unlike the literal-initialized fields it cannot serve as a case
   * label in a switch.
   */
  public static final int zs_ic_thumb_down;
  /**
   * Reading this field, unlike a literal one, is a real field read at run time, so it triggers
   * initialization of this class if that has not run yet.
   */
  public static final int zs_ic_thumb_up;
  /**
   * Literal initializers resume here with 2131231199, one above the last blank final.
   */
  public static final int zs_request_attachment_actionview_badge = 2131231199;
  public static final int zs_request_attachment_carousel_button = 2131231200;
  public static final int zs_request_attachments_indicator_counter_background = 2131231201;
  public static final int zs_request_bubble_agent = 2131231202;
  public static final int zs_request_bubble_user = 2131231203;
  public static final int zs_request_carousel_remove_button = 2131231204;
  public static final int zs_request_conversations_disabled_menu_ic_add_attachments = 2131231205;
  public static final int zs_request_conversations_disabled_menu_ic_send = 2131231206;
  public static final int zs_request_dropshadow = 2131231207;
  public static final int zs_request_ic_attach_file = 2131231208;
  public static final int zs_request_ic_delete = 2131231209;
  public static final int zs_request_ic_retry = 2131231210;
  public static final int zs_request_ic_send = 2131231211;
  public static final int zs_request_icon_back = 2131231212;
  public static final int zs_request_input_shadow = 2131231213;
  /**
   * Blank final assigned 2131231214 below, between 2131231213 and 2131231215.
   */
  public static final int zs_request_list_account_icon;
  public static final int zs_request_list_empty_icon = 2131231215;
  public static final int zs_request_list_gray_circle = 2131231216;
  public static final int zs_request_toolbar_progress_bar = 2131231217;
  public static final int zs_request_toolbar_shadow = 2131231218;
  public static final int zs_toolbar_search_icon = 2131231219;
  public static final int zs_toolbar_search_icon_disabled = 2131231220;
  public static final int zs_toolbar_search_selector = 2131231221;
  public static final int zs_vote_button_disabled_shadow = 2131231222;
  public static final int zs_vote_button_enabled_shadow = 2131231223;
  public static final int zs_vote_button_shadow_selector = 2131231224;
  /**
   * Highest value in the class, so any entry that sorts after it must take a larger value to keep
   * the order ascending.
   */
  public static final int zs_zendesk_product_logo = 2131231225;

  static {
    // Assignments run once, in textual order, when the class is initialized; each blank final
    // above must be assigned exactly once here, or compilation fails.
    zs_help_ic_expand_more = 2131231192;
    zs_help_separator = 2131231196;
    // These values are also distinct from every literal above, so each name still maps to a unique
    // ID.
    zs_ic_thumb_down = 2131231197;
    zs_ic_thumb_up = 2131231198;
    // Only after this line has run do all five blank finals hold their IDs; reads made during
    // class initialization before this point see 0.
    zs_request_list_account_icon = 2131231214;
  }

}
