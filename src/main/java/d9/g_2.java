package d9;

import kotlin.LazyThreadSafetyMode;

/**
 * Both factories only forward to h_2; the one taking no mode leaves that choice to h_2.
 */
public final class g_2 {
    public static <T> kotlin.Lazy<T> a(LazyThreadSafetyMode mode, kotlin.jvm.functions.Function0<? extends T> initializer) {
        return kotlin.LazyKt.lazy(mode, initializer);
    }

    public static <T> kotlin.Lazy<T> b(kotlin.jvm.functions.Function0<? extends T> initializer) {
        return kotlin.LazyKt.lazy(initializer);
    }
}
