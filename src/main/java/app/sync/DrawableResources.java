/*
 * Named int constants for drawables, one per field, with no methods and no instance state; other
 * code reads them by name. Every field except no_pic is a compile-time constant, so its literal is
 * copied into each class that reads it when that class is compiled, and a changed value reaches
 * those classes only once they are recompiled. no_pic is assigned in the static initializer
 * instead, so readers fetch its value from this class at run time.
 */
package app.sync;

/**
 * The values ascend in the same order as the names sorted by character code, and no two fields
 * share a value; a new field put in name order would keep both properties only if its value also
 * falls between its neighbours.
 */
public final class DrawableResources {
  /**
   * The fields from here through abc_vector_test are 83 in all and span the 84 values 2131230726
   * to 2131230809, so exactly one value in that range is held by no field.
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

  /**
   * That unused value is 2131230766, between abc_item_background_holo_light at 2131230765 and this
   * field at 2131230767.
   */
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

  /**
   * This is the last and largest of the abc_ values; the next field jumps 76 values ahead, from
   * 2131230809 to 2131230885.
   */
  public static final int abc_vector_test = 2131230809;

  /**
   * From here through com_facebook_tooltip_blue_xout there are 28 fields on the 28 consecutive
   * values 2131230885 to 2131230912, with no gap between them.
   */
  public static final int com_facebook_auth_dialog_background = 2131230885;

  public static final int com_facebook_auth_dialog_cancel_background = 2131230886;

  public static final int com_facebook_auth_dialog_header_background = 2131230887;

  public static final int com_facebook_button_background = 2131230888;

  public static final int com_facebook_button_icon = 2131230889;

  public static final int com_facebook_button_icon_blue = 2131230890;

  public static final int com_facebook_button_icon_white = 2131230891;

  public static final int com_facebook_button_like_background = 2131230892;

  public static final int com_facebook_button_like_icon_selected = 2131230893;

  public static final int com_facebook_button_login_background = 2131230894;

  public static final int com_facebook_button_login_logo = 2131230895;

  public static final int com_facebook_button_login_silver_background = 2131230896;

  public static final int com_facebook_button_send_background = 2131230897;

  public static final int com_facebook_button_send_icon_blue = 2131230898;

  public static final int com_facebook_button_send_icon_white = 2131230899;

  public static final int com_facebook_close = 2131230900;

  public static final int com_facebook_favicon_blue = 2131230901;

  public static final int com_facebook_profile_picture_blank_portrait = 2131230902;

  public static final int com_facebook_profile_picture_blank_square = 2131230903;

  public static final int com_facebook_send_button_icon = 2131230904;

  public static final int com_facebook_tooltip_black_background = 2131230905;

  public static final int com_facebook_tooltip_black_bottomnub = 2131230906;

  public static final int com_facebook_tooltip_black_topnub = 2131230907;

  public static final int com_facebook_tooltip_black_xout = 2131230908;

  public static final int com_facebook_tooltip_blue_background = 2131230909;

  public static final int com_facebook_tooltip_blue_bottomnub = 2131230910;

  public static final int com_facebook_tooltip_blue_topnub = 2131230911;

  public static final int com_facebook_tooltip_blue_xout = 2131230912;

  /**
   * The nine messenger_ fields hold the consecutive values 2131231084 to 2131231092; after them
   * the values skip ahead by five to no_pic at 2131231097.
   */
  public static final int messenger_bubble_large_blue = 2131231084;

  public static final int messenger_bubble_large_white = 2131231085;

  public static final int messenger_bubble_small_blue = 2131231086;

  public static final int messenger_bubble_small_white = 2131231087;

  public static final int messenger_button_blue_bg_round = 2131231088;

  public static final int messenger_button_blue_bg_selector = 2131231089;

  public static final int messenger_button_send_round_shadow = 2131231090;

  public static final int messenger_button_white_bg_round = 2131231091;

  public static final int messenger_button_white_bg_selector = 2131231092;

  /**
   * Declared without a value, so Java requires the static initializer below to assign it exactly
   * once. Because it is not a constant expression, it cannot be a case label in a switch, unlike
   * the other fields here.
   */
  public static final int no_pic;

  /**
   * Directly follows no_pic's 2131231097 and starts a run of twelve consecutive values that ends
   * with notify_panel_notification_icon_bg at 2131231109.
   */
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

  /**
   * The two tooltip_frame_ fields, 2131231173 and 2131231174, hold the largest values in the
   * class, which matches their place last in name order.
   */
  public static final int tooltip_frame_dark = 2131231173;

  public static final int tooltip_frame_light = 2131231174;

  static {
    // Runs when the class is first initialized, for example on the first read of no_pic. Reads of
    // the other fields never trigger it, because their values are already copied into the reading
    // class.
    no_pic = 2131231097;
  }
}
