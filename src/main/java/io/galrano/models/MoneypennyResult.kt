package io.galrano.models

import kotlinx.serialization.Serializable

/**
 * What the moneypenny service returned for a group update; no caller reads its fields.
 */
@Serializable
class MoneypennyResult
