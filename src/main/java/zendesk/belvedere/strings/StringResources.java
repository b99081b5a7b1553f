/*
 * Holds a fixed table of named int constants and no methods or changing state. Each field is a
 * static final int set from a literal, so the compiler copies the number into every class that
 * uses it. Editing a value here takes effect there only after those classes are recompiled.
 */
package zendesk.belvedere.strings;

/**
 * Final, so it cannot be subclassed; every member is static, so no instance is needed to read a
 * value.
 */
public final class StringResources {
    /**
     * Values rise strictly from here to the end, in the same order as the names sort, and no two
     * are equal; two equal constants used as case labels in one switch would not compile.
     */
    public final static int abc_action_bar_home_description = 2131886081;
    public final static int abc_action_bar_up_description = 2131886082;
    public final static int abc_action_menu_overflow_description = 2131886083;
    public final static int abc_action_mode_done = 2131886084;
    public final static int abc_activity_chooser_view_see_all = 2131886085;
    public final static int abc_activitychooserview_choose_application = 2131886086;
    public final static int abc_capital_off = 2131886087;
    public final static int abc_capital_on = 2131886088;
    /**
     * Continues the numbering above without a gap, each value one more than the last; this one is
     * 2131886089, eight past the first entry.
     */
    public final static int abc_font_family_body_1_material = 2131886089;
    public final static int abc_font_family_body_2_material = 2131886090;
    public final static int abc_font_family_button_material = 2131886091;
    public final static int abc_font_family_caption_material = 2131886092;
    public final static int abc_font_family_display_1_material = 2131886093;
    public final static int abc_font_family_display_2_material = 2131886094;
    public final static int abc_font_family_display_3_material = 2131886095;
    public final static int abc_font_family_display_4_material = 2131886096;
    public final static int abc_font_family_headline_material = 2131886097;
    public final static int abc_font_family_menu_material = 2131886098;
    public final static int abc_font_family_subhead_material = 2131886099;
    public final static int abc_font_family_title_material = 2131886100;
    /**
     * Numbering jumps here from 2131886100 to 2131886111, skipping ten values, so no constant
     * should be computed from its neighbour.
     */
    public final static int abc_search_hint = 2131886111;
    public final static int abc_searchview_description_clear = 2131886112;
    public final static int abc_searchview_description_query = 2131886113;
    public final static int abc_searchview_description_search = 2131886114;
    public final static int abc_searchview_description_submit = 2131886115;
    public final static int abc_searchview_description_voice = 2131886116;
    public final static int abc_shareactionprovider_share_with = 2131886117;
    public final static int abc_shareactionprovider_share_with_application = 2131886118;
    public final static int abc_toolbar_collapse_description = 2131886119;
    public final static int appbar_scrolling_view_behavior = 2131886198;
    /**
     * Seventeen consecutive values, 2131886233 through 2131886249, cover every name with the
     * belvedere prefix.
     */
    public final static int belvedere_dialog_camera = 2131886233;
    public final static int belvedere_dialog_gallery = 2131886234;
    public final static int belvedere_fam_desc_collapse_fam = 2131886235;
    public final static int belvedere_fam_desc_expand_fam = 2131886236;
    public final static int belvedere_fam_desc_open_gallery = 2131886237;
    public final static int belvedere_fam_desc_open_google_photos = 2131886238;
    public final static int belvedere_image_stream_file_too_large = 2131886239;
    public final static int belvedere_image_stream_title = 2131886240;
    public final static int belvedere_image_stream_unknown_app = 2131886241;
    public final static int belvedere_permissions_denied = 2131886242;
    public final static int belvedere_sdk_fpa_suffix_v2 = 2131886243;
    public final static int belvedere_stream_item_camera_tile_desc = 2131886244;
    public final static int belvedere_stream_item_select_file_desc = 2131886245;
    public final static int belvedere_stream_item_select_image_desc = 2131886246;
    public final static int belvedere_stream_item_unselect_file_desc = 2131886247;
    public final static int belvedere_stream_item_unselect_image_desc = 2131886248;
    public final static int belvedere_toolbar_desc_collapse = 2131886249;
    public final static int bottom_sheet_behavior = 2131886258;
    public final static int character_counter_pattern = 2131886267;
    /**
     * Jumps by 320 from the previous entry; the four path entries below follow on from 2131886588.
     */
    public final static int password_toggle_content_description = 2131886587;
    public final static int path_password_eye = 2131886588;
    public final static int path_password_eye_mask_strike_through = 2131886589;
    public final static int path_password_eye_mask_visible = 2131886590;
    public final static int path_password_strike_through = 2131886591;
    public final static int search_menu_title = 2131886734;
    /**
     * Last and largest value, 2131886825; a new entry keeps the table ascending only if its name
     * and value both sort into the same place.
     */
    public final static int status_bar_notification_info_overflow = 2131886825;
}
