/*
 * Levels combine as bit flags: rw 3 is read 1 plus write 2, and arw 7 is admin 4 plus rw 3.
 */
package io.galrano.models

enum class PermissionLevel(val level: Int) {
	none    (0x00),
	read    (0x01),
	write   (0x02),
	rw      (0x03),
	admin   (0x04),
	arw     (0x07)
}
