/*
 * Archives the fragment's current group while an indeterminate progress bar is shown, and logs and
 * toasts any failure. The finally block hides the bar and clears the fragment's loading flag
 * whether or not archiving succeeded.
 */
package app.messages

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import app.groups.GroupsViewModel
import io.galrano.app.ui.messages.GroupFragment
import util.toLogString

class ArchivingEnabler(
    private val progressBar: ProgressBar,
    private val groupService: GroupsViewModel,
    private val groupFragment: GroupFragment,
) {
    suspend fun run() {
        try {
            progressBar.visibility = View.VISIBLE
            progressBar.isIndeterminate = true
            groupService.archiveGroup(groupFragment.groupState!!)

            // This is reached only when archiving does not throw, so after a failure the bottom
            // overlay stays visible and the container stays as it was.
            val binding = groupFragment.binding
            binding.bottomOverlay.visibility = View.GONE
            binding.fragmentContainer.visibility = View.VISIBLE
        } catch (e: Exception) {
            Log.e(groupFragment.TAG, "Failed enabling archiving: ${e.toLogString()}")
            Toast.makeText(groupFragment.context, e.message, Toast.LENGTH_SHORT).show()
        } finally {
            progressBar.visibility = View.INVISIBLE
            groupFragment.isLoading = false
        }
    }
}
