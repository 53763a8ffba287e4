/*
 * The program's start on its host, Robolectric: not a test, it asserts nothing. It starts the
 * stand-in server with stubs/server-data.json, lets Robolectric create the manifest's application
 * (App) and launches the manifest's launcher activity; then it writes a PNG of the screen to
 * target/screen.png and prints the texts that the screen shows. Run by `mvn -B -Pstart test`.
 */
package standin.launcher

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pelvivik.monitorbms.StandIn
import pelvivik.monitorbms.launch
import pelvivik.monitorbms.launchNext
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    companion object {
        // Started before Robolectric creates the application, whose onCreate already calls it.
        @get:ClassRule @JvmStatic val server = StandIn(File("stubs/server-data.json"))
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var activity: Activity = launch<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
        // An activity that forwards at once (StartActivity to LoginActivity) hands over to the next.
        while (activity.isFinishing) activity = launchNext<Activity>()?.get() ?: break
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("Screen: ${activity.javaClass.name} (target/screen.png)")
        texts(root).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull((view.text?.toString() ?: "").ifBlank { view.hint?.toString()?.let { "[$it]" } })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
