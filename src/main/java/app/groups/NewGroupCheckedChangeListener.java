/*
 * Updates the new group screen's description text when a radio choice changes. Each listener
 * serves one radio group, picked by checkId: 0 for private or public type, 1 for posting mode, 2
 * for protocol and any other value for archiving. Each branch writes into a different description
 * view of the fragment's binding.
 */
package app.groups;

import io.galrano.app.R;

import android.widget.RadioGroup;

import databinding.NewGroupBinding;
import io.galrano.app.ui.groups.NewGroupFragment;

public final class NewGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    // selects which radio group's description this listener updates
    public final int checkId;
    public final NewGroupFragment fragment;

    public NewGroupCheckedChangeListener(NewGroupFragment newGroupFragment, int i) {
        this.checkId = i;
        this.fragment = newGroupFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (checkId) {
            case 0: {
                NewGroupBinding binding = this.fragment.binding;
                // Only groupTypePrivate gives the private text; any other checked id, including -1
                // when the group is cleared, gives the public one.
                String text = i == R.id.groupTypePrivate ? this.fragment.getString(R.string.group_private_description) : this.fragment.getString(R.string.group_public_description);
                binding.firstOptionDescription.setText(text);
                break;
            }
            case 1: {
                NewGroupBinding binding = this.fragment.binding;
                // Broadcast and dropbox are matched first, and every other id falls through to
                // post_everyone_description.
                String text = i == R.id.postBroadcastRadio ? this.fragment.getString(R.string.post_broadcast_description)
                        : i == R.id.postDropboxRadio ? this.fragment.getString(R.string.post_dropbox_description) : this.fragment.getString(R.string.post_everyone_description);
                binding.secondOptionDescription.setText(text);
                break;
            }
            case 2: {
                NewGroupBinding binding = this.fragment.binding;
                // Any id other than protocolSharedSecret shows the MLS text.
                String text = i == R.id.protocolSharedSecret ? this.fragment.getString(R.string.proto_sharedsecret) : this.fragment.getString(R.string.proto_mls);
                binding.thirdOptionDescription.setText(text);
                break;
            }
            default: {
                NewGroupBinding binding = this.fragment.binding;
                // The fragment's binding must be set when the listener fires, or reading its
                // description view throws NullPointerException.
                String text = i == R.id.archiveOnRadio ? this.fragment.getString(R.string.archive_on_description) : this.fragment.getString(R.string.archive_off_description);
                binding.fourthOptionDescription.setText(text);
                break;
            }
        }
    }
}
