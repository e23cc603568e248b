package app.messaging.sync

import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import io.galrano.glyph_crypto.GlyphCryptoRunner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.GlyphServer

/** The signed-in client's jobs through GlyphMessageClient against the stand-in server (stubs/server). */
@RunWith(GlyphCryptoRunner::class)
class GlyphMessageClientTest {
    private lateinit var server: GlyphServer
    private lateinit var account: String

    private fun serve(tokenSeconds: Int = 3600) {
        server = GlyphServer(tokenSeconds = tokenSeconds).start()
        System.setProperty("glyph.api.host", server.host)
        System.setProperty("glyph.api.scheme", "http")
        account = server.addAccount("Galrano")
    }

    @After
    fun tearDown() = server.stop()

    /** A new user's client, set up as the app does and signed up with an invite code. */
    private suspend fun signUp(name: String): GlyphMessageClient {
        server.addInvite(account, name)
        val client = GlyphMessageClient()
        client.setupFrom(RuntimeEnvironment.getApplication(), false)
        shadowOf(Looper.getMainLooper()).idle() // the push token's listener
        val (_, token) = client.requestInviteCode(name)
        client.signInWithAccount(account, token as String, name, "$name@example.org", arrayOf(), "")
        return client
    }

    @Test
    fun logsInAndRefreshesTheSession() = runBlocking<Unit> {
        serve(tokenSeconds = 0)
        val client = signUp("ann")
        // A token that has run out is renewed with the stored refresh token.
        assertFalse(client.isAuthenticated())
        assertTrue(client.refreshSession())
    }

    @Test
    fun didLoginRegistersTheDeviceAndItsKeys() = runBlocking<Unit> {
        serve()
        val client = signUp("bo")
        val deviceID = client.didLogin(false)
        assertEquals(deviceID, client.groupManager.deviceID())
        val device = client.api.getDevice(deviceID)!!
        assertEquals(client.userId, device.userID)
        assertNotNull(device.kyberKey)
        // Logged in again, the client keeps the same device and keys.
        assertEquals(deviceID, client.didLogin(false))
    }

    @Test
    fun logsOut() = runBlocking<Unit> {
        serve()
        val client = signUp("cy")
        client.didLogin(false)
        client.logout()
        assertFalse(client.isAuthenticated())
        assertFalse(client.refreshSession())
    }
}
