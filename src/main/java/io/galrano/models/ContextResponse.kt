package io.galrano.models

import u5.f_2

/**
 * Generated equals compares regions by array reference, not element by element.
 */
data class ContextResponse(
	@f_2("deployVersion") val deployVersion: String,
	@f_2("minAppBundle") val minAppBundle: Int,
	@f_2("opentokApiKey") val opentokApiKey: String,
	val regions: Array<SCRegion>
)
