package d9;

import kotlin.LazyThreadSafetyMode;

/**
 * Both factories only forward to h_2; the one taking no mode leaves that choice to h_2.
 */
public final class g_2 extends i_2 {
    public static f_2 a(LazyThreadSafetyMode mode, n9.a_2 initializer) {
        return h_2.a(mode, initializer);
    }

    public static f_2 b(n9.a_2 initializer) {
        return h_2.b(initializer);
    }
}
