package app.groups

import android.util.Log
import android.widget.Toast
import kotlin.coroutines.cancellation.CancellationException
import app.navigation.ViewClickListener
import io.galrano.app.ui.groups.GroupSettingsFragment

private class GroupLoader(
    val repository: GroupSettingsViewModel,
    val fragment: GroupSettingsFragment,
    val group: MembershipState,
    val nameWatcher: GroupTextWatcher,
    val descriptionWatcher: GroupTextWatcher,
) {
    suspend operator fun invoke() {
        try {
            repository.loadGroup(fragment.accountID, fragment.groupID, group)
            fragment.bindSettings(repository, group)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("GroupSettingsFragment", "Error loading group: ${e.stackTraceToString()}")
            Toast.makeText(fragment.context, "Error loading group: ${e.message}", Toast.LENGTH_SHORT).show()
            fragment.binding.progressIndicator.hide()
            return
        }
        // Listeners are attached after the try/catch, so they are wired and the inputs enabled
        // only when loading succeeds. Adding the watchers after bindSettings keeps any text it writes
        // from reaching them.
        fragment.binding.nameInput.addTextChangedListener(nameWatcher)
        fragment.binding.descriptionInput.addTextChangedListener(descriptionWatcher)
        // Each toggle passes its own index, 0 to 2, so one listener class serves all three.
        fragment.binding.firstOptionToggle.setOnCheckedChangeListener(SettingsRadioListener(fragment, repository, 0))
        fragment.binding.secondOptionToggle.setOnCheckedChangeListener(SettingsRadioListener(fragment, repository, 1))
        fragment.binding.thirdOptionToggle.setOnCheckedChangeListener(SettingsRadioListener(fragment, repository, 2))
        fragment.binding.archiveSwitch.setOnCheckedChangeListener(ArchiveSwitchListener(fragment, repository))
        // The settings chip (ChipCheckedListener kind 2, written nowhere) is not wired here yet.
        // fragment.binding.optionChip.setOnCheckedChangeListener(ChipCheckedListener(2, fragment))
        fragment.binding.actionButton.setOnClickListener(ViewClickListener(fragment, 4, repository))
        fragment.binding.descriptionInput.setEnabled(true)
        fragment.binding.nameInput.setEnabled(true)
        fragment.binding.firstOptionToggle.setEnabled(true)
        fragment.binding.secondOptionToggle.setEnabled(true)
        fragment.binding.thirdOptionToggle.setEnabled(true)
        // The catch returns, so this is reached only after a successful load.
        fragment.binding.progressIndicator.hide()
    }
}

/** GroupSettingsFragment's name for the loader: loads and shows the group's settings, then wires the controls. */
suspend fun observeSettings(
    repository: GroupSettingsViewModel,
    fragment: GroupSettingsFragment,
    group: MembershipState,
    nameWatcher: GroupTextWatcher,
    descriptionWatcher: GroupTextWatcher,
) = GroupLoader(repository, fragment, group, nameWatcher, descriptionWatcher)()
