package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintAttribute;

import java.util.HashMap;
import java.util.HashSet;

abstract public class d_2 {
    public static int f = -1;
    /**
     * a and b both start at f, -1, until g, i or c sets them.
     */
    int a = f;
    int b = f;
    String c = null;
    abstract public void a(HashMap<String, androidx.constraintlayout.motion.utils.ViewSpline> splineSet);
    protected int d;
    HashMap<String,ConstraintAttribute> e;

    public d_2() {
    }

    @Override
    abstract public d_2 clone();

    abstract void d(HashSet<String> attributes);

    public void h(HashMap<String, Integer> intAttributes) {
    }

    public d_2 c(d_2 src) {
        a = src.a;
        b = src.b;
        c = src.c;
        d = src.d;
        // Copies the map reference, so this object and src share the same map afterwards.
        e = src.e;
        return this;
    }

    boolean f(String tag) {
        // A null pattern or tag never matches. Otherwise the whole tag must match c as a regular
        // expression.
        if (c == null || tag == null) {
            return false;
        }
        return tag.matches(c);
    }

    abstract void e(Context context, AttributeSet attrs);

    public void g(int position) {
        a = position;
    }

    public d_2 i(int type) {
        this.b = type;
        return this;
    }

    boolean j(Object value) {
        if (value instanceof Boolean) {
            return (boolean) value;
        }
        // Non-Boolean values are parsed from toString, so any text other than "true", ignoring
        // case, gives false. A null value throws.
        return Boolean.parseBoolean(value.toString());
    }
    float k(Object value) {
        if (value instanceof Float) {
            return (float) value;
        }
        // Text that does not parse as a number throws NumberFormatException.
        return Float.parseFloat(value.toString());
    }
    int l(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return Integer.parseInt(value.toString());
    }
}
