/*
 * Fixes Build's manufacturer and model through Robolectric's ShadowBuild, then checks which Device
 * fields makeMyDevice takes from them and which from its arguments.
 */
package io.galrano.models

import io.galrano.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    @Test
    fun makeMyDeviceDescribesThisAndroidInstall() {
        ShadowBuild.setManufacturer("Google")
        ShadowBuild.setModel("Pixel 8")
        val name = RuntimeEnvironment.getApplication().getString(R.string.app_name)

        val device = Device.makeMyDevice("dev1", "user1", "install1", name, verifyKey = "vk")

        // The platform is expected to be the manufacturer and model joined by one space: "Google"
        // and "Pixel 8" give "Google Pixel 8".
        assertEquals("Google Pixel 8", device.platform)
        assertEquals("Android", device.os)
        assertEquals(DeviceType.mobile, device.devicetype)
        assertEquals(listOf(2, 2, 1), listOf(device.dbVersion, device.protoVersion, device.minProtoVersion))
        // displayString is expected to be the name argument, which is the app_name string resource
        // read above.
        assertEquals("Galrano", device.displayString)
        assertEquals("install1", device.localID)
        assertEquals("dev1", device.deviceID)
    }
}
