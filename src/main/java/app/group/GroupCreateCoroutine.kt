/*
 * Switches a group's protocol scheme. It optionally reloads the ratchet tree into the shared Ref,
 * stores the new scheme in persisted settings, and asks the protocol to change the tree. It then
 * saves, publishes and passes the updated tree to every listener. Only the scheme field of the
 * settings payload is set; the rest are null.
 */
package app.group

import io.galrano.models.GroupSettingsPayload
import io.galrano.models.ProtocolScheme
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class GroupCreateCoroutine(
    private val reload: Boolean,
    private val group: Ref.ObjectRef<RatchetTree>,
    private val service: GroupService,
    private val groupId: String,
    private val userId: String,
    private val scheme: ProtocolScheme,
    private val scope: CoroutineScope
) : suspend () -> Unit {

    override suspend fun invoke() {
        // The Ref is written only on reload; the changed tree is never stored back into it.
        if (reload) {
            group.element = service.getRatchetTree(groupId)
        }
        service.persistence.updateGroupSettings(
            userId, groupId,
            GroupSettingsPayload(null, null, null, scheme, null, null)
        )
        val protocol = service.protocol
        val updated = protocol.changeScheme(group.element, scheme, protocol.delegate)
        // the changed group is stored over the old one before it goes out
        service.saveTree(updated)
        service.publishGroup(updated, scope)
        for (listener in service.listeners) {
            listener.handleReadReceipt(updated)
        }
    }
}
