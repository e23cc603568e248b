/*
 * Removes a platform authenticator as a two-state coroutine. invokeSuspend calls
 * SettingsViewModel.removePlatformAuth with authIndex. Once that call completes, either directly
 * or on resume, it removes the row at targetIndex through the fragment's adapter. Exceptions from
 * the call or the adapter update are logged and shown in a long toast, and the progress indicator
 * is updated afterwards.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.settings.ui

import android.util.Log
import android.widget.Toast
import io.galrano.app.settings.ui.MfaDevicesFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class RemoveAuthenticatorCoroutine(
    private val repository: SettingsViewModel,
    private val authIndex: Int,
    private val fragment: MfaDevicesFragment,
    private val targetIndex: Int,
    completion: Continuation<Any?>,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * 0 before the first run; set to 1 before the repository call so that resumption enters the
     * second branch.
     */
    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        RemoveAuthenticatorCoroutine(repository, authIndex, fragment, targetIndex, completion as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as RemoveAuthenticatorCoroutine).invokeSuspend(Result.success(Unit))

    // label 0: first run; label 1: resumed after the repository call suspended
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutine_suspended = COROUTINE_SUSPENDED
        var error: Exception? = null

        when (label) {
            0 -> {
                result.getOrThrow()
                try {
                    label = 1
                    if (repository.removePlatformAuth(authIndex, this) === coroutine_suspended) return coroutine_suspended
                    // In the same try as the call, so an adapter exception is reported like a
                    // failed removal.
                    if (error == null) fragment.adapter?.let { it.e(targetIndex) }
                } catch (e: Exception) { error = e }
                error?.let {
                    Log.e(fragment.logTag, "Error removing auth: ${h1.a_2.P(it)}")
                    Toast.makeText(fragment.context, it.message ?: "Failed Removing Authenticator", Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                try {
                    // Rethrows a failure from the suspended removal, so the adapter is left
                    // untouched and the error is reported.
                    result.getOrThrow()
                    fragment.adapter?.let { it.e(targetIndex) }
                } catch (e: Exception) { error = e }
                error?.let {
                    Log.e(fragment.logTag, "Error removing auth: ${h1.a_2.P(it)}")
                    Toast.makeText(fragment.context, it.message ?: "Failed Removing Authenticator", Toast.LENGTH_LONG).show()
                }
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        fragment.binding.progressIndicator.b()
        return Unit
    }
}
