/*
 * Four notification levels with integer values rising from 1 (silent) to 4 (urgent).
 */
package io.galrano.models

enum class NotifyLevel(val value: Int) {
	silent(0x01),
	normal(0x02),
	elevated(0x03),
	urgent(0x04),
}
