/*
 * Saves or clears the group's draft. Empty text deletes the stored draft through the messaging
 * client, and any other text is saved through the view model's draft call.
 */
package app.messages

import android.util.Log
import app.groups.GroupsViewModel
import app.messaging.sync.GlyphMessageClient
import io.galrano.app.ui.messages.GroupFragment
import util.toLogString

class DraftSaver(
    private val text: String,
    private val groupService: GroupsViewModel?,
    private val groupFragment: GroupFragment,
) {
    suspend fun run() {
        try {
            if (text.isEmpty()) {
                // When there is no view model, deletion is skipped too, so nothing is changed.
                // Errors are only logged.
                if (groupService == null) {
                    return
                }
                val tid = groupFragment.groupID
                GlyphMessageClient.glyphClient().deleteDraft(tid)
            } else {
                groupService?.let { GroupsViewModel.saveDraft(groupFragment.accountID, groupFragment.groupID, text) }
            }
        } catch (e: Exception) {
            Log.e(groupFragment.TAG, "Error saving draft: ${e.toLogString()}")
            return
        }
    }
}
