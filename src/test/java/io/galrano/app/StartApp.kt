package io.galrano.app

import android.app.Activity
import android.net.Uri
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import org.junit.Test
import io.galrano.glyph_crypto.GlyphCryptoRunner
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The README's start command (not a test of its own; surefire runs it only when named):
 * launches the manifest's launcher activity as Android would, follows the activities it starts,
 * lets the app settle and prints the visible texts and the current destination, and saves the
 * window as target/start.png. Options: -Dstart.data=URI, -Dstart.extras=k=v,..., then
 * -Dstart.user=email:password (an account and user on the server stand-in), then
 * -Dstart.type=viewId=text,... and -Dstart.click=viewId,... for a scripted sign-in.
 */
@RunWith(GlyphCryptoRunner::class)
class StartApp {
    /**
     * An empty property counts as absent.
     */
    private fun prop(name: String) = System.getProperty("start.$name")?.takeIf { it.isNotEmpty() }

    @Test
    fun start() {
        val server = Screen.serve()
        // Split at the first colon: the password may contain colons, the email may not.
        prop("user")?.let { Screen.user(server, it.substringBefore(":"), it.substringAfter(":")) }
        val ctx = RuntimeEnvironment.getApplication()
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
        prop("data")?.let { intent.data = Uri.parse(it) }
        // Each pair splits at its first "=": values may hold "=", but never commas.
        prop("extras")?.split(",")?.forEach { intent.putExtra(it.substringBefore("="), it.substringAfter("=")) }
        // The same settle time is used after the launch and after every click.
        val settle = prop("settle")?.toLong() ?: 3000L
        var activity = Screen.settle(Screen.launch(intent), settle)
        // All typing happens before any click.
        prop("type")?.split(",")?.forEach { Screen.type(activity, it.substringBefore("="), it.substringAfter("=")) }
        // Settling after each click lets a newly started activity take the next click.
        prop("click")?.split(",")?.forEach { Screen.view(activity, it).performClick(); activity = Screen.settle(activity, settle) }
        report(activity)
        server.stop()
    }

    private fun report(activity: Activity) {
        println("activity: ${activity.javaClass.name}")
        println("destination: ${Screen.destination(activity) ?: "-"}")
        Screen.texts(activity).forEach { println("text: $it") }
        // No native graphics here (Robolectric's native runtime has no linux-aarch64 build): the PNG
        // draws each visible view's frame and text where the layout put it.
        val root = activity.window.decorView
        // At least 1×1: a BufferedImage with zero width or height throws.
        val img = BufferedImage(maxOf(root.width, 1), maxOf(root.height, 1), BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, img.width, img.height)
        val at = IntArray(2)
        for (v in Screen.visible(root)) {
            v.getLocationInWindow(at)
            g.color = if (v is Button || v is EditText) Color.GRAY else Color(230, 230, 230)
            // Only leaf views get a frame; groups would box their children.
            if (v !is ViewGroup) g.drawRect(at[0], at[1], v.width, v.height)
            if (v is TextView) {
                g.color = if (v.text.isNullOrEmpty()) Color.GRAY else Color.BLACK
                // An empty field shows its hint in gray; y is the view's middle plus 5, near the
                // text baseline.
                g.drawString(v.text?.toString().orEmpty().ifEmpty { v.hint?.toString().orEmpty() }, at[0] + 4, at[1] + v.height / 2 + 5)
            }
        }
        // -Dstart.png sets another output path.
        val out = File(prop("png") ?: "target/start.png")
        ImageIO.write(img, "png", out)
        println("png: ${out.absolutePath}")
    }
}
