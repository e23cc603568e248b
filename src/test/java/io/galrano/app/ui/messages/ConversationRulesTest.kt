package io.galrano.app.ui.messages

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.messages.MessageAdapter
import app.messages.MessageDelegate
import app.messages.MessageViewModel
import app.messages.PlainMessageViewHolder
import app.messages.ThreadMessageAdapter
import io.galrano.app.ChatInputFragment
import io.galrano.glyph_crypto.GlyphCryptoRunner
import kotlinx.coroutines.launch
import messaging.models.ContentType
import messaging.models.MessageData
import messaging.models.MessageType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.ZoneId
import java.util.Base64
import javax.imageio.ImageIO

/** The rules under the conversation screens: reply counts on a row, and the picture size limits of the chat input. */
@RunWith(GlyphCryptoRunner::class)
class ConversationRulesTest {
    /**
     * Each test gets a fresh, fully set-up activity, so views can be inflated and lifecycleScope
     * is live.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private val rows = object : MessageDelegate {
        override fun getThemeName() = "light"
        override fun onMessageLongPressed(message: MessageViewModel) {}
        override fun onMessageSelected(message: MessageViewModel) {}
    }

    /**
     * The sequence field carries the reply count the row shows; null and 0 both mean no replies.
     */
    private fun message(replies: Int?) = MessageViewModel(MessageData("m", "a", "g", "", "u", MessageType.content,
        Instant.now(), "hi", ContentType.plain).also { it.sequence = replies; it.deletedAt = Instant.now().minusSeconds(120) }, ZoneId.of("UTC"))

    /** The reply indicator of a plain row in the group list (showReplies) for a message with this many replies. */
    private fun indicator(replies: Int?): Pair<Int, String> {
        val parent = FrameLayout(activity)
        val adapter = MessageAdapter(arrayListOf(message(replies)), activity, ZoneId.of("UTC"), rows, activity.lifecycleScope)
        // View type 3 gives the plain row holder here; any other holder fails the cast with a
        // ClassCastException.
        val holder = adapter.onCreateViewHolder(parent, 3) as PlainMessageViewHolder
        adapter.onBindViewHolder(holder, 0)
        return holder.replyIndicator.visibility to holder.replyCountView.text.toString()
    }

    @Test
    fun replyCountsShowOnGroupRowsOnly() {
        // Null and 0 both hide the indicator. One reply reads "Reply", not "1 reply"; more replies
        // read "N replies".
        assertEquals(View.GONE, indicator(null).first)
        assertEquals(View.GONE, indicator(0).first)
        assertEquals(View.VISIBLE to "Reply", indicator(1))
        assertEquals(View.VISIBLE to "3 replies", indicator(3))
        // in the thread screen the rows show no count
        val thread = ThreadMessageAdapter(message(3), arrayListOf(message(2)), ThreadFragment(), activity, ZoneId.of("UTC"), activity.lifecycleScope)
        // The row's own view type is used here, so the check covers whatever holder the thread
        // adapter picks for a plain message.
        val holder = thread.onCreateViewHolder(FrameLayout(activity), thread.getItemViewType(0)) as PlainMessageViewHolder
        thread.onBindViewHolder(holder, 0)
        assertEquals(View.GONE, holder.replyIndicator.visibility)
    }

    /** The size of the JPEG the chat input puts into its editor for a picked picture of this size. */
    private fun inserted(input: ChatInputFragment, w: Int, h: Int): List<Int> {
        val uri = Uri.parse("content://photos.example/$w/$h")
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        // insertImage suspends, so it runs on the fragment's scope, and idling the main looper
        // lets it reach the editor.
        input.lifecycleScope.launch { input.insertImage(uri) }
        shadowOf(Looper.getMainLooper()).idle()
        val web = shadowOf(input.requireView().findViewById<WebView>(io.galrano.app.R.id.webView))
        // The editor's JavaScript callback is answered with null so the insert can carry on, and
        // the looper is idled again to finish it.
        web.lastEvaluatedJavascriptCallback.onReceiveValue(null)
        shadowOf(Looper.getMainLooper()).idle()
        // The JPEG comes back from the base64 text quoted inside the last insertImage('...') call
        // sent to the editor.
        val jpeg = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(web.lastEvaluatedJavascript.substringAfter("insertImage('").substringBefore("'"))))
        return listOf(jpeg.width, jpeg.height)
    }

    @Test
    fun picturesOver5MiBAreScaledToALongSideOf2560() {
        val input = ChatInputFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, input).commitNow()
        // The threshold is 5 MiB = 5 × 1,048,576 = 5,242,880 bytes, and 1000 × 1000 × 4 =
        // 4,000,000 is below it.
        assertEquals(listOf(1000, 1000), inserted(input, 1000, 1000))  // 4 MB at 4 bytes a pixel: kept
        // 4000 × 3000 × 4 = 48,000,000 bytes. The scale is 2560 / 4000 = 0.64, so the height
        // becomes 3000 × 0.64 = 1920 and the aspect ratio is kept.
        assertEquals(listOf(2560, 1920), inserted(input, 4000, 3000))  // landscape: width to 2560
        // The scale is 2560 / 3000, so the width becomes 1500 × 2560 / 3000 = 1280.
        assertEquals(listOf(1280, 2560), inserted(input, 1500, 3000))  // portrait: height to 2560
        // 2400 × 1200 × 4 = 11,520,000 bytes, which is over 5 MiB. Size alone does not trigger
        // scaling; the long side must also exceed 2560.
        assertEquals(listOf(2400, 1200), inserted(input, 2400, 1200))  // over 5 MiB, but the long side is within 2560: kept
    }
}
