/*
 * Deletes the pending authenticator through SettingsViewModel.deletePendingAuth, which takes no
 * index, then removes the row at deviceIndex from the fragment's adapter. The repository call may
 * finish at once in state 0, or suspend and resume in state 1. In both states, exceptions are
 * logged and shown in a long toast with a fallback message, and the progress indicator is updated
 * afterwards.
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

class RemoveDeviceCoroutine(
    private val repository: SettingsViewModel,
    private val fragment: MfaDevicesFragment,
    private val deviceIndex: Int,
    completion: Continuation<Any?>,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Becomes 1 before deletePendingAuth runs, so a resume after suspension takes the second
     * branch.
     */
    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        RemoveDeviceCoroutine(repository, fragment, deviceIndex, completion as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as RemoveDeviceCoroutine).invokeSuspend(Result.success(Unit))

    // label 0: first run; label 1: resumed after the repository call suspended
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutine_suspended = COROUTINE_SUSPENDED
        var error: Exception? = null

        when (label) {
            0 -> {
                result.getOrThrow()
                try {
                    label = 1
                    if (repository.deletePendingAuth(this) === coroutine_suspended) return coroutine_suspended
                } catch (e: Exception) { error = e }
                // The adapter row is removed only when the delete raised nothing.
                if (error == null) {
                    try {
                        fragment.adapter?.let { it.e(deviceIndex) }
                    } catch (e: Exception) { error = e }
                }
                error?.let {
                    Log.e(fragment.logTag, "Error removing auth: ${h1.a_2.P(it)}")
                    // Falls back to a fixed text when the exception has no message.
                    Toast.makeText(fragment.context, it.message ?: "Failed Removing Authenticator", Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                try {
                    // Rethrows a failure from the suspended delete, which skips the adapter
                    // update.
                    result.getOrThrow()
                    fragment.adapter?.let { it.e(deviceIndex) }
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
