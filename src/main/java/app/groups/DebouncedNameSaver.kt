package app.groups

import io.galrano.models.GroupSettingsPayload
import kotlinx.coroutines.delay

internal class DebouncedNameSaver(
    private val repository: GroupSettingsViewModel,
    private val name: String,
) {
    suspend operator fun invoke() {
        // Let typing settle, then save only if the value actually changed
        delay(2000L)
        if (repository.desc == name) return
        repository.saveSettings(GroupSettingsPayload(name))
        // desc is updated only after saveSettings returns, so a throwing save leaves it stale and
        // a later call retries.
        repository.desc = name
    }
}
