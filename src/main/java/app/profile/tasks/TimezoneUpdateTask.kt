/*
 * Patches the membership's timezone on the server, then copies it onto the local Membership
 * object; every error is swallowed without being reported.
 */
package app.profile.tasks

import io.galrano.models.Membership
import io.galrano.models.MembershipUpdatePayload
import tasks.ApiFactory

suspend fun TimezoneUpdateTask(membership: Membership, timezone: String) {
    try {
        // Send API to server
        ApiFactory.messageClient().authApi.patchMembership(
            accountID = membership.accountID,
            userID = membership.userID,
            MembershipUpdatePayload(membership.userID, timezone = timezone))

        // Update local
        try {
            // This line is reached only after patchMembership returns without throwing, so a
            // failed request leaves the local timezone unchanged.
            membership.timezone = timezone
        } catch (e: Exception) {

        }
    } catch (e: Exception) {
        // Error
    }
}
