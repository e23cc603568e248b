/*
 * Holds context values read by Gson: three fields use explicit JSON names, and regions uses its
 * property name.
 */
package io.galrano.models

import com.google.gson.annotations.SerializedName

data class ContextResponse(
	@SerializedName("deployVersion") val deployVersion: String,
	@SerializedName("minAppBundle") val minAppBundle: Int,
	@SerializedName("opentokApiKey") val opentokApiKey: String,
	val regions: Array<SCRegion>
)
