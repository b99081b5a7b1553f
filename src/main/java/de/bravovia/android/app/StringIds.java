/*
 * Collects string resource ids from R.string into int constants on StringIds, ranging from library
 * labels and messages to the app's own audio feedback, error, dialog and label texts. Each field
 * takes its value from the R field of the same name, so it names a resource rather than holding
 * text. The text is fetched at run time through Resources.getString or Context.getString and
 * follows the current locale and configuration. The class is final, has no methods and keeps no
 * state beyond these constants.
 */
package de.bravovia.android.app;

import de.bravovia.android.R;

public final class StringIds {
	/* Android AppCompat library default strings */
	public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
	/**
	 * Each field holds an id, so comparing two fields compares resources, not text: two entries
	 * whose text is equal in some locale still have different ids.
	 */
	public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
	public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
	public static final int abc_action_mode_done = R.string.abc_action_mode_done;
	public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
	public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
	/**
	 * The text behind an id depends on the configuration at lookup time. Code that keeps a
	 * returned String instead of the id shows the old language after a locale change until it
	 * looks the text up again.
	 */
	public static final int abc_capital_off = R.string.abc_capital_off;
	public static final int abc_capital_on = R.string.abc_capital_on;
	/**
	 * If neither a matching qualified resource folder nor the default resources define one of
	 * these names, getString throws Resources.NotFoundException rather than returning null.
	 */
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
	/**
	 * Removing or renaming a resource also removes its R field, so the matching line here stops
	 * compiling. This class has to change together with the resource files.
	 */
	public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
	public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
	public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
	public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
	public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
	public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
	public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
	public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
	public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
	public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
	/**
	 * TextView.setText(int) and TextView.setHint(int) accept ids such as this one and resolve them
	 * through the view's context, so a view can take the constant directly without a getString
	 * call first.
	 */
	public static final int abc_search_hint = R.string.abc_search_hint;
	public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
	public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
	public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
	public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
	public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
	public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
	public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
	public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;

	/* Google Fit */
	public static final int action_connect_to_google_fit = R.string.action_connect_to_google_fit;
	/**
	 * The connect and disconnect labels are separate resources, so a control that switches between
	 * the two states swaps the id it shows rather than editing text.
	 */
	public static final int action_disconnect_from_google_fit = R.string.action_disconnect_from_google_fit;

	/* Facebook */
	public static final int com_facebook_device_auth_instructions = R.string.com_facebook_device_auth_instructions;
	/**
	 * The field declared just above shares its name with one in ViewIds, but that one comes from
	 * R.id. String and id resources get different type bits inside the id, so the two values
	 * differ and one cannot stand in for the other.
	 */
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
	/**
	 * getString(int, Object...) formats the stored text by String.format rules in the current
	 * locale. An entry that contains placeholders needs its arguments passed there, while
	 * getString(int) returns the text without formatting.
	 */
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
	public static final int messenger_send_button_text = R.string.messenger_send_button_text;

	/* Google API Avilability & Google Play services */
	public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
	/**
	 * The Play services entries here come in enable, install and update sets, each with a title, a
	 * text and a button entry, plus single texts such as unknown_issue and updating_text.
	 */
	public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
	public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
	public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
	public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
	public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
	public static final int common_google_play_services_notification_channel_name = R.string.common_google_play_services_notification_channel_name;
	public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
	public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
	public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
	public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
	public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
	public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
	public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
	public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
	public static final int common_open_on_phone = R.string.common_open_on_phone;
	public static final int common_signin_button_text = R.string.common_signin_button_text;
	public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;

