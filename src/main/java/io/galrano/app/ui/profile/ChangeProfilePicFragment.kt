package io.galrano.app.ui.profile

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController
import databinding.ProfilePicBinding
import io.galrano.app.R

/**
 * The avatar screen: a picked picture (bitmap) is shown under the round AvatarFrameView, fitted so
 * that it covers the 300x300 frame. lastTouchX/lastTouchY are the size the picture is shown at and
 * offsetX/offsetY where its corner sits against the frame's; saving cuts the 300x300 avatar at that
 * place and uploads it (app.profile.tasks.AvatarUploadCoroutine). isImageLoaded is set while an
 * upload runs.
 */
class ChangeProfilePicFragment : Fragment() {
    lateinit var binding: ProfilePicBinding
    @JvmField var bitmap: Bitmap? = null
    @JvmField var isImageLoaded = false
    @JvmField var lastTouchX = 0f
    @JvmField var lastTouchY = 0f
    @JvmField var offsetX = 0f
    @JvmField var offsetY = 0f

    /** The photo picker; a picked picture is shown and fitted (CallbackDispatcher's default kind). */
    private val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> if (uri != null) showPicked(uri) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProfilePicBinding.bind(inflater.inflate(R.layout.fragment_change_profile_pic, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.navToolbar.setupWithNavController(Navigation.findNavController(view))
        // Save crops the picture to the frame and uploads it (ViewClickListener's default kind).
        binding.saveButton.setOnClickListener(app.navigation.ViewClickListener(this, Navigation.findNavController(view)))
        val pick = { pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
        binding.selectButton.setOnClickListener { pick() }
        // Returning true for every item consumes the click even when it is not pickAgain.
        binding.navToolbar.setOnMenuItemClickListener { if (it.itemId == R.id.pickAgain) pick(); true }
    }

    /** Shows the picked picture under the frame, offers pick again and save, and fits the picture to the frame. */
    private fun showPicked(uri: Uri) {
        binding.avatarImage.setImageURI(uri)
        binding.avatarImage.visibility = View.VISIBLE
        binding.avatarFrame.visibility = View.VISIBLE
        binding.selectButton.visibility = View.GONE
        binding.navToolbar.menu.findItem(R.id.pickAgain).isVisible = true
        binding.saveButton.visibility = View.VISIBLE
        binding.avatarHint.visibility = View.VISIBLE
        // This decodes on the calling thread and throws if the picture cannot be read. By then the
        // views have already been switched to the picked state.
        val decoded = ImageDecoder.decodeBitmap(ImageDecoder.createSource(requireContext().contentResolver, uri))
        offsetX = 0f
        offsetY = 0f
        // fitImage below replaces these with the scaled size, and it replaces the zeroed offsets
        // too.
        lastTouchX = decoded.width.toFloat()
        lastTouchY = decoded.height.toFloat()
        fitImage(decoded.width, decoded.height)
        // bitmap is set only after a successful decode and fit, so it keeps its old value if
        // either one throws.
        bitmap = decoded
    }

    /** Scales a width x height picture so its shorter side fills the frame, centred on it. */
    fun fitImage(width: Int, height: Int) {
        // Example: a 600x400 picture gives scale 300/400 = 0.75. It is shown at 450x300 with
        // offsetX (300 - 450) / 2 = -75 and offsetY 0.
        val scale = FRAME / minOf(width, height).toFloat()
        lastTouchX = width * scale
        lastTouchY = height * scale
        offsetX = (FRAME - lastTouchX) / 2
        offsetY = (FRAME - lastTouchY) / 2
        // toInt truncates, so a 450.6px width is laid out as 450.
        updateAvatarPosition(lastTouchX.toInt(), lastTouchY.toInt())
    }

    /** Shows the picture at width x height px, its corner at (offsetX, offsetY) from the frame's. */
    fun updateAvatarPosition(width: Int, height: Int) {
        binding.avatarImage.layoutParams = FrameLayout.LayoutParams(width, height)
        binding.avatarImage.translationX = offsetX
        binding.avatarImage.translationY = offsetY
    }

    companion object {
        const val NO_FLAGS = 0
        private const val FRAME = 300f
    }
}
