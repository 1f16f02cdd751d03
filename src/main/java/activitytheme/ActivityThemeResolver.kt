/*
 * Supplies theme attribute values by resolving them as colors against the injected Activity's
 * theme through ThemeUtils.
 */
package activitytheme

import android.app.Activity
import theme.ThemeUtils
import javax.inject.Inject

class ActivityThemeResolver @Inject constructor(
  private val activity: Activity
) : ThemeAttrSource {
  override fun resolveAttr(attrResId: Int): Int =
    ThemeUtils.getColor(activity, attrResId)
}
