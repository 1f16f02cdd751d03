package activitytheme

/** Resolves theme attributes. */
interface ThemeAttrSource {
  /**
   * Returns the resolved value for the given theme attribute resource id.
   */
  fun resolveAttr(attrResId: Int): Int
}
