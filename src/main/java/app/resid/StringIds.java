/*
 * Id of one string resource, held as an inlined compile-time constant.
 */
package app.resid;

public final class StringIds {
	public static final int status_bar_notification_info_overflow = 2131952243;

}
