package app.groups

import tasks.ApiFactory
import kotlinx.coroutines.delay

class GroupNameUpdateJob(
    private val viewModel: GroupSettingsViewModel,
    private val groupName: String,
) {
    suspend fun run() {
        // Wait first, so that a newer edit can cancel this job before it renames
        delay(2000)
        // Skips the server call when the name already matches, so re-sending the current name
        // costs nothing.
        if (groupName != viewModel.groupname) {
            val client = ApiFactory.client()
            val group = viewModel.group

            client.authApi.renameGroup(group!!.accountID, viewModel.group!!._id, groupName)
            // The local copies are updated only after renameGroup returns without throwing.
            viewModel.groupname = groupName
            viewModel.membership?.membership?.groupname = groupName
        }
    }
}
