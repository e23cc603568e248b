/*
 * Loads the saved draft through the fragment's delegate and passes it to the editor's
 * setEditorContent script function; with no delegate or no draft it returns early.
 */
package tasks

import android.util.Log
import io.galrano.app.ChatInputFragment
import java.util.Base64

class RestoreDraft(
    private val fragment: ChatInputFragment,
) {
    suspend operator fun invoke() {
        try {
            val draft = fragment.delegate?.loadDraft() ?: return
            // Base64 output uses only letters, digits, plus, slash and equals, so the draft fits
            // inside the single-quoted script string without escaping.
            val base64Encoded = Base64
                .getEncoder()
                .encodeToString(draft.toByteArray(Charsets.UTF_8))
            fragment.webView?.evaluateJavascript("setEditorContent('$base64Encoded');") { }
        } catch (e: Exception) {
            Log.e("ChatInputFragment", "failed loading draft")
        }
    }
}
