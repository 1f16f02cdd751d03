/*
 * Runs the app from its manifest under Robolectric and prints and draws whatever screen it settles
 * on, acting as a command rather than a check. The start test resolves the launcher and launches
 * it. It then keeps launching each activity the shadow application records as started until none
 * is left, so the last screen in a chain of activities is the one reported. Every launch is
 * followed by idle, which alternates looper runs with real sleeps so background threads can post
 * their results back.
 */
package start

import app.di2.InjectorHelper
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command: launches the manifest's launcher activity the way Android does (with
 * -Dstart.url=URL as a VIEW intent), follows the activities it starts, then prints the screen
 * showing with its visible texts and writes its picture next to the test classes
 * (target/start-screen.png), or to -Dstart.png=FILE.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val url = System.getProperty("start.url")
        val intent = if (url.isNullOrEmpty()) {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }.setPackage(app.packageName)
        // The first matching activity is used, and first throws if the manifest declares none for
        // this intent.
        val launcher = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo.name
        intent.setClassName(app, launcher)
        println("START app=" + app.javaClass.name + " launcher=" + launcher + (if (url.isNullOrEmpty()) "" else " url=" + url))
        // Prints the class of the injector the application provides, showing which dependency
        // graph is in use.
        println("GRAPH " + InjectorHelper.getInjector(app).javaClass.name)

        var activity = launch(intent)
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            println("STARTED " + next.component?.className)
            activity = launch(next)
        }
        idle()
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collectTexts(root, texts)
        println("SCREEN " + activity.javaClass.name)
        texts.forEach { println("TEXT " + it) }

        // coerceAtLeast(1) keeps createBitmap from receiving a zero size when the root has not
        // been laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // next to the build's test classes (target/start-screen.png for the plain build)
        val config = java.util.Properties()
        javaClass.classLoader.getResourceAsStream("com/android/tools/test_config.properties")?.use { config.load(it) }
        // Robolectric's test config names the packaged resources file, whose folder is the build
        // output; when the config is absent, the plain build's target path is assumed.
        val buildDir = File(config.getProperty("android_resource_apk", "target/resources.ap_")).parentFile
        val png = File(System.getProperty("start.png") ?: File(buildDir, "start-screen.png").path)
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG " + png.absolutePath)
        assertTrue(png.length() > 0)
    }

    private fun idle() {
        // 20 rounds of idling with 25 ms sleeps add up to roughly half a second of real time.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return activity
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        // Hidden subtrees are skipped entirely, and only non-blank TextView texts are kept, in
        // depth-first order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}
