/*
 * Hands a ViewModelProvider a new LoginViewModel on each request and rejects any other class with
 * IllegalArgumentException.
 */
package app.auth.flows

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Creates the sign-in screens' LoginViewModel. */
class ViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also admits a supertype, so asking for ViewModel itself passes this
        // check.
        if (!modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return LoginViewModel() as T
    }
}
