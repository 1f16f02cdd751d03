/*
 * Keeps process-wide display values in mutable static fields and converts dp to pixels with the
 * stored density.
 */
package app.player;

import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static float density = 1;
    public static Point screenSize = new Point();
    public static float fps = 60.0f;
    public static DisplayMetrics displayMetrics = new DisplayMetrics();


    public static int dpToPx(float dp) {
        if (dp == 0) {
            return 0;
        }
        // Rounds up, so a density of 2.5 and 3 dp give 7.5, returned as 8.
        return (int) Math.ceil(density * dp);
    }

}
