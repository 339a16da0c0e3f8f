/*
 * Holds int drawable identifiers for notification backgrounds and icons, plus one vector entry, so
 * other code can refer to these drawables by number without resource lookups.
 */
package unnamed;

public final class DrawableIds {
   public static final int notification_action_background = 2131231033;
   public static final int notification_bg = 2131231034;
   public static final int notification_bg_low = 2131231035;
   public static final int notification_bg_low_normal = 2131231036;
   public static final int notification_bg_low_pressed = 2131231037;
   public static final int notification_bg_normal = 2131231038;
   public static final int notification_bg_normal_pressed = 2131231039;
   public static final int notification_icon_background = 2131231040;
   public static final int notification_template_icon_bg = 2131231041;
   public static final int notification_template_icon_low_bg = 2131231042;
   public static final int notification_tile_bg = 2131231043;
   public static final int notify_panel_notification_icon_bg = 2131231044;
   /**
    * Because this field gets its value in the static block and not at its declaration, it is not a
    * compile-time constant, so other classes read it at run time instead of copying the value in.
    */
   public static final int abc_vector_test;

   static {
      abc_vector_test = 2131230822;
   }
}
