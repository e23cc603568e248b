package app.groups;

import android.widget.RadioGroup;

import databinding.NewGroupBinding;
import io.galrano.app.ui.groups.NewGroupFragment;

/**
 * Shows the description for the selected radio button; checkId picks the radio group and its
 * description view.
 */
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
                // i is the checked button ID; any ID other than the one tested, including -1 for a
                // cleared selection, shows the fallback text.
                String text = i == 2131296796 ? this.fragment.getString(2131951760) : this.fragment.getString(2131951762);
                binding.firstOptionDescription.setText(text);
                break;
            }
            case 1: {
                NewGroupBinding binding = this.fragment.binding;
                // Three choices: two specific buttons, and the fallback text for all others.
                String text = i == 2131296407 ? this.fragment.getString(2131951936)
                        : i == 2131296503 ? this.fragment.getString(2131951938) : this.fragment.getString(2131951941);
                binding.secondOptionDescription.setText(text);
                break;
            }
            case 2: {
                NewGroupBinding binding = this.fragment.binding;
                String text = i == 2131296808 ? this.fragment.getString(2131951958) : this.fragment.getString(2131951956);
                binding.thirdOptionDescription.setText(text);
                break;
            }
            default: {
                NewGroupBinding binding = this.fragment.binding;
                String text = i == 2131296458 ? this.fragment.getString(2131951703) : this.fragment.getString(2131951705);
                binding.fourthOptionDescription.setText(text);
                break;
            }
        }
    }
}
