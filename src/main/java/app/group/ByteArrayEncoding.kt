package app.group

import java.util.Base64

/** Base64, the form the tree nodes keep their keys in. */
fun ByteArray.encodeToString(): String = Base64.getEncoder().encodeToString(this)
