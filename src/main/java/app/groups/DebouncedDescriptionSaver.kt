package app.groups

import io.galrano.models.GroupSettingsPayload
import kotlinx.coroutines.delay

internal class DebouncedDescriptionSaver(
    private val repository: GroupSettingsViewModel,
    private val desc: String,
) {
    /**
     * Cancellation during the two-second delay skips the save entirely.
     */
    suspend operator fun invoke() {
        // Let typing settle, then save only if the value actually changed
        delay(2000L)
        if (repository.desc == desc) return
        repository.saveSettings(GroupSettingsPayload(desc))
        // desc is updated only after saveSettings returns, so a throwing save leaves it stale and
        // a later call retries.
        repository.desc = desc
    }
}
