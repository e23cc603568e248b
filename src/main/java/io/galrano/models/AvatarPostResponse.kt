/*
 * Holds two strings together: an upload URL and an avatar URL.
 */
package io.galrano.models

data class AvatarPostResponse(val uploadUrl: String, val avatarUrl: String)
