/*
 * Syncs device members through MemberSyncController, passing the fragment's forceRefresh flag,
 * then redraws the fragment's adapter. Any exception is logged under the fragment's tag and shown
 * as a long toast.
 */
package app.groups

import android.util.Log
import android.widget.Toast
import io.galrano.app.ui.groups.DeviceMemberFragment

class LoadDeviceMembersJob(
    private val memberSync: MemberSyncController,
    private val fragment: DeviceMemberFragment,
) {
    suspend fun run() {
        try {
            memberSync.sync(fragment.forceRefresh)
            fragment.deviceItemAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            Log.e(fragment.logTag, "Error loading group members", e)

            Toast.makeText(fragment.context, "Error loading: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
