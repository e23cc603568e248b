/*
 * Persists the thread's draft: non-empty text is saved under the fragment's account and thread
 * IDs, empty text deletes the thread's draft, and any exception is logged instead of thrown.
 */
package app.messages

import android.util.Log
import app.groups.GroupsViewModel
import io.galrano.app.ui.messages.ThreadFragment
import tasks.ApiFactory

class SaveDraftLambda(private val draftText: String, private val draftStore: GroupsViewModel,
    private val fragment: ThreadFragment) {
    suspend operator fun invoke() {
        try {
            if (draftText.isNotEmpty()) {
                GroupsViewModel.saveDraft(
                    fragment.accountID, fragment.threadID,
                    draftText)
            } else {
                ApiFactory.glyphClient().deleteDraft(fragment.threadID)
            }
        } catch (e: Exception) {
            Log.e(fragment.logTag, "Error saving draft: " + e.stackTraceToString())
        }
    }
}
