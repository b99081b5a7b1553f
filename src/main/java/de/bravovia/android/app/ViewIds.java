/*
 * Collects view ids from R.id into int constants on ViewIds. Generic widget ids such as action_bar
 * and search_src_text sit next to app-specific ones such as btn_connect_google_fit and
 * read_accept_privacy. Each field takes its value from the R field of the same name. Such ids are
 * what findViewById, View.getId and MenuItem.getItemId work with, and what View.setTag(int,
 * Object) accepts as a key. The class is final, has no methods and keeps no state beyond these
 * constants.
 */
package de.bravovia.android.app;

import de.bravovia.android.R;

public final class ViewIds {
    /**
     * findViewById searches the view it is called on and its descendants, and returns null when no
     * view there carries the id. A field here therefore only finds something in a hierarchy whose
     * layout or code assigned that id.
     */
    public static final int action0 = R.id.action0;
    public static final int action_bar = R.id.action_bar;
    public static final int action_bar_activity_content = R.id.action_bar_activity_content;
    public static final int action_bar_container = R.id.action_bar_container;
    public static final int action_bar_root = R.id.action_bar_root;
    public static final int action_bar_spinner = R.id.action_bar_spinner;
    public static final int action_bar_subtitle = R.id.action_bar_subtitle;
    public static final int action_bar_title = R.id.action_bar_title;
    public static final int action_container = R.id.action_container;
    public static final int action_context_bar = R.id.action_context_bar;
    public static final int action_divider = R.id.action_divider;
    public static final int action_image = R.id.action_image;
    public static final int action_menu_divider = R.id.action_menu_divider;
    public static final int action_menu_presenter = R.id.action_menu_presenter;
    public static final int action_mode_bar = R.id.action_mode_bar;
    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = R.id.action_mode_close_button;
    public static final int action_text = R.id.action_text;
    public static final int actions = R.id.actions;
    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
    public static final int activity_connect_google_fit = R.id.activity_connect_google_fit;
    /**
     * Constants named add, multiply, src_atop, src_in and src_over sit beside layout ids in R.id.
     * They are ints of the same kind, so nothing stops one being passed where a view id is
     * expected.
     */
    public static final int add = R.id.add;
    public static final int adjust_height = R.id.adjust_height;
    public static final int adjust_width = R.id.adjust_width;
    public static final int alertTitle = R.id.alertTitle;
    public static final int async = R.id.async;
    public static final int auto = R.id.auto;
    public static final int automatic = R.id.automatic;
    public static final int blocking = R.id.blocking;
    /**
     * Names such as bottom, center, fill and left are plain ints like the rest. A name says
     * nothing about which view carries it, and a view matches only if something assigned exactly
     * this value.
     */
    public static final int bottom = R.id.bottom;
    public static final int box_count = R.id.box_count;
    /**
     * findViewById is generic in its return type, so the assignment target decides the cast.
     * Reading btn_connect_google_fit into a variable of the wrong view class compiles but throws
     * ClassCastException at run time.
     */
    public static final int btn_connect_google_fit = R.id.btn_connect_google_fit;
    public static final int btn_disconnect_google_fit = R.id.btn_disconnect_google_fit;
    public static final int button = R.id.button;
    public static final int buttonPanel = R.id.buttonPanel;
    public static final int cancel_action = R.id.cancel_action;
    public static final int cancel_button = R.id.cancel_button;
    public static final int center = R.id.center;
    public static final int checkbox = R.id.checkbox;
    public static final int chronometer = R.id.chronometer;
    public static final int com_facebook_body_frame = R.id.com_facebook_body_frame;
    public static final int com_facebook_button_xout = R.id.com_facebook_button_xout;
    /**
     * com_facebook_device_auth_instructions has a namesake in StringIds taken from R.string.
     * String and id resources differ in the type bits of their ids, so the StringIds field would
     * not match a view given this id.
     */
    public static final int com_facebook_device_auth_instructions = R.id.com_facebook_device_auth_instructions;
    public static final int com_facebook_fragment_container = R.id.com_facebook_fragment_container;
    public static final int com_facebook_login_fragment_progress_bar = R.id.com_facebook_login_fragment_progress_bar;
    public static final int com_facebook_smart_instructions_0 = R.id.com_facebook_smart_instructions_0;
    public static final int com_facebook_smart_instructions_or = R.id.com_facebook_smart_instructions_or;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = R.id.com_facebook_tooltip_bubble_view_bottom_pointer;
    public static final int com_facebook_tooltip_bubble_view_text_body = R.id.com_facebook_tooltip_bubble_view_text_body;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = R.id.com_facebook_tooltip_bubble_view_top_pointer;
    public static final int confirmation_code = R.id.confirmation_code;
    /**
     * Views save and restore their state in a SparseArray keyed by id. Two views in one hierarchy
     * that share an id such as container therefore share one saved-state slot.
     */
    public static final int container = R.id.container;
    /**
     * content is the app's R.id.content, whose value carries the app's package byte. It differs
     * from the platform's android.R.id.content, and the two cannot be used interchangeably.
     */
    public static final int content = R.id.content;
    public static final int contentPanel = R.id.contentPanel;
    public static final int coordinator = R.id.coordinator;
    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;
    public static final int dark = R.id.dark;
    public static final int decor_content_parent = R.id.decor_content_parent;
    public static final int default_activity_button = R.id.default_activity_button;
    public static final int design_bottom_sheet = R.id.design_bottom_sheet;
    public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;
    public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
    public static final int design_menu_item_text = R.id.design_menu_item_text;
    public static final int design_navigation_view = R.id.design_navigation_view;
    public static final int display_always = R.id.display_always;
    public static final int edit_query = R.id.edit_query;
    public static final int end = R.id.end;
    public static final int end_padder = R.id.end_padder;
    public static final int expand_activities_button = R.id.expand_activities_button;
    public static final int expanded_menu = R.id.expanded_menu;
    public static final int fill = R.id.fill;
    public static final int filled = R.id.filled;
    public static final int fixed = R.id.fixed;
    public static final int forever = R.id.forever;
    public static final int ghost_view = R.id.ghost_view;
    public static final int googlefit_connect_description = R.id.googlefit_connect_description;
    public static final int group_divider = R.id.group_divider;
    /**
     * home likewise comes from the app's R.id, not android.R.id.home, so comparing
     * MenuItem.getItemId against this field does not match a menu item carrying the platform id.
     */
    public static final int home = R.id.home;
    public static final int icon = R.id.icon;
    public static final int icon_group = R.id.icon_group;
    public static final int icon_only = R.id.icon_only;
    public static final int image = R.id.image;
    /**
     * imageView3 and textView3 are used exactly as R names them. Renaming a layout id removes the
     * R field and breaks the matching line here at compile time.
     */
    public static final int imageView3 = R.id.imageView3;
    public static final int info = R.id.info;
    public static final int inline = R.id.inline;
    public static final int italic = R.id.italic;
    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int labeled = R.id.labeled;
    public static final int large = R.id.large;
    public static final int largeLabel = R.id.largeLabel;
    public static final int left = R.id.left;
    public static final int light = R.id.light;
    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;
    /**
     * link_privacy_policy and read_accept_privacy are ids only. This class says nothing about the
     * view types behind them, so the caller picks the type it reads them as.
     */
    public static final int link_privacy_policy = R.id.link_privacy_policy;
    public static final int listMode = R.id.listMode;
    public static final int list_item = R.id.list_item;
    public static final int masked = R.id.masked;
    public static final int media_actions = R.id.media_actions;
    public static final int message = R.id.message;
    public static final int messenger_send_button = R.id.messenger_send_button;
    public static final int mini = R.id.mini;
    public static final int mtrl_child_content_container = R.id.mtrl_child_content_container;
    /**
     * mtrl_internal_children_alpha_tag has tag in its name but is an R.id int like any other; how
     * it is used depends on the caller, not on this class.
     */
    public static final int mtrl_internal_children_alpha_tag = R.id.mtrl_internal_children_alpha_tag;
    public static final int multiply = R.id.multiply;
    public static final int navigation_header_container = R.id.navigation_header_container;
    public static final int never_display = R.id.never_display;
    /**
     * none here is R.id.none and differs from StringIds.none, which is a string id. The two fields
     * share only a simple name, so with static imports of both classes the bare name is ambiguous
     * and will not compile where used.
     */
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int notification_background = R.id.notification_background;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;
    public static final int open_graph = R.id.open_graph;
    public static final int outline = R.id.outline;
    public static final int page = R.id.page;
    public static final int parallax = R.id.parallax;
    public static final int parentPanel = R.id.parentPanel;
    public static final int parent_matrix = R.id.parent_matrix;
    public static final int pin = R.id.pin;
    public static final int progress_bar = R.id.progress_bar;
    public static final int progress_circular = R.id.progress_circular;
    public static final int progress_connect_google_fit = R.id.progress_connect_google_fit;
    public static final int progress_horizontal = R.id.progress_horizontal;
    public static final int radio = R.id.radio;
    public static final int read_accept_privacy = R.id.read_accept_privacy;
    public static final int right = R.id.right;
    public static final int right_icon = R.id.right_icon;
    public static final int right_side = R.id.right_side;
    public static final int save_image_matrix = R.id.save_image_matrix;
    public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
    public static final int save_scale_type = R.id.save_scale_type;
    public static final int screen = R.id.screen;
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
    public static final int scrollView = R.id.scrollView;
    public static final int scrollable = R.id.scrollable;
    public static final int search_badge = R.id.search_badge;
    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;
    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;
    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;
    public static final int search_plate = R.id.search_plate;
    public static final int search_src_text = R.id.search_src_text;
    public static final int search_voice_btn = R.id.search_voice_btn;
    public static final int select_dialog_listview = R.id.select_dialog_listview;
    public static final int selected = R.id.selected;
    public static final int shortcut = R.id.shortcut;
    public static final int small = R.id.small;
    public static final int smallLabel = R.id.smallLabel;
    public static final int snackbar_action = R.id.snackbar_action;
    public static final int snackbar_text = R.id.snackbar_text;
    public static final int spacer = R.id.spacer;
    public static final int split_action_bar = R.id.split_action_bar;
    public static final int src_atop = R.id.src_atop;
    public static final int src_in = R.id.src_in;
    public static final int src_over = R.id.src_over;
    public static final int standard = R.id.standard;
    public static final int start = R.id.start;
    public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
    public static final int stretch = R.id.stretch;
    public static final int submenuarrow = R.id.submenuarrow;
    public static final int submit_area = R.id.submit_area;
    public static final int tabMode = R.id.tabMode;
    /**
     * Any R.id value, such as tag_transition_group, is a valid key for View.setTag(int, Object).
     * That method throws IllegalArgumentException for keys that are not resource ids.
     */
    public static final int tag_transition_group = R.id.tag_transition_group;
    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
    /**
     * text, text2, title and similar generic ids can appear in several layouts at once.
     * findViewById returns the first match of its depth-first search, so the call has to start
     * from a view whose subtree holds only the intended one.
     */
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;
    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
    public static final int textView3 = R.id.textView3;
    public static final int text_input_password_toggle = R.id.text_input_password_toggle;
    public static final int textinput_counter = R.id.textinput_counter;
    public static final int textinput_error = R.id.textinput_error;
    public static final int textinput_helper_text = R.id.textinput_helper_text;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
    public static final int title_template = R.id.title_template;
    public static final int top = R.id.top;
    public static final int topPanel = R.id.topPanel;
    public static final int touch_outside = R.id.touch_outside;
    /**
     * Ids generated at run time with View.generateViewId never fall in the range the build assigns
     * to resource ids, so views given such ids cannot collide with any field here.
     */
    public static final int transition_current_scene = R.id.transition_current_scene;
    public static final int transition_layout_save = R.id.transition_layout_save;
    public static final int transition_position = R.id.transition_position;
    public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
    public static final int transition_transform = R.id.transition_transform;
    public static final int uniform = R.id.uniform;
    public static final int unknown = R.id.unknown;
    public static final int unlabeled = R.id.unlabeled;
    public static final int up = R.id.up;
    public static final int view_offset_helper = R.id.view_offset_helper;
    public static final int visible = R.id.visible;
    public static final int wide = R.id.wide;
    /**
     * Like every field here, wrap_content is a build-assigned id that can change when resources
     * are added or removed. It should not be written to storage and read back by another build of
     * the app.
     */
    public static final int wrap_content = R.id.wrap_content;
}
