/*
 * Re-exports string resource ids from the generated R class as int constants of the database
 * module, so module code can name them through this class. Each field copies the id of the entry
 * with the same name in R.string. The values are resource ids, not text, and must be resolved
 * through Android Resources or a Context, for example with getString(StringResources.none).
 */
package de.bravovia.database;

import de.bravovia.android.R;

/**
 * String resource ids of the database module.
 */
public final class StringResources
{
    /**
     * Like every field below, this holds only an id, so it does not change with the device locale;
     * the text it resolves to does.
     */
    public static final int none = R.string.none;
    /**
     * This and minutes_seconds are two separate ids. Code that picks between them chooses which
     * resource to resolve, and any format arguments are supplied where the string is resolved, not
     * here.
     */
    public static final int hours_minutes_seconds = R.string.hours_minutes_seconds;
    public static final int minutes_seconds = R.string.minutes_seconds;


    /**
     * Kept apart from the other groups; its value is simply whatever id R.string assigns to
     * sensor_pos_unknown.
     */
    public static final int sensor_pos_unknown = R.string.sensor_pos_unknown;


    /**
     * Five speed-category labels listed in a row. Nothing in this class ties them to an ordinal or
     * enum value, so code that maps categories to labels must keep its own order if entries are
     * added or reordered.
     */
    public static final int speed_category_short_very_slow = R.string.speed_category_short_very_slow;
    public static final int speed_category_short_slow = R.string.speed_category_short_slow;
    public static final int speed_category_short_moderate = R.string.speed_category_short_moderate;
    public static final int speed_category_short_fast = R.string.speed_category_short_fast;
    public static final int speed_category_short_explosive = R.string.speed_category_short_explosive;



    /**
     * A single generic message id. It is separate from the error_message_json ids further down and
     * has no link to them in this class.
     */
    public static final int unknown_error = R.string.unknown_error;



    /**
     * The first three ids cover exercise mechanics and the last three cover force direction. Each
     * pair of groups is only a list of ids, so the mapping from an exercise value to one of them
     * lives wherever these constants are read.
     */
    public static final int exercise_mechanic_compound = R.string.exercise_mechanic_compound;
    public static final int exercise_mechanic_isolated = R.string.exercise_mechanic_isolated;
    public static final int exercise_mechanic_none = R.string.exercise_mechanic_none;
    public static final int exercise_force_pull = R.string.exercise_force_pull;
    public static final int exercise_force_push = R.string.exercise_force_push;
    public static final int exercise_force_push_pull = R.string.exercise_force_push_pull;


