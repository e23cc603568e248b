/*
 * Generates an OTP secret through SettingsViewModel.generateOtpSecret and shows it in the fragment
 * as a QR code image. State 0 starts the call and returns COROUTINE_SUSPENDED if it suspends, and
 * state 1 takes the secret from the resumed result. On success the image is set and the confirm
 * button enabled. On any exception the error is only logged under a fixed tag, and the progress
 * indicator is updated in both cases.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.settings.ui

import android.graphics.Bitmap
import android.util.Log
import io.galrano.app.settings.ui.NewOTPAuthFragment
import io.galrano.models.OTPSecret
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class LoadOtpQrCoroutine(
    private val repository: SettingsViewModel,
    private val fragment: NewOTPAuthFragment,
    completion: Continuation<Any?>,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Set to 1 before the repository call so that a resume after suspension enters the second
     * branch; any other value throws.
     */
    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        LoadOtpQrCoroutine(repository, fragment, completion as Continuation<Any?>)

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as LoadOtpQrCoroutine).invokeSuspend(Result.success(Unit))

    // label 0: first run; label 1: resumed after the repository call suspended
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutine_suspended = COROUTINE_SUSPENDED
        var otpSecret: OTPSecret? = null
        var error: Exception? = null

        when (label) {
            0 -> {
                result.getOrThrow()
                try {
                    label = 1
                    val res = repository.generateOtpSecret(this)
                    if (res === coroutine_suspended) return coroutine_suspended
                    // A result that is not an OTPSecret throws ClassCastException here and is
                    // reported like a failed call.
                    otpSecret = res as OTPSecret
                } catch (e: Exception) { error = e }
                if (error == null) {
                    try {
                        // Non-null here, since error stays null only when the cast above
                        // succeeded.
                        val secret = otpSecret!!
                        // renders the secret's URI as a QR code bitmap
                        val shape = O5.d_2.SQUARE
                        val builder = O5.f_2()
                        builder.c = 10
                        builder.f = builder.b().takeIf { it >= 0 } ?: builder.b()
                        fragment.binding.qrCodeImage.setImageBitmap(
                            O5.c_2.a(builder.a(secret.uri)).c as Bitmap
                        )
                        // Enabled only after the bitmap is set, so any failure in building the
                        // image leaves the button as it was.
                        fragment.binding.confirmButton.isEnabled = true
                    } catch (e: Exception) { error = e }
                }
                error?.let {
                    // Unlike the passkey and authenticator flows, no toast is shown; the error is
                    // only logged.
                    Log.e("NewOTPAuthFragment", "Error loading OTP secret: ${h1.a_2.P(it)}")
                }
            }
            1 -> {
                val res = result
                try {
                    // A failure of the suspended generateOtpSecret call is rethrown here and
                    // caught below.
                    otpSecret = res.getOrThrow() as OTPSecret
                    val secret = otpSecret
                    // renders the secret's URI as a QR code bitmap
                    val shape = O5.d_2.SQUARE
                    val builder = O5.f_2()
                    builder.c = 10
                    builder.f = builder.b().takeIf { it >= 0 } ?: builder.b()
                    val graphics = O5.c_2.a(builder.a(secret.uri))
                    val bitmap = graphics.c as Bitmap
                    fragment.binding.qrCodeImage.setImageBitmap(bitmap)
                    fragment.binding.confirmButton.isEnabled = true
                } catch (e: Exception) { error = e }
                error?.let {
                    Log.e("NewOTPAuthFragment", "Error loading OTP secret: ${h1.a_2.P(it)}")
                }
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Reached after both branches whether or not an error occurred, but not when the call
        // suspended.
        fragment.binding.progressIndicator.b()
        return Unit
    }
}
