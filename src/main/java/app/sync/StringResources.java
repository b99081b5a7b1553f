/*
 * Named int constants for strings, one per field, with no methods and no instance state. Most are
 * compile-time constants, whose literals are copied into each reading class when that class is
 * compiled. The eight fields left blank at their declarations are assigned in the static
 * initializer at the end, so their values are read from this class at run time instead.
 */
package app.sync;

/**
 * The values ascend in the same order as the names sorted by character code, and no two fields
 * share a value, including the eight assigned in the static block.
 */
public final class StringResources {
  /**
   * The 29 abc_ fields run from 2131886081 to 2131886119, and the twenty from here through
   * abc_font_family_title_material hold consecutive values.
   */
  public static final int abc_action_bar_home_description = 2131886081;

  public static final int abc_action_bar_up_description = 2131886082;

  public static final int abc_action_menu_overflow_description = 2131886083;

  public static final int abc_action_mode_done = 2131886084;

  public static final int abc_activity_chooser_view_see_all = 2131886085;

  public static final int abc_activitychooserview_choose_application = 2131886086;

  public static final int abc_capital_off = 2131886087;

  public static final int abc_capital_on = 2131886088;

  public static final int abc_font_family_body_1_material = 2131886089;

  public static final int abc_font_family_body_2_material = 2131886090;

  public static final int abc_font_family_button_material = 2131886091;

  public static final int abc_font_family_caption_material = 2131886092;

  public static final int abc_font_family_display_1_material = 2131886093;

  public static final int abc_font_family_display_2_material = 2131886094;

  public static final int abc_font_family_display_3_material = 2131886095;

  public static final int abc_font_family_display_4_material = 2131886096;

  public static final int abc_font_family_headline_material = 2131886097;

  public static final int abc_font_family_menu_material = 2131886098;

  public static final int abc_font_family_subhead_material = 2131886099;

  public static final int abc_font_family_title_material = 2131886100;

  /**
   * Jumps from 2131886100 on the field above to 2131886111, leaving ten values in between held by
   * no field.
   */
  public static final int abc_search_hint = 2131886111;

  public static final int abc_searchview_description_clear = 2131886112;

  public static final int abc_searchview_description_query = 2131886113;

  public static final int abc_searchview_description_search = 2131886114;

  public static final int abc_searchview_description_submit = 2131886115;

  public static final int abc_searchview_description_voice = 2131886116;

  public static final int abc_shareactionprovider_share_with = 2131886117;

  public static final int abc_shareactionprovider_share_with_application = 2131886118;

  public static final int abc_toolbar_collapse_description = 2131886119;

  /**
   * Its value, 2131886195, assigned below, still lies between abc_toolbar_collapse_description at
   * 2131886119 and the next field at 2131886272, so moving it into the static block did not break
   * the ascending order.
   */
  public static final int app_name;

  public static final int com_facebook_device_auth_instructions = 2131886272;

  public static final int com_facebook_image_download_unknown_error = 2131886273;

  public static final int com_facebook_internet_permission_error_message = 2131886274;

  public static final int com_facebook_internet_permission_error_title = 2131886275;

  public static final int com_facebook_like_button_liked = 2131886276;

  public static final int com_facebook_like_button_not_liked = 2131886277;

  public static final int com_facebook_loading = 2131886278;

  public static final int com_facebook_loginview_cancel_action = 2131886279;

  public static final int com_facebook_loginview_log_in_button = 2131886280;

  public static final int com_facebook_loginview_log_in_button_continue = 2131886281;

  public static final int com_facebook_loginview_log_in_button_long = 2131886282;

  public static final int com_facebook_loginview_log_out_action = 2131886283;

  public static final int com_facebook_loginview_log_out_button = 2131886284;

  public static final int com_facebook_loginview_logged_in_as = 2131886285;

  public static final int com_facebook_loginview_logged_in_using_facebook = 2131886286;

  public static final int com_facebook_send_button_text = 2131886287;

  public static final int com_facebook_share_button_text = 2131886288;

  public static final int com_facebook_smart_device_instructions = 2131886289;

  public static final int com_facebook_smart_device_instructions_or = 2131886290;

  public static final int com_facebook_smart_login_confirmation_cancel = 2131886291;

  public static final int com_facebook_smart_login_confirmation_continue_as = 2131886292;

  public static final int com_facebook_smart_login_confirmation_title = 2131886293;

  public static final int com_facebook_tooltip_default = 2131886294;

  /**
   * The error_message_json_ fields hold consecutive values from 2131886410 to 2131886423, then
   * skip two values to wrong_credentials at 2131886426.
   */
  public static final int error_message_json_access_denied = 2131886410;

  public static final int error_message_json_account_not_verified = 2131886411;

  public static final int error_message_json_api_not_supported = 2131886412;

  public static final int error_message_json_method_exception = 2131886413;

  public static final int error_message_json_missing_value = 2131886414;

  public static final int error_message_json_no_error = 2131886415;

  public static final int error_message_json_no_result = 2131886416;

  public static final int error_message_json_parse_error = 2131886417;

  public static final int error_message_json_sensor_already_in_use = 2131886418;

  public static final int error_message_json_unknown_device = 2131886419;

  public static final int error_message_json_unsupported_json_version = 2131886420;

  public static final int error_message_json_unsupported_method = 2131886421;

  public static final int error_message_json_unsupported_request = 2131886422;

  public static final int error_message_json_user_already_exists = 2131886423;

  public static final int error_message_json_wrong_credentials = 2131886426;

  public static final int error_message_json_wrong_value = 2131886427;

  /**
   * Blank here; the static initializer gives it 2131886508, which falls between the last error
   * message at 2131886427 and hours_minutes_seconds at 2131886520.
   */
  public static final int gw_sharedprefs;

  public static final int hours_minutes_seconds = 2131886520;

  public static final int joda_time_android_date_time = 2131886527;

  public static final int joda_time_android_preposition_for_date = 2131886528;

  public static final int joda_time_android_preposition_for_time = 2131886529;

  public static final int joda_time_android_relative_time = 2131886530;

  public static final int messenger_send_button_text = 2131886552;

  public static final int minutes_seconds = 2131886568;

  public static final int search_menu_title = 2131886734;

  /**
   * The five speed_category_short_ fields are assigned the consecutive values 2131886808 to
   * 2131886812 in the static block. Like the other blank finals, none of them can be a switch case
   * label.
   */
  public static final int speed_category_short_explosive;

  public static final int speed_category_short_fast;

  public static final int speed_category_short_moderate;

  public static final int speed_category_short_slow;

  public static final int speed_category_short_very_slow;

  public static final int status_bar_notification_info_overflow = 2131886825;

  /**
   * Assigned 2131886968, the largest value in the class, which matches its place last in name
   * order.
   */
  public static final int unknown_error;

  static {
    // Assigns each blank final exactly once. Leaving any of them out, or assigning one twice, is a
    // compile error.
    app_name = 2131886195;
    gw_sharedprefs = 2131886508;
    speed_category_short_explosive = 2131886808;
    speed_category_short_fast = 2131886809;
    speed_category_short_moderate = 2131886810;
    speed_category_short_slow = 2131886811;
    speed_category_short_very_slow = 2131886812;
    unknown_error = 2131886968;
  }
}
