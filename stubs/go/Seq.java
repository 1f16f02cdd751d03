// Stand-in for gomobile's go.Seq (the native Go runtime bridge of the v2ray core, not served):
// only keeps the context it is given.
package go;

public class Seq {
    private static Object context;

    public static void setContext(Object ctx) {
        context = ctx;
    }

    public static Object getContext() {
        return context;
    }
}
