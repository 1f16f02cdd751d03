/*
 * Integer ids for dimension resources, held as compile-time constants that callers inline, so a
 * literal value changed here reaches users only after they are rebuilt.
 */
package app.resid;

public final class DimenIds {
	/**
	 * The seven compat entries take the consecutive values 2131165270 through 2131165276, in
	 * alphabetical name order.
	 */
	public static final int compat_button_inset_horizontal_material = 2131165270;
	public static final int compat_button_inset_vertical_material = 2131165271;
	public static final int compat_button_padding_horizontal_material = 2131165272;
	public static final int compat_button_padding_vertical_material = 2131165273;
	public static final int compat_control_corner_material = 2131165274;
	public static final int compat_notification_large_icon_max_height = 2131165275;
	public static final int compat_notification_large_icon_max_width = 2131165276;
	/**
	 * The fifteen notification entries run consecutively from 2131165926 to 2131165940 in
	 * alphabetical name order, as a separate block from the compat entries.
	 */
	public static final int notification_action_icon_size = 2131165926;
	public static final int notification_action_text_size = 2131165927;
	public static final int notification_big_circle_margin = 2131165928;
	public static final int notification_content_margin_start = 2131165929;
	public static final int notification_large_icon_height = 2131165930;
	public static final int notification_large_icon_width = 2131165931;
	public static final int notification_main_column_padding_top = 2131165932;
	public static final int notification_media_narrow_margin = 2131165933;
	public static final int notification_right_icon_size = 2131165934;
	public static final int notification_right_side_padding_top = 2131165935;
	public static final int notification_small_icon_background_padding = 2131165936;
	public static final int notification_small_icon_size_as_large = 2131165937;
	public static final int notification_subtext_size = 2131165938;
	public static final int notification_top_pad = 2131165939;
	public static final int notification_top_pad_large_text = 2131165940;

}
