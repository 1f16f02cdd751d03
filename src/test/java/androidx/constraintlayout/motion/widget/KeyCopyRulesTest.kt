package androidx.constraintlayout.motion.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.utils.ViewSpline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.HashMap
import java.util.HashSet

class KeyCopyRulesTest {

    private class Key : d_2() {
        override fun a(splineSet: HashMap<String, ViewSpline>) = Unit
        override fun clone(): d_2 = Key().c(this)
        override fun d(attributes: HashSet<String>) = Unit
        override fun e(context: Context, attrs: AttributeSet) = Unit
    }

    @Test
    fun tagsMatchTheWholePatternAndValuesParseFromText() {
        val key = Key()
        assertFalse(key.f("button1"))
        key.c = "button\\d"
        assertTrue(key.f("button1"))
        assertFalse(key.f("button12"))
        assertTrue(key.j("TRUE"))
        assertFalse(key.j("yes"))
        assertEquals(2.5f, key.k("2.5"), 0f)
        assertEquals(7, key.l(7))
        key.g(40)
        assertEquals(40, (key.clone() as Key).a)
    }
}
