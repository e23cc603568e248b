/*
 * Joins the fragment's current group through the view model's joinGroup extension while an
 * indeterminate progress bar is shown. Failures, including a null group state, are logged and
 * shown as a short toast. The finally block hides the bar and clears the fragment's loading flag
 * either way.
 */
package app.messages

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import app.groups.GroupsViewModel
import app.groups.joinGroup
import io.galrano.app.ui.messages.GroupFragment
import util.toLogString

class GroupJoiner(
    private val progressBar: ProgressBar,
    private val groupService: GroupsViewModel,
    private val groupFragment: GroupFragment,
) {
    suspend fun run() {
        try {
            progressBar.visibility = View.VISIBLE
            progressBar.isIndeterminate = true
            groupService.joinGroup(groupFragment.groupState!!)
        } catch (e: Exception) {
            Log.e(groupFragment.TAG, "Failed joining group: ${e.toLogString()}")
            Toast.makeText(groupFragment.context, e.message, Toast.LENGTH_SHORT).show()
        } finally {
            progressBar.visibility = View.INVISIBLE
            groupFragment.isLoading = false
        }
    }
}
