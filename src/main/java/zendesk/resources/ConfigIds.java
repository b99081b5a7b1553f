/*
 * Holds four integer IDs as static final fields; the last is set in a static initializer, so it is
 * not a compile-time constant.
 */
package zendesk.resources;

public final class ConfigIds {

  public static final int abc_action_bar_embed_tabs = 2131034112;
  public static final int abc_allow_stacked_button_bar = 2131034113;
  public static final int abc_config_actionMenuItemAllCaps = 2131034114;
  public static final int zs_request_image_picker_full_screen;

  static {
    zs_request_image_picker_full_screen = 2131034120;
  }

}
