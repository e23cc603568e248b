/*
 * A bottom sheet that collects an email address and requests a password-reset code for it.
 * onCreateView inflates the layout, checks that every required child view is there and builds the
 * binding. onViewCreated expands the sheet, wires the text, editor and click listeners, and shows
 * the form. submitEmail rejects an empty field, then makes the request in the fragment's lifecycle
 * scope. On success it swaps the form for a status message; on failure it shows a toast. The
 * binding is set only in onCreateView, so nothing else may use it before that runs.
 */
package app.auth.flows

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import databinding.ForgotPasswordBinding
import kotlinx.coroutines.launch

class ForgotPasswordSheet : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {

    /**
     * Reading this before onCreateView has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ForgotPasswordBinding

    companion object {
        /**
         * BottomSheetBehavior takes peek height in pixels; it matters only once the user drags the
         * sheet down, because onViewCreated opens it expanded.
         */
        private const val PEEK_HEIGHT = 400
    }

    fun submitEmail() {
        val email = binding.emailField.text.toString()
        // Only an empty field is rejected here; whitespace or a badly formed address still goes on
        // to the request.
        if (email.isEmpty()) {
            Toast.makeText(context, "Please enter an email", Toast.LENGTH_LONG).show()
            return
        }

        // The launch is tied to the fragment's lifecycle, so the request is cancelled if the
        // fragment is destroyed.
        lifecycleScope.launch {
            try {
                val factory = ViewModelFactory()
                val vm = ViewModelProvider(this@ForgotPasswordSheet, factory)[LoginViewModel::class.java]
                LoginViewModel.requestPasswordReset(email)

                // Show success state
                binding.statusText.text = getString(R.string.enter_code_sent)
                // Hiding the field and the button leaves only the status text, so the same sheet
                // cannot send a second request.
                binding.emailLayout.visibility = View.GONE
                binding.submitButton.visibility = View.GONE
            } catch (e: Exception) {
                Log.e("ForgotPasswordSheet", "Error submitting forgot password: ${e.stackTraceToString()}")
                Toast.makeText(
                    context,
                    e.message ?: "Failed submitting forgot password",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.forgot_password, container, false)

        // Every view is required; the id of the first missing one is reported
        var missingId = R.id.drag_handle
        // missingId moves ahead before each lookup, so it always names the view whose lookup just
        // failed; if emailField is missing, it holds R.id.emailField.
        val handle = ViewBindings.findChildViewById<BottomSheetDragHandleView>(v, R.id.drag_handle)
        if (handle != null) {
            missingId = R.id.emailLayout
            val emailLayout = ViewBindings.findChildViewById<TextInputLayout>(v, R.id.emailLayout)
            if (emailLayout != null) {
                missingId = R.id.emailField
                val emailField = ViewBindings.findChildViewById<TextInputEditText>(v, R.id.emailField)
                if (emailField != null) {
                    missingId = R.id.submitButton
                    val button = ViewBindings.findChildViewById<Button>(v, R.id.submitButton)
                    if (button != null) {
                        missingId = R.id.statusText
                        val statusText = ViewBindings.findChildViewById<TextView>(v, R.id.statusText)
                        if (statusText != null) {
                            missingId = R.id.progress
                            val progress = ViewBindings.findChildViewById<TextView>(v, R.id.progress)
                            if (progress != null) {
                                // The drag handle and progress views must be present, but only the
                                // root and four views are passed to the binding.
                                binding = ForgotPasswordBinding(v as ConstraintLayout, emailLayout, emailField, button, statusText)
                                return binding.root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = v.resources.getResourceName(missingId)
        // getResourceName gives the full package:type/entry name, so the message names the exact
        // missing id.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view.parent as View).let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.peekHeight = PEEK_HEIGHT
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        binding.emailField.addTextChangedListener(FormTextWatcher(this, 1))

        binding.emailField.setOnEditorActionListener(EditorDoneListener(this, 0))

        binding.submitButton.setOnClickListener {
            submitEmail()
        }

        // Initial state
        binding.emailLayout.visibility = View.VISIBLE
        // Shown explicitly because a successful submit hides them.
        binding.submitButton.visibility = View.VISIBLE
    }
}
