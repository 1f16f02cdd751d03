/*
 * Id of one integer resource, held as an inlined compile-time constant.
 */
package app.resid;

public final class IntegerIds {
	public static final int status_bar_notification_info_maxnum = 2131427393;

}
