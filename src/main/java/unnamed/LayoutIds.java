/*
 * Publishes a flat set of named int constants with no behavior. Some get their value in the
 * declaration and others in the static block, and callers see the two groups differently. Declared
 * values are compile-time constants copied into the code that reads them. Block-assigned ones are
 * read from this class at run time, after it is initialized. No two fields share a value.
 */
package unnamed;

public final class LayoutIds {
  /**
   * A blank final: the static block must assign it exactly once, or the class does not compile.
   */
  public static final int abc_action_bar_title_item;

  public static final int abc_action_menu_layout;

  public static final int abc_action_menu_item_layout;

  public static final int abc_action_mode_close_item_material;

  public static final int abc_activity_chooser_view_list_item;

  public static final int abc_activity_chooser_view;

  public static final int abc_cascading_menu_item_layout;

  public static final int abc_dialog_title_material;

  public static final int abc_expanded_menu_layout;

  public static final int abc_list_menu_item_icon;

  public static final int abc_list_menu_item_checkbox;

  public static final int abc_list_menu_item_radio;

  public static final int abc_list_menu_item_layout;

  public static final int abc_popup_menu_item_layout;

  public static final int abc_popup_menu_header_item_layout;

  public static final int abc_screen_simple;

  public static final int abc_screen_simple_overlay_action_mode;

  public static final int abc_screen_toolbar;

  public static final int abc_search_dropdown_item_icons_2line;

  public static final int abc_search_view;

  public static final int abc_tooltip;

  public static final int support_simple_spinner_dropdown_item;

  /**
   * As a compile-time constant, this value is copied into callers when they compile, so changing
   * it means rebuilding them. It can also serve as a switch case label, which the block-assigned
   * fields cannot.
   */
  public static final int select_dialog_multichoice_material = 2131558612;

  public static final int select_dialog_singlechoice_material = 2131558613;

  public static final int select_dialog_item_material = 2131558611;

  public static final int custom_dialog = 2131558483;

  public static final int abc_action_mode_bar = 2131558420;

  public static final int abc_alert_dialog_title_material = 2131558426;

  public static final int abc_alert_dialog_button_bar_material = 2131558424;

  public static final int abc_alert_dialog_material = 2131558425;

  public static final int abc_select_dialog_material = 2131558442;

  public static final int notification_action = 2131558578;

  public static final int notification_action_tombstone = 2131558579;

  public static final int notification_template_custom_big = 2131558586;

  public static final int notification_template_part_time = 2131558592;

  public static final int notification_template_part_chronometer = 2131558591;

  public static final int notification_template_icon_group = 2131558587;

  public static final int abc_screen_content_include = 2131558436;

  public static final int abc_action_bar_up_container = 2131558417;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Assignment order here differs from declaration order, which has no effect since no
    // assignment reads another field.
    abc_action_bar_title_item = 2131558416;
    abc_action_menu_item_layout = 2131558418;
    abc_action_menu_layout = 2131558419;
    abc_action_mode_close_item_material = 2131558421;
    abc_activity_chooser_view = 2131558422;
    abc_activity_chooser_view_list_item = 2131558423;
    abc_cascading_menu_item_layout = 2131558427;
    abc_dialog_title_material = 2131558428;
    abc_expanded_menu_layout = 2131558429;
    abc_list_menu_item_checkbox = 2131558430;
    abc_list_menu_item_icon = 2131558431;
    abc_list_menu_item_layout = 2131558432;
    abc_list_menu_item_radio = 2131558433;
    abc_popup_menu_header_item_layout = 2131558434;
    abc_popup_menu_item_layout = 2131558435;
    abc_screen_simple = 2131558437;
    abc_screen_simple_overlay_action_mode = 2131558438;
    abc_screen_toolbar = 2131558439;
    abc_search_dropdown_item_icons_2line = 2131558440;
    abc_search_view = 2131558441;
    abc_tooltip = 2131558443;
    // Each blank final above gets its value in this block, so a new blank final needs its own
    // assignment here.
    support_simple_spinner_dropdown_item = 2131558621;
  }
}
