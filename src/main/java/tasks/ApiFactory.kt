package tasks

import app.landing.LandingViewModelFactory
import app.messaging.sync.GlyphMessageClient

/**
 * The app's service locator. Every client accessor hands out the one GlyphMessageClient, whose
 * companion is an ApiFactory too.
 */
abstract class ApiFactory {
    /**
     * colorFor uses floorMod so a negative hashCode still gives an index in 0..4: floorMod(-7, 5)
     * is 3, where -7 % 5 would be -2.
     */
    companion object {
        /** Avatar background colours, picked by the avatar text. */
        private val avatarColors = intArrayOf(
            android.R.color.holo_blue_dark, android.R.color.holo_green_dark, android.R.color.holo_orange_dark,
            android.R.color.holo_purple, android.R.color.holo_red_dark,
        )

        /**
         * These five names are aliases: each returns GlyphMessageClient.instance(), so every
         * caller shares one client.
         */
        @JvmStatic fun client(): GlyphMessageClient = GlyphMessageClient.instance()
        @JvmStatic fun glyphClient(): GlyphMessageClient = GlyphMessageClient.instance()
        @JvmStatic fun messageClient(): GlyphMessageClient = GlyphMessageClient.instance()
        @JvmStatic fun messagingClient(): GlyphMessageClient = GlyphMessageClient.instance()
        @JvmStatic fun getClient(): GlyphMessageClient = GlyphMessageClient.instance()

        /** The one LandingViewModelFactory, so every screen gets the same LandingViewModel. */
        @JvmStatic fun landingViewModelFactory(): LandingViewModelFactory =
            LandingViewModelFactory.instance ?: LandingViewModelFactory().also { LandingViewModelFactory.instance = it }
        /**
         * getInstance and viewModelFactory are aliases of landingViewModelFactory and return the
         * same factory.
         */
        @JvmStatic fun getInstance(): LandingViewModelFactory = landingViewModelFactory()
        @JvmStatic fun viewModelFactory(): LandingViewModelFactory = landingViewModelFactory()

        /** The thread screen's view model factory (one ThreadViewModel for the app). */
        @JvmStatic fun threadViewModelFactory(): app.messages.ThreadViewModelFactory = app.messages.ThreadViewModelFactory.getInstance()

        /** The same text always gets the same colour resource. */
        @JvmStatic fun colorFor(text: String): Int = avatarColors[Math.floorMod(text.hashCode(), avatarColors.size)]
    }
}