    /**
     * Entries with the abc_ prefix are resources contributed by the AppCompat support library.
     * They are re-exported here under the same names, so renaming one breaks the build as soon as
     * R no longer has that name.
     */
    public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
    public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
    public static final int abc_action_mode_done = R.string.abc_action_mode_done;
    public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
    public static final int abc_capital_off = R.string.abc_capital_off;
    public static final int abc_capital_on = R.string.abc_capital_on;
    public static final int abc_font_family_body_1_material = R.string.abc_font_family_body_1_material;
    public static final int abc_font_family_body_2_material = R.string.abc_font_family_body_2_material;
    public static final int abc_font_family_button_material = R.string.abc_font_family_button_material;
    public static final int abc_font_family_caption_material = R.string.abc_font_family_caption_material;
    public static final int abc_font_family_display_1_material = R.string.abc_font_family_display_1_material;
    public static final int abc_font_family_display_2_material = R.string.abc_font_family_display_2_material;
    public static final int abc_font_family_display_3_material = R.string.abc_font_family_display_3_material;
    public static final int abc_font_family_display_4_material = R.string.abc_font_family_display_4_material;
    public static final int abc_font_family_headline_material = R.string.abc_font_family_headline_material;
    public static final int abc_font_family_menu_material = R.string.abc_font_family_menu_material;
    public static final int abc_font_family_subhead_material = R.string.abc_font_family_subhead_material;
    public static final int abc_font_family_title_material = R.string.abc_font_family_title_material;
    public static final int abc_search_hint = R.string.abc_search_hint;
    public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
    public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
    public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
    public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
    public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
    public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
    /**
     * The application name id sits in this module's table like any other entry; this class adds no
     * text of its own.
     */
    public static final int app_name = R.string.app_name;
    /**
     * These com_facebook_ entries follow the same pattern as the abc_ group: each constant copies
     * the id of the merged resource with the same name.
     */
    public static final int com_facebook_device_auth_instructions = R.string.com_facebook_device_auth_instructions;
    public static final int com_facebook_image_download_unknown_error = R.string.com_facebook_image_download_unknown_error;
    public static final int com_facebook_internet_permission_error_message = R.string.com_facebook_internet_permission_error_message;
    public static final int com_facebook_internet_permission_error_title = R.string.com_facebook_internet_permission_error_title;
    public static final int com_facebook_like_button_liked = R.string.com_facebook_like_button_liked;
    public static final int com_facebook_like_button_not_liked = R.string.com_facebook_like_button_not_liked;
    public static final int com_facebook_loading = R.string.com_facebook_loading;
    public static final int com_facebook_loginview_cancel_action = R.string.com_facebook_loginview_cancel_action;
    public static final int com_facebook_loginview_log_in_button = R.string.com_facebook_loginview_log_in_button;
    public static final int com_facebook_loginview_log_in_button_continue = R.string.com_facebook_loginview_log_in_button_continue;
    public static final int com_facebook_loginview_log_in_button_long = R.string.com_facebook_loginview_log_in_button_long;
    public static final int com_facebook_loginview_log_out_action = R.string.com_facebook_loginview_log_out_action;
    public static final int com_facebook_loginview_log_out_button = R.string.com_facebook_loginview_log_out_button;
    public static final int com_facebook_loginview_logged_in_as = R.string.com_facebook_loginview_logged_in_as;
    public static final int com_facebook_loginview_logged_in_using_facebook = R.string.com_facebook_loginview_logged_in_using_facebook;
    public static final int com_facebook_send_button_text = R.string.com_facebook_send_button_text;
    public static final int com_facebook_share_button_text = R.string.com_facebook_share_button_text;
    public static final int com_facebook_smart_device_instructions = R.string.com_facebook_smart_device_instructions;
    public static final int com_facebook_smart_device_instructions_or = R.string.com_facebook_smart_device_instructions_or;
    public static final int com_facebook_smart_login_confirmation_cancel = R.string.com_facebook_smart_login_confirmation_cancel;
    public static final int com_facebook_smart_login_confirmation_continue_as = R.string.com_facebook_smart_login_confirmation_continue_as;
    public static final int com_facebook_smart_login_confirmation_title = R.string.com_facebook_smart_login_confirmation_title;
    public static final int com_facebook_tooltip_default = R.string.com_facebook_tooltip_default;
    /**
     * One message id per JSON error kind. The separate error_json_codes array id in ArrayResources
     * is not linked to these fields in this class, so code that maps a code to a message must keep
     * the two in step itself.
     */
    public static final int error_message_json_wrong_value = R.string.error_message_json_wrong_value;
    public static final int error_message_json_missing_value = R.string.error_message_json_missing_value;
    public static final int error_message_json_unsupported_method = R.string.error_message_json_unsupported_method;
    public static final int error_message_json_unsupported_json_version = R.string.error_message_json_unsupported_json_version;
    public static final int error_message_json_no_error = R.string.error_message_json_no_error;
    public static final int error_message_json_sensor_already_in_use = R.string.error_message_json_sensor_already_in_use;
    public static final int error_message_json_access_denied = R.string.error_message_json_access_denied;
    public static final int error_message_json_api_not_supported = R.string.error_message_json_api_not_supported;
    public static final int error_message_json_method_exception = R.string.error_message_json_method_exception;
    public static final int error_message_json_account_not_verified = R.string.error_message_json_account_not_verified;
    public static final int error_message_json_user_already_exists = R.string.error_message_json_user_already_exists;
    public static final int error_message_json_no_result = R.string.error_message_json_no_result;
    public static final int error_message_json_parse_error = R.string.error_message_json_parse_error;
    public static final int error_message_json_wrong_credentials = R.string.error_message_json_wrong_credentials;
    public static final int error_message_json_unknown_device = R.string.error_message_json_unknown_device;
    public static final int error_message_json_unsupported_request = R.string.error_message_json_unsupported_request;
    /**
     * Holds the resource id of this string, not its text; any name read from it must first be
     * resolved with getString.
     */
    public static final int gw_sharedprefs = R.string.gw_sharedprefs;
    public static final int messenger_send_button_text = R.string.messenger_send_button_text;
    /**
     * The joda_time_android_ ids belong to the Joda-Time Android library and are re-exported here
     * without change.
     */
    public static final int joda_time_android_date_time = R.string.joda_time_android_date_time;
    public static final int joda_time_android_preposition_for_date = R.string.joda_time_android_preposition_for_date;
    public static final int joda_time_android_preposition_for_time = R.string.joda_time_android_preposition_for_time;
    public static final int joda_time_android_relative_time = R.string.joda_time_android_relative_time;
    /**
     * The last two entries are generic platform strings, listed after the library groups.
     */
    public static final int search_menu_title = R.string.search_menu_title;
    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
}
