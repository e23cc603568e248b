/*
 * Hosts a rich-text chat editor inside a WebView and bridges it in both directions. The page is
 * loaded from bundled assets in onViewCreated. The fragment registers itself as the JavaScript
 * object AndroidView, so the page can call the @JavascriptInterface methods to send content, save
 * drafts, report size changes, request images and drive mention search, which are forwarded to
 * delegate and mentionDelegate. In the other direction, addMention, insertImage and the private
 * helpers run JavaScript functions in the page and suspend until evaluateJavascript reports back.
 * webView is set in onCreateView, so every call into the page needs the view to exist.
 */
package io.galrano.app

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import bindings.ThreeViewBinding
import app.group.EncodingService
import androidx.fragment.app.Fragment
import java.io.ByteArrayOutputStream
import java.util.Base64
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import messaging.models.MemberMention
import tasks.PrivacyPolicyWebClient
import support.ChatInputDelegate
import support.MentionSearchDelegate
import tasks.RestoreDraft

class ChatInputFragment : Fragment() {
    private var binding: ThreeViewBinding? = null
    internal var webView: WebView? = null
    public var mentionDelegate: MentionSearchDelegate? = null
    public var delegate: ChatInputDelegate? = null
    /**
     * Catches failures of the coroutine launched in sendContent and only logs them, so the editor
     * keeps its content when sending throws.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.e(TAG, "send content failed", throwable)
    }

    companion object {
        const val TAG = "ChatInputFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_chat_input, container, false)
        // missingId tracks the view looked up next, so the thrown exception names the first
        // required view that is absent.
        var missingId = R.id.overlayView
        val overlay = ViewBindings.findChildViewById<CardView>(view, R.id.overlayView)
        if (overlay != null) {
            missingId = R.id.webView
            val wv = ViewBindings.findChildViewById<WebView>(view, R.id.webView)
            if (wv != null) {
                binding = ThreeViewBinding(view as FrameLayout, overlay, wv, 19)
                webView = binding?.secondaryView as WebView?
                webView?.setWebViewClient(PrivacyPolicyWebClient(requireContext()))
                webView?.setClickable(true)
                webView?.setHorizontalScrollBarEnabled(false)
                webView?.setVerticalScrollBarEnabled(false)
                webView?.setBackgroundColor(Color.TRANSPARENT)
                // Only methods annotated with @JavascriptInterface are reachable from the page,
                // under the global name AndroidView.
                webView?.addJavascriptInterface(this, "AndroidView")
                val web = webView?.getSettings()
                // JavaScript must be enabled for the editor page to run and to call back through
                // the AndroidView interface.
                web?.setJavaScriptEnabled(true)

                return binding!!.root as FrameLayout
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The editor page is loaded from the app's bundled assets through the appassets host,
        // which PrivacyPolicyWebClient is expected to serve.
        webView?.loadUrl("https://appassets.androidplatform.net/assets/editor/editor.html")
    }

    suspend fun addMention(mention: MemberMention) {
        // The mention is turned into JSON and embedded as a literal argument of insertMention, so
        // the page receives an object rather than a quoted string.
        val json = EncodingService.getInstance().jsonRegistry.toJson(mention)

        // suspendCoroutine parks the caller until the evaluateJavascript callback fires, turning
        // the asynchronous call into a sequential step.
        suspendCoroutine<Unit> { cont ->
            val mentionExpr = "insertMention(${json});"
            webView?.evaluateJavascript(mentionExpr) { cont.resume(Unit) }
        }
    }

    private suspend fun clearContent() {
        suspendCoroutine<Unit> { cont ->
            webView?.evaluateJavascript("setEditorContent('');") { cont.resume(Unit) }
        }
    }

    private suspend fun setFinishedSend() {
        suspendCoroutine<Unit> { cont ->
            webView?.evaluateJavascript("finishedSend();") { cont.resume(Unit) }
        }
    }

    suspend fun insertImage(image: Uri) {
        val bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(requireContext().contentResolver, image))
        val maxFrameSize = 2560
        val maxAllowedSize = 5242880

        // width × height × 4 is the decoded bitmap's size at four bytes per pixel; below 5242880
        // the bitmap is kept as is. Above it, only the longer side is capped at 2560 and the other
        // side is scaled with integer arithmetic. A 3000×2000 bitmap gives 24,000,000 bytes, so it
        // becomes 2560×(2000×2560/3000) = 2560×1706. A 2000×1000 bitmap is over the byte limit,
        // but its longer side is within 2560, so it stays unscaled.
        val scaled = if (bitmap.getWidth() * bitmap.getHeight() * 4 < maxAllowedSize) {
            bitmap
        } else {
            // Square bitmaps take the height branch, which gives the same result because both
            // sides are equal.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                if (bitmap.getWidth() > maxFrameSize) {
                    val ratio = bitmap.getHeight() * maxFrameSize / bitmap.getWidth()
                    Bitmap.createScaledBitmap(bitmap, maxFrameSize, ratio, false)
                } else {
                    bitmap
                }
            } else {
                if (bitmap.getHeight() > maxFrameSize) {
                    val ratio = bitmap.getWidth() * maxFrameSize / bitmap.getHeight()
                    Bitmap.createScaledBitmap(bitmap, ratio, maxFrameSize, false)
                } else {
                    bitmap
                }
            }
        }

        val byteArrayOS = ByteArrayOutputStream()
        // The bitmap is re-encoded as JPEG at quality 90 whatever the source format was, matching
        // the 'jpeg' type passed to the page.
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOS)
        val imageData = byteArrayOS.toByteArray()
        val base64 = Base64.getEncoder().encodeToString(imageData)

        suspendCoroutine<Unit> { cont ->
            val base64Expr = "insertImage('$base64', 'jpeg');"
            webView?.evaluateJavascript(base64Expr) { cont.resume(Unit) }
        }
    }

    @JavascriptInterface
    fun sendContent(content: String, mentions: Array<String>?) {
        Log.i(TAG, "send content")
        // The bridge calls this method on a background thread. lifecycleScope runs the block on
        // the main thread, where the WebView must be called, and cancels it when the fragment's
        // lifecycle ends. The editor is cleared and told the send finished only after sendMessage
        // returns without throwing.
        lifecycleScope.launch(exceptionHandler) {
            // A null mentions array from the page is replaced with an empty one.
            delegate?.sendMessage(content, mentions ?: arrayOf())
            clearContent()
            setFinishedSend()
        }
    }

    @JavascriptInterface
    fun saveDraft(content: String) { delegate?.onContentChanged(content) }

    @JavascriptInterface
    fun didBlur() { Log.i(TAG, "did blur editor") }

    @JavascriptInterface
    fun didFocus() { Log.i(TAG, "did Focus editor") }

    @JavascriptInterface
    fun grabMentionOption() { }

    /**
     * The page calls this once it has loaded, so the draft restore starts only after the editor
     * page reports itself ready.
     */
    @JavascriptInterface
    fun didLoad() { lifecycleScope.launch { RestoreDraft(this@ChatInputFragment)() } }

    @JavascriptInterface
    fun incrementSelectedMention() { }

    @JavascriptInterface
    fun decrementSelectedMention() { }

    @JavascriptInterface
    fun clearMention() {
        Log.i(TAG, "clear mention search ui")
        mentionDelegate?.clearMentionSearch()
    }

    @JavascriptInterface
    fun mentionSearch(queryText: String) {
        Log.i(TAG, "mention search: $queryText")
        mentionDelegate?.searchMentions(queryText)
    }

    @JavascriptInterface
    fun getImage() {
        Log.i(TAG, "get image from device")
        delegate?.pickImage()
    }

    @JavascriptInterface
    fun didChangeSize(width: Float, height: Float) {
        // Forwards the size reported by the editor page to the delegate unchanged.
        delegate?.didChangeSize(width, height)
    }
}
