package stubs.yubikey

import android.app.Activity

/**
 * Stand-in for a YubiKey reader (NFC or USB): no YubiKey SDK is in the tree and no key is attached
 * to these machines. A test puts a key at hand with [present]; the key then registers through the
 * Credential Manager like any cross-platform security key.
 */
object YubiKeyReader {
    @JvmStatic var present: Boolean = false

    /** Whether a YubiKey answers at the activity's reader. */
    @JvmStatic fun connect(activity: Activity): Boolean = present
}
