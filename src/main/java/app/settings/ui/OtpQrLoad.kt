package app.settings.ui

import android.graphics.Bitmap
import android.util.Log
import io.galrano.app.settings.ui.NewOTPAuthFragment
import io.galrano.models.OTPSecret
import qrcode.QRCode

/**
 * LoadOtpQrCoroutine's work as a suspend function (that file's SuspendLambda can't compile): generates
 * an OTP secret, renders its URI as a QR image (square modules of 10 px), then enables copying the secret.
 */
internal suspend fun loadOtpQr(
    repository: SettingsViewModel,
    fragment: NewOTPAuthFragment,
) {
    // Any failure leaves the QR view empty and the next button disabled.
    try {
        val secret: OTPSecret = repository.generateOtpSecret()
        val qr = QRCode.ofSquares().withSize(10).build(secret.uri)
        fragment.binding.qrCodeView.setImageBitmap(qr.render().nativeImage() as Bitmap)
        fragment.binding.nextButton.isEnabled = true
    } catch (e: Exception) {
        Log.e("NewOTPAuthFragment", "Error loading OTP secret: ${e.stackTraceToString()}")
    }
    // The loading indicator is hidden on both the success and the failure path.
    fragment.binding.loadingIndicator.hide()
}
