package io.galrano.models

/**
 * The group secrets (and optionally tree private keys and group keys) sent to a device added
 * from outside the group.
 */
data class ExternalWelcomeMessage(
    val resumptionSecrets: List<ResumptionSecret>,
    val dataSecrets: List<DataSecret>,
    val privateKeys: List<TreeKeySecret>?,
    val groupKeys: List<ByteArray>?
)
