/*
 * Resets the current group's flags through the groups view model while an indeterminate progress
 * bar shows, then hides the bottom overlay and reveals the fragment container.
 */
package app.messages

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import app.groups.GroupsViewModel
import io.galrano.app.ui.messages.GroupFragment

internal suspend fun GroupFragment.recoverGroupContinuation(
    progressBar: ProgressBar,
    vm: GroupsViewModel,
) {
    // The outer finally hides the progress bar and clears isLoading on every path, even if showing
    // the toast throws.
    try {
        try {
            progressBar.visibility = View.VISIBLE
            progressBar.isIndeterminate = true
            // A null groupState throws here and is handled by the inner catch, which leaves the
            // overlay and container as they were.
            vm.resetGroupFlags(this.groupState!!)
            binding.bottomOverlay.visibility = View.GONE
            binding.fragmentContainer.visibility = View.VISIBLE
        } catch (e: Exception) {
            Log.e(
                TAG,
                "Failed recovering group: ${e.stackTraceToString()}"
            )
            Toast.makeText(
                context,
                e.message,
                Toast.LENGTH_SHORT
            ).show()
        }
    } finally {
        progressBar.visibility = View.INVISIBLE
        this.isLoading = false
    }
}
