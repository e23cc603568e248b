/*
 * Two schemes with integer codes 0x0a and 0x14; Gson reads and writes them by their SerializedName
 * strings.
 */
package io.galrano.models

import com.google.gson.annotations.SerializedName

enum class ProtocolScheme(val scheme: Int) {
	@SerializedName("mls10")			mls10(0x0a),
	@SerializedName("mlsSharedSecret") mlsSharedSecret(0x14)
}