	/**
	 * Entries from here on have no group heading and are not kept in strict name order; app_name,
	 * for example, follows the audiofeedback entries.
	 */
	public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
	/**
	 * The audiofeedback strings here are single texts. The counted phrases for minutes and seconds
	 * are in IntegerIds as plurals, since only plurals resources vary by count.
	 */
	public static final int audiofeedback_and = R.string.audiofeedback_and;
	public static final int audiofeedback_current_exercise_is = R.string.audiofeedback_current_exercise_is;
	public static final int audiofeedback_current_sensorpos = R.string.audiofeedback_current_sensorpos;
	public static final int audiofeedback_go = R.string.audiofeedback_go;
	public static final int audiofeedback_hold_stil = R.string.audiofeedback_hold_stil;
	public static final int audiofeedback_lets_go = R.string.audiofeedback_lets_go;
	public static final int audiofeedback_next_exercise_and_sensor_position = R.string.audiofeedback_next_exercise_and_sensor_position;
	public static final int audiofeedback_next_exercise_is = R.string.audiofeedback_next_exercise_is;
	public static final int audiofeedback_next_exercise_sensor_position = R.string.audiofeedback_next_exercise_sensor_position;
	public static final int audiofeedback_partial_rep = R.string.audiofeedback_partial_rep;
	public static final int audiofeedback_perfect = R.string.audiofeedback_perfect;
	public static final int audiofeedback_reps_left = R.string.audiofeedback_reps_left;
	public static final int audiofeedback_rest_time_over = R.string.audiofeedback_rest_time_over;
	public static final int audiofeedback_resttime = R.string.audiofeedback_resttime;
	public static final int audiofeedback_rom_too_high = R.string.audiofeedback_rom_too_high;
	public static final int audiofeedback_rom_too_low = R.string.audiofeedback_rom_too_low;
	public static final int audiofeedback_set_finished = R.string.audiofeedback_set_finished;
	public static final int audiofeedback_speed_high1 = R.string.audiofeedback_speed_high1;
	public static final int audiofeedback_speed_low1 = R.string.audiofeedback_speed_low1;
	public static final int audiofeedback_start_next_exercise_in = R.string.audiofeedback_start_next_exercise_in;
	public static final int audiofeedback_start_next_set_in = R.string.audiofeedback_start_next_set_in;
	public static final int audiofeedback_start_workout_in = R.string.audiofeedback_start_workout_in;
	public static final int audiofeedback_starting_pos_hold_stil = R.string.audiofeedback_starting_pos_hold_stil;
	public static final int audiofeedback_starting_position = R.string.audiofeedback_starting_position;
	public static final int audiofeedback_workout_finished = R.string.audiofeedback_workout_finished;
	public static final int audiofeedback_workout_paused = R.string.audiofeedback_workout_paused;
	public static final int audiofeedback_wrong_execution = R.string.audiofeedback_wrong_execution;
	/**
	 * Activity.setTitle(int) accepts an id such as app_name directly and resolves it itself.
	 */
	public static final int app_name = R.string.app_name;
	public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
	public static final int character_counter_content_description = R.string.character_counter_content_description;
	public static final int character_counter_pattern = R.string.character_counter_pattern;
	/**
	 * The connect_google_fit entries supply the general texts and the failed and success messages
	 * as separate resources, so a caller picks the field matching the outcome.
	 */
	public static final int connect_google_fit_benefits_description = R.string.connect_google_fit_benefits_description;
	public static final int connect_google_fit_failed = R.string.connect_google_fit_failed;
	public static final int connect_google_fit_general_description = R.string.connect_google_fit_general_description;
	public static final int connect_google_fit_keep_connected_benefits = R.string.connect_google_fit_keep_connected_benefits;
	public static final int connect_google_fit_success = R.string.connect_google_fit_success;
	public static final int crashlytics_confirm_data_security = R.string.crashlytics_confirm_data_security;
	public static final int crashlytics_consent_dialog_title = R.string.crashlytics_consent_dialog_title;
	public static final int crashyltics_consent_dialog_message = R.string.crashyltics_consent_dialog_message;
	public static final int disconnect_google_fit_failed = R.string.disconnect_google_fit_failed;
	public static final int disconnect_google_fit_success = R.string.disconnect_google_fit_success;
	/**
	 * The sixteen error_message_json entries are plain ids. This class holds no table linking them
	 * to error codes or exception types, so any such mapping is kept by the caller.
	 */
	public static final int error_message_json_access_denied = R.string.error_message_json_access_denied;
	public static final int error_message_json_account_not_verified = R.string.error_message_json_account_not_verified;
	public static final int error_message_json_api_not_supported = R.string.error_message_json_api_not_supported;
	public static final int error_message_json_method_exception = R.string.error_message_json_method_exception;
	public static final int error_message_json_missing_value = R.string.error_message_json_missing_value;
	public static final int error_message_json_no_error = R.string.error_message_json_no_error;
	public static final int error_message_json_no_result = R.string.error_message_json_no_result;
	public static final int error_message_json_parse_error = R.string.error_message_json_parse_error;
	public static final int error_message_json_sensor_already_in_use = R.string.error_message_json_sensor_already_in_use;
	public static final int error_message_json_unknown_device = R.string.error_message_json_unknown_device;
	public static final int error_message_json_unsupported_json_version = R.string.error_message_json_unsupported_json_version;
	public static final int error_message_json_unsupported_method = R.string.error_message_json_unsupported_method;
	public static final int error_message_json_unsupported_request = R.string.error_message_json_unsupported_request;
	public static final int error_message_json_user_already_exists = R.string.error_message_json_user_already_exists;
	public static final int error_message_json_wrong_credentials = R.string.error_message_json_wrong_credentials;
	public static final int error_message_json_wrong_value = R.string.error_message_json_wrong_value;
	/**
	 * error_must_be_checked is a string id, not a flag. A method that takes only a CharSequence,
	 * such as TextView.setError, needs a getString call first, because an int does not convert to
	 * CharSequence.
	 */
	public static final int error_must_be_checked = R.string.error_must_be_checked;
	/**
	 * The exercise_force entries are pull, push and push_pull, and the exercise_mechanic entries
	 * are compound, isolated and none. Each value is its own resource, so these fields carry no
	 * order or numeric meaning beyond being ids.
	 */
	public static final int exercise_force_pull = R.string.exercise_force_pull;
	public static final int exercise_force_push = R.string.exercise_force_push;
	public static final int exercise_force_push_pull = R.string.exercise_force_push_pull;
	public static final int exercise_mechanic_compound = R.string.exercise_mechanic_compound;
	public static final int exercise_mechanic_isolated = R.string.exercise_mechanic_isolated;
	public static final int exercise_mechanic_none = R.string.exercise_mechanic_none;
	public static final int fab_transformation_scrim_behavior = R.string.fab_transformation_scrim_behavior;
	public static final int fab_transformation_sheet_behavior = R.string.fab_transformation_sheet_behavior;
	public static final int google_fit_connected_description = R.string.google_fit_connected_description;
	/**
	 * AlertDialog.Builder takes ids directly in setTitle(int), setMessage(int) and the
	 * setPositiveButton, setNegativeButton and setNeutralButton overloads with an int first
	 * argument, which fits the title, message and three action entries here.
	 */
	public static final int google_fit_permission_rationale_dialog_message = R.string.google_fit_permission_rationale_dialog_message;
	public static final int google_fit_permission_rationale_dialog_negative_action = R.string.google_fit_permission_rationale_dialog_negative_action;
	public static final int google_fit_permission_rationale_dialog_neutral_action = R.string.google_fit_permission_rationale_dialog_neutral_action;
	public static final int google_fit_permission_rationale_dialog_positive_action = R.string.google_fit_permission_rationale_dialog_positive_action;
	public static final int google_fit_permission_rationale_dialog_title = R.string.google_fit_permission_rationale_dialog_title;
	/**
	 * gw_sharedprefs is an ordinary string resource like the rest. Its text follows the
	 * configuration at lookup time and can differ wherever a qualified resource folder overrides
	 * it.
	 */
	public static final int gw_sharedprefs = R.string.gw_sharedprefs;
	public static final int hide_bottom_view_on_scroll_behavior = R.string.hide_bottom_view_on_scroll_behavior;
	/**
	 * When hours_minutes_seconds or minutes_seconds is formatted with getString(int, Object...),
	 * the current locale also decides the digits used for numeric arguments.
	 */
	public static final int hours_minutes_seconds = R.string.hours_minutes_seconds;
	public static final int joda_time_android_date_time = R.string.joda_time_android_date_time;
	public static final int joda_time_android_preposition_for_date = R.string.joda_time_android_preposition_for_date;
	public static final int joda_time_android_preposition_for_time = R.string.joda_time_android_preposition_for_time;
	public static final int joda_time_android_relative_time = R.string.joda_time_android_relative_time;
	public static final int minutes_seconds = R.string.minutes_seconds;
	/**
	 * View.setContentDescription takes only a CharSequence, so a content description id such as
	 * this one has to be turned into text with getString before it reaches the view.
	 */
	public static final int mtrl_chip_close_icon_content_description = R.string.mtrl_chip_close_icon_content_description;
	/**
	 * none here is R.string.none and has a namesake in ViewIds from R.id, whose value differs
	 * because the resource types differ.
	 */
	public static final int no = R.string.no;
	public static final int none = R.string.none;
	public static final int ok = R.string.ok;
	public static final int password_toggle_content_description = R.string.password_toggle_content_description;
	/**
	 * The path_password entries are string resources too, read with getString like the others;
	 * nothing in this class separates them from display text.
	 */
	public static final int path_password_eye = R.string.path_password_eye;
	public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
	public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
	public static final int path_password_strike_through = R.string.path_password_strike_through;
	/**
	 * The two body sensors rationale entries are separate texts, one with denied in its name.
	 * Choosing between them is left to the caller, since this class only holds the ids.
	 */
	public static final int permission_denied_rationale_body_sensors = R.string.permission_denied_rationale_body_sensors;
	public static final int permission_rationale_body_sensors = R.string.permission_rationale_body_sensors;
	public static final int search_menu_title = R.string.search_menu_title;
	public static final int sensor_pos_unknown = R.string.sensor_pos_unknown;
	/**
	 * Snackbar.setAction accepts an int resource id together with a click listener, so
	 * snackbar_action_more can be passed without resolving it first.
	 */
	public static final int snackbar_action_more = R.string.snackbar_action_more;
	/**
	 * The five speed_category_short entries are declared in name order, so their order here should
	 * not be read as an order of speeds. Mapping a measured speed to one of them is the caller's
	 * job.
	 */
	public static final int speed_category_short_explosive = R.string.speed_category_short_explosive;
	public static final int speed_category_short_fast = R.string.speed_category_short_fast;
	public static final int speed_category_short_moderate = R.string.speed_category_short_moderate;
	public static final int speed_category_short_slow = R.string.speed_category_short_slow;
	public static final int speed_category_short_very_slow = R.string.speed_category_short_very_slow;
	public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
	/**
	 * Toast.makeText(Context, int, int) accepts a string id directly, so the two toast entries can
	 * be shown without a getString call.
	 */
	public static final int toast_google_fit_permission_rationale_negative_action_success = R.string.toast_google_fit_permission_rationale_negative_action_success;
	public static final int toast_google_fit_permission_rationale_neutral_action_success = R.string.toast_google_fit_permission_rationale_neutral_action_success;
	/**
	 * unknown_error is a general message separate from the error_message_json entries. Resource
	 * ids assigned by the build can shift when resources are added or removed, so no field here
	 * should be stored and read back across app versions.
	 */
	public static final int unknown_error = R.string.unknown_error;
}
