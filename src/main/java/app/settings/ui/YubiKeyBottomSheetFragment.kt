package app.settings.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.galrano.app.R
import app.databinding.YubiKeyBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

/**
 * Bottom sheet for YubiKey authentication; it shows a status title and, when shown, a PIN field
 * and OK button.
 */
class YubiKeyBottomSheetFragment : BottomSheetDialogFragment() {

    lateinit var binding: YubiKeyBottomSheetBinding

    fun hideKeyboard() {
        // Clear focus from input field
        binding.pin.clearFocus()

        // Hide the keyboard
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(binding.yubikeyAuthPinLayout.windowToken, 0)
    }

    /**
     * Called when the user cancels the bottom sheet in any manner
     *
     * @param dialog the cancelled dialog
     * Returns: None
     */
    override fun onCancel(dialog: DialogInterface) {

        // Log
        Log.i("YubiKeyBottomSheet", "BottomSheet cancelled")

        // Get view model
        val viewModel = ViewModelProvider(this, ViewModelFactories.settingsFactory())[SettingsViewModel::class.java]

        // Get main activity
        val mainActivity = requireActivity()
    }

    override fun onPause() {
        super.onPause()

        // Log
        Log.i("YubiKeyBottomSheet", "BottomSheet paused")

        // Get view model
        val viewModel = ViewModelProvider(this, ViewModelFactories.settingsFactory())[SettingsViewModel::class.java]

        // Get main activity
        val mainActivity = requireActivity()
    }

    override fun onResume() {
        super.onResume()

        // Log
        Log.i("YubiKeyBottomSheet", "BottomSheet resumed")

        // Get view model
        val viewModel = ViewModelProvider(this, ViewModelFactories.settingsFactory())[SettingsViewModel::class.java]

        // Update UI state
        lifecycleScope.launch {

            // This runs on every resume, not just the first display, so the continuation is
            // started again each time the sheet comes back to the foreground.
            addYubiKey(viewModel, this@YubiKeyBottomSheetFragment)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is created here, so hideKeyboard and every other use of it must run only
        // after onCreateView has inflated the view.
        binding = YubiKeyBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Get the BottomSheetBehavior from the view
        val bottomSheetBehavior = BottomSheetBehavior.from(view.parent as View)
        // Peek height is in pixels, not dp, so the collapsed sheet shows 300 pixels on every
        // screen density.
        bottomSheetBehavior.peekHeight = 300

        // Keyboard detection
        binding.pin.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                // Handle Enter key press
                hideKeyboard() // Hide the keyboard
                // Returning true consumes the Enter key down event, so the field gets no further
                // handling of it; every other key returns false and is handled normally.
                true
            } else {
                false
            }
        }

        // OK
        binding.yubikeyAuthButtonOk.setOnClickListener {

            // Hide keyboard
            hideKeyboard() // Hide the keyboard

        }

        // Get view model
        val viewModel = ViewModelProvider(this, ViewModelFactories.settingsFactory())[SettingsViewModel::class.java]

        // Reset views
        binding.yubikeyAuthTitle.text = getString(R.string.yubikey_default_auth_status)
        // The PIN field and OK button start hidden and only the status title shows, so each time
        // the view is created the sheet begins from the default auth status.
        binding.yubikeyAuthPinLayout.visibility = View.GONE
        binding.yubikeyAuthButtonOk.visibility = View.GONE
        binding.yubikeyAuthTitle.visibility = View.VISIBLE

    }

    /** Closes the sheet (after a YubiKey read, added or failed). */
    fun close() = dismiss()

    companion object {
        /**
         * Starting value for a flag, zero.
         */
        const val INITIAL_FLAG = 0
    }

}
