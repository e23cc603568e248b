/*
 * Acknowledges messages for all groups in parallel. It launches one child coroutine per
 * dispatcher, awaits its startAsync result as a timer, logs the timer's level, and acks up to that
 * level rounded up. An error in one group is logged without cancelling the others, and the
 * function returns only after every job has finished.
 */
package app.group

import app.glyph.api.GlyphApiClient
import app.util.HostUtils
import kotlin.math.ceil
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

suspend fun ackAllGroups(
    groups: Map<String, GroupDispatcher>,
    service: GroupService,
) = coroutineScope {
    val jobs = buildList {
        groups.forEach { (groupId, handler) ->
            val job = launch {
                try {
                    val updateTimer = handler.startAsync(this).await() as TimedValue?
                    val timer: Number = updateTimer?.level ?: -1
                    GlyphApiClient.logger.info("g: $groupId lastCounter: $timer")
                    updateTimer?.let {
                        // Rounds up a fractional level, so a level of 4.2 acks up to 5.
                        val counter = ceil(it.level).toInt()
                        GlyphApiClient.logger.info("group: $groupId acking up to $counter")
                        // A null currentDeviceId throws here, and the catch below logs it for this
                        // group only.
                        service.api.ackMessage(handler.status, groupId, service.currentDeviceId!!, counter)
                    }
                } catch (e: Exception) {
                    GlyphApiClient.logger.severe("Error processing group: $groupId ${HostUtils.describe(e)}")
                }
            }
            add(job)
        }
    }

    jobs.joinAll()
}
