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

    private class PlainKey : Key() {
        override fun addValues(splineSet: HashMap<String, ViewSpline>) = Unit
        override fun setValue(tag: String, value: Any) = Unit
        override fun clone(): Key = PlainKey().copy(this)
        override fun getAttributeNames(attributes: HashSet<String>) = Unit
        override fun load(context: Context, attrs: AttributeSet) = Unit
    }

    @Test
    fun tagsMatchTheWholePatternAndValuesParseFromText() {
        val key = PlainKey()
        assertFalse(key.matches("button1"))
        key.mTargetString = "button\\d"
        assertTrue(key.matches("button1"))
        assertFalse(key.matches("button12"))
        assertTrue(key.toBoolean("TRUE"))
        assertFalse(key.toBoolean("yes"))
        assertEquals(2.5f, key.toFloat("2.5"), 0f)
        assertEquals(7, key.toInt(7))
        key.setFramePosition(40)
        assertEquals(40, (key.clone() as PlainKey).mFramePosition)
    }
}
