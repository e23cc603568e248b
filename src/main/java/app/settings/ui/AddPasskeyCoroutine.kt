/*
 * Runs passkey registration as a hand-written two-state coroutine. invoke makes a fresh copy
 * through create and starts it, and invokeSuspend calls SettingsViewModel.registerPasskey with the
 * fragment's context. When that call suspends, the same object is resumed later in its second
 * state. On success the fragment's adapter is updated, any exception is logged and shown in a long
 * toast, and then the progress indicator is updated.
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

class AddPasskeyCoroutine(
    private val repository: SettingsViewModel,
    private val fragment: MfaDevicesFragment,
    completion: Continuation<Any?>,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Resume point: 0 before the first run, set to 1 just before the repository call so that a
     * later resume enters the second branch.
     */
    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        AddPasskeyCoroutine(repository, fragment, completion as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as AddPasskeyCoroutine).invokeSuspend(Result.success(Unit))

    // label 0: first run; label 1: resumed after the repository call suspended
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutine_suspended = COROUTINE_SUSPENDED
        var error: Exception? = null

        when (label) {
            0 -> {
                // Outside the try, so a failed start result is rethrown without the toast or the
                // progress indicator update.
                result.getOrThrow()
                try {
                    val activity = fragment.requireContext()
                    label = 1
                    // A result returned at once skips suspension and falls through to the adapter
                    // update below in this same call.
                    if (repository.registerPasskey(activity, this) === coroutine_suspended) return coroutine_suspended
                } catch (e: Exception) { error = e }
                if (error == null) {
                    try {
                        // Runs only when registration raised nothing; with it.d.e holding 3
                        // entries, it.a.d receives 4.
                        fragment.adapter?.let { it.a.d(it.d.e.size + 1) }
                    } catch (e: Exception) { error = e }
                }
                error?.let {
                    Log.e(fragment.logTag, "Error adding passkey: ${h1.a_2.P(it)}")
                    Toast.makeText(fragment.context, it.message ?: "Failed Adding Passkey", Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                try {
                    // A failure from the suspended registerPasskey call is rethrown here, so it is
                    // caught and reported.
                    result.getOrThrow()
                    fragment.adapter?.let { it.a.d(it.d.e.size + 1) }
                } catch (e: Exception) { error = e }
                error?.let {
                    Log.e(fragment.logTag, "Error adding passkey: ${h1.a_2.P(it)}")
                    Toast.makeText(fragment.context, it.message ?: "Failed Adding Passkey", Toast.LENGTH_LONG).show()
                }
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        fragment.binding.progressIndicator.b()
        return Unit
    }
}
