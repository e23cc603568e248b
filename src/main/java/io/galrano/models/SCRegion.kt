/*
 * Holds one region's id, domain, name and files bucket as read-only strings.
 */
package io.galrano.models

data class SCRegion (
    val id: String,
    val domain: String,
    val regionName: String,
    val filesBucket: String
)
