/*
 * Integer ids for twelve notification drawable resources, held as compile-time constants that are
 * inlined into callers.
 */
package app.resid;

public final class DrawableIds {
	/**
	 * Values are consecutive from 2131231075 to 2131231086 and follow alphabetical name order.
	 */
	public static final int notification_action_background = 2131231075;
	public static final int notification_bg = 2131231076;
	public static final int notification_bg_low = 2131231077;
	public static final int notification_bg_low_normal = 2131231078;
	public static final int notification_bg_low_pressed = 2131231079;
	public static final int notification_bg_normal = 2131231080;
	public static final int notification_bg_normal_pressed = 2131231081;
	public static final int notification_icon_background = 2131231082;
	public static final int notification_template_icon_bg = 2131231083;
	public static final int notification_template_icon_low_bg = 2131231084;
	public static final int notification_tile_bg = 2131231085;
	public static final int notify_panel_notification_icon_bg = 2131231086;

}
