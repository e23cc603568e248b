/*
 * Refreshes the landing view model when the main activity resumes, and logs any exception under
 * the activity's tag instead of letting it escape.
 */
package tasks

import android.util.Log
import io.galrano.app.MainActivity
import viewmodel.LandingViewModel

class RefreshOnResume(
    private val repository: LandingViewModel,
    private val activity: MainActivity,
) {
    suspend operator fun invoke() {
        try {
            repository.refresh()
        } catch (e: Exception) {
            Log.e(activity.tag, "MainActivity.onResume: Error refreshing: ${e.stackTraceToString()}")
        }
    }
}
