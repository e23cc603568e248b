/*
 * Runs one debounced member search for MembershipSearchAdapter. The adapter's filter cancels the
 * previous job before launching this one, so a search superseded during the delay ends there.
 * Results replace the adapter's items only when the query is still the latest one.
 */
package app.groups

import android.util.Log
import android.widget.Toast
import app.messaging.sync.GlyphMessageClient
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

internal suspend fun MembershipSearchAdapter.searchMembers(queryValue:String?)
{
    try {
        delay(debounceMs)
        Log.i(logTag, "Searching members for term: $queryValue")

        val apiClient = GlyphMessageClient.appInstance()
        val memberits = apiClient.fetchGroupMemberships(accountID, 100, queryValue)

        /* If the filter has changed by the time we reach here, don't post. */
        if (queryValue != lastQuery)
            // A stale result is dropped and isLoading stays true, because the newer search will
            // reset it.
            return


        Log.i(logTag, "got server results: ${memberits.size}")
        items.clear()
        items.addAll(memberits)
        Log.i(logTag, "searchJob, notify data set changed")
        notifyDataSetChanged()
        isLoading = false
        // showDropDown is posted to the view so the list opens after the data change.
        searchView?.post { searchView.showDropDown() }

    } catch (ce:CancellationException){
        return
    } catch (e: Exception) {
        Log.e(logTag, "Error searching for members", e)
        Toast.makeText(context, "Error searching for members: ${e.message}", Toast.LENGTH_LONG)
            .show()
        // Clearing isLoading removes the progress row after a failure.
        isLoading = false
    }
}
