/*
 * Checks that a bitmap from UnpooledBitmapFactory has the requested size and is recycled as soon
 * as its reference is closed.
 */
package app.bitmap.factory

import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BitmapFactoryRulesTest {

    @Test
    fun unpooledBitmapsAreRecycledWhenTheirReferenceCloses() {
        val ref = UnpooledBitmapFactory().createBitmap(3, 2, Bitmap.Config.ARGB_8888)
        val bitmap = ref.get()
        assertEquals(3, bitmap.width)
        assertEquals(2, bitmap.height)
        assertFalse(bitmap.isRecycled)
        // Closing the reference is what recycles the bitmap. Nothing else frees it here.
        ref.close()
        assertTrue(bitmap.isRecycled)
    }
}
