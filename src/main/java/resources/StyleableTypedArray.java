/*
 * Groups of int arrays, each paired with index constants whose names start with the array's name
 * and an underscore. A constant's value is a position within the array of that prefix, so
 * ColorStateListItem_lStar = 4 selects the fifth and last of the five ColorStateListItem values.
 * In every group the constants cover each position of their array exactly once.
 */
package resources;

/**
 * Holds only static constants. Each array lists its values in ascending numeric order, and the
 * index constants follow that order rather than the alphabetical order of their names.
 */
public final class StyleableTypedArray {
    /**
     * Position order wins over name order here: ColorStateListItem_android_color is 0 and
     * ColorStateListItem_alpha is 3. Reordering the ColorStateListItem array or inserting a value
     * means renumbering these five constants to match.
     */
    public static final int ColorStateListItem_alpha = 3;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_android_color = 0;
    public static final int ColorStateListItem_android_lStar = 2;
    public static final int ColorStateListItem_lStar = 4;
    /**
     * The ten FontFamilyFont indexes split into the five android_ names at 0 to 4 and the five
     * plain names at 5 to 9. This mirrors the array, whose first five values are far smaller than
     * its last five.
     */
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    /**
     * FontFamily has no android_ entries, so its seven indexes run 0 to 6 in name order.
     */
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int FontFamily_fontProviderSystemFontFamily = 6;
    /**
     * GenericDraweeHierarchy and SimpleDraweeView share most of their names and values. Here
     * actualImageScaleType holds index 0, and its value does not appear in the SimpleDraweeView
     * array.
     */
    public static final int GenericDraweeHierarchy_actualImageScaleType = 0;
    public static final int GenericDraweeHierarchy_backgroundImage = 1;
    public static final int GenericDraweeHierarchy_fadeDuration = 2;
    public static final int GenericDraweeHierarchy_failureImage = 3;
    public static final int GenericDraweeHierarchy_failureImageScaleType = 4;
    public static final int GenericDraweeHierarchy_overlayImage = 5;
    public static final int GenericDraweeHierarchy_placeholderImage = 6;
    public static final int GenericDraweeHierarchy_placeholderImageScaleType = 7;
    public static final int GenericDraweeHierarchy_pressedStateOverlayImage = 8;
    public static final int GenericDraweeHierarchy_progressBarAutoRotateInterval = 9;
    public static final int GenericDraweeHierarchy_progressBarImage = 10;
    public static final int GenericDraweeHierarchy_progressBarImageScaleType = 11;
    public static final int GenericDraweeHierarchy_retryImage = 12;
    public static final int GenericDraweeHierarchy_retryImageScaleType = 13;
    public static final int GenericDraweeHierarchy_roundAsCircle = 14;
    public static final int GenericDraweeHierarchy_roundBottomEnd = 15;
    public static final int GenericDraweeHierarchy_roundBottomLeft = 16;
    public static final int GenericDraweeHierarchy_roundBottomRight = 17;
    public static final int GenericDraweeHierarchy_roundBottomStart = 18;
    public static final int GenericDraweeHierarchy_roundTopEnd = 19;
    public static final int GenericDraweeHierarchy_roundTopLeft = 20;
    public static final int GenericDraweeHierarchy_roundTopRight = 21;
    public static final int GenericDraweeHierarchy_roundTopStart = 22;
    public static final int GenericDraweeHierarchy_roundWithOverlayColor = 23;
    public static final int GenericDraweeHierarchy_roundedCornerRadius = 24;
    public static final int GenericDraweeHierarchy_roundingBorderColor = 25;
    public static final int GenericDraweeHierarchy_roundingBorderPadding = 26;
    public static final int GenericDraweeHierarchy_roundingBorderWidth = 27;
    public static final int GenericDraweeHierarchy_viewAspectRatio = 28;
    /**
     * GradientColorItem_android_color has index 0, and the value at that index matches the first
     * value of ColorStateListItem.
     */
    public static final int GradientColorItem_android_color = 0;
    public static final int GradientColorItem_android_offset = 1;
    /**
     * Names here are listed alphabetically while values follow the array: startColor is 0,
     * endColor 1, type 2 and centerColor 7. Find an entry by its value, not by where it appears in
     * the list.
     */
    public static final int GradientColor_android_centerColor = 7;
    public static final int GradientColor_android_centerX = 3;
    public static final int GradientColor_android_centerY = 4;
    public static final int GradientColor_android_endColor = 1;
    public static final int GradientColor_android_endX = 10;
    public static final int GradientColor_android_endY = 11;
    public static final int GradientColor_android_gradientRadius = 5;
    public static final int GradientColor_android_startColor = 0;
    public static final int GradientColor_android_startX = 8;
    public static final int GradientColor_android_startY = 9;
    public static final int GradientColor_android_tileMode = 6;
    public static final int GradientColor_android_type = 2;
    /**
     * SimpleDraweeView starts with two values of its own, actualImageResource and actualImageUri,
     * so every name it shares with GenericDraweeHierarchy sits one position later. For example,
     * fadeDuration is 3 here against 2 there, and viewAspectRatio is 29 against 28.
     */
    public static final int SimpleDraweeView_actualImageResource = 0;
    public static final int SimpleDraweeView_actualImageUri = 1;
    public static final int SimpleDraweeView_backgroundImage = 2;
    public static final int SimpleDraweeView_fadeDuration = 3;
    public static final int SimpleDraweeView_failureImage = 4;
    public static final int SimpleDraweeView_failureImageScaleType = 5;
    public static final int SimpleDraweeView_overlayImage = 6;
    public static final int SimpleDraweeView_placeholderImage = 7;
    public static final int SimpleDraweeView_placeholderImageScaleType = 8;
    public static final int SimpleDraweeView_pressedStateOverlayImage = 9;
    public static final int SimpleDraweeView_progressBarAutoRotateInterval = 10;
    public static final int SimpleDraweeView_progressBarImage = 11;
    public static final int SimpleDraweeView_progressBarImageScaleType = 12;
    public static final int SimpleDraweeView_retryImage = 13;
    public static final int SimpleDraweeView_retryImageScaleType = 14;
    public static final int SimpleDraweeView_roundAsCircle = 15;
    public static final int SimpleDraweeView_roundBottomEnd = 16;
    public static final int SimpleDraweeView_roundBottomLeft = 17;
    public static final int SimpleDraweeView_roundBottomRight = 18;
    public static final int SimpleDraweeView_roundBottomStart = 19;
    public static final int SimpleDraweeView_roundTopEnd = 20;
    public static final int SimpleDraweeView_roundTopLeft = 21;
    public static final int SimpleDraweeView_roundTopRight = 22;
    public static final int SimpleDraweeView_roundTopStart = 23;
    public static final int SimpleDraweeView_roundWithOverlayColor = 24;
    public static final int SimpleDraweeView_roundedCornerRadius = 25;
    public static final int SimpleDraweeView_roundingBorderColor = 26;
    public static final int SimpleDraweeView_roundingBorderPadding = 27;
    public static final int SimpleDraweeView_roundingBorderWidth = 28;
    public static final int SimpleDraweeView_viewAspectRatio = 29;
    /**
     * Five values, addressed by the five ColorStateListItem_ constants.
     */
    public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968632, 2130969226};
    /**
     * Seven values for the FontFamily indexes 0 to 6.
     */
    public static final int[] FontFamily = new int[]{2130969102, 2130969103, 2130969104, 2130969105, 2130969106,
            2130969107, 2130969108};
    /**
     * Ten values; the five smaller ones come first, matching the android_ indexes 0 to 4.
     */
    public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969100,
            2130969109, 2130969110, 2130969111, 2130969970};
    /**
     * Twenty-nine values, matching the GenericDraweeHierarchy_ indexes 0 to 28.
     */
    public static final int[] GenericDraweeHierarchy = new int[]{2130968618, 2130968664, 2130969055, 2130969056,
            2130969057, 2130969479, 2130969506, 2130969507, 2130969535, 2130969539, 2130969540, 2130969541, 2130969568,
            2130969569, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969580, 2130969581, 2130969582,
            2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969983};
    /**
     * Twelve values for the GradientColor indexes 0 to 11.
     */
    public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = new int[]{16843173, 16844052};
    /**
     * Thirty values for indexes 0 to 29. From its third value onward it equals the
     * GenericDraweeHierarchy array from that array's second value, which is why shared names
     * differ by one.
     */
    public static final int[] SimpleDraweeView = new int[]{2130968617, 2130968619, 2130968664, 2130969055, 2130969056,
            2130969057, 2130969479, 2130969506, 2130969507, 2130969535, 2130969539, 2130969540, 2130969541, 2130969568,
            2130969569, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969580, 2130969581, 2130969582,
            2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969983};
}
