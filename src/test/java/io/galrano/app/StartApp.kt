package io.galrano.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The README's start command (not a test of its own; surefire runs it only when named):
 * launches the manifest's launcher activity as Android would, follows the activities it starts,
 * lets the app settle and prints the visible texts and the current destination, and saves the
 * window as target/start.png. Options: -Dstart.data=URI, -Dstart.extras=k=v,..., then
 * -Dstart.type=viewId=text,... and -Dstart.click=viewId,... for a scripted sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private fun prop(name: String) = System.getProperty("start.$name")?.takeIf { it.isNotEmpty() }

    @Test
    fun start() {
        val ctx = RuntimeEnvironment.getApplication()
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
        prop("data")?.let { intent.data = Uri.parse(it) }
        prop("extras")?.split(",")?.forEach { intent.putExtra(it.substringBefore("="), it.substringAfter("=")) }
        var activity = launch(intent)
        activity = settle(activity)
        prop("type")?.split(",")?.forEach { (find(activity, it.substringBefore("=")) as EditText).setText(it.substringAfter("=")) }
        prop("click")?.split(",")?.forEach { find(activity, it).performClick(); activity = settle(activity) }
        report(activity)
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Runs the main looper (and the app's background work) for start.settle ms, following started activities. */
    private fun settle(first: Activity): Activity {
        var activity = first
        val end = System.currentTimeMillis() + (prop("settle")?.toLong() ?: 3000L)
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { activity = launch(it) }
            Thread.sleep(50)
        }
        return activity
    }

    private fun find(activity: Activity, idName: String): View {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        return activity.window.decorView.findViewById(id) ?: error("no view $idName on screen")
    }

    private fun visible(root: View): List<View> =
        if (!root.isShown) emptyList()
        else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visible(g.getChildAt(it)) } } ?: emptyList())

    private fun report(activity: Activity) {
        val nav = (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<NavHostFragment>()?.firstOrNull()
        val dest = nav?.navController?.currentDestination
        println("activity: ${activity.javaClass.name}")
        println("destination: " + (dest?.let { activity.resources.getResourceEntryName(it.id) + " (" + it.label + ")" } ?: "-"))
        val views = visible(activity.window.decorView)
        views.filterIsInstance<TextView>().forEach { v ->
            val text = v.text?.toString().orEmpty().ifEmpty { v.hint?.let { "[$it]" } ?: "" }
            if (text.isNotBlank()) println("text: $text")
        }
        // No native graphics here (Robolectric's native runtime has no linux-aarch64 build): the PNG
        // draws each visible view's frame and text where the layout put it.
        val root = activity.window.decorView
        val img = BufferedImage(maxOf(root.width, 1), maxOf(root.height, 1), BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, img.width, img.height)
        val at = IntArray(2)
        for (v in views) {
            v.getLocationInWindow(at)
            g.color = if (v is Button || v is EditText) Color.GRAY else Color(230, 230, 230)
            if (v !is ViewGroup) g.drawRect(at[0], at[1], v.width, v.height)
            if (v is TextView) {
                g.color = if (v.text.isNullOrEmpty()) Color.GRAY else Color.BLACK
                g.drawString(v.text?.toString().orEmpty().ifEmpty { v.hint?.toString().orEmpty() }, at[0] + 4, at[1] + v.height / 2 + 5)
            }
        }
        val out = File(prop("png") ?: "target/start.png")
        ImageIO.write(img, "png", out)
        println("png: ${out.absolutePath}")
    }
}
