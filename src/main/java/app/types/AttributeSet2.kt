/*
 * Builds the attribute storage for a list of keys, getting each key's id from a shared factory by
 * its class's qualified name. Storage grows from empty to a single entry, and then to an
 * array-backed form once a second distinct id appears. A later key whose id matches the single
 * stored entry replaces it.
 */
package app.types

import app.attributes.AttributeArray
import app.attributes.AttributeArrayOwner
import app.attributes.EmptyAttributeArray
import app.attributes.MultiAttributeArray
import app.attributes.SingleAttributeArray

class AttributeSet2(keys: List<AttributeKey>) : AttributeArrayOwner() {

    init {
        var array2: AttributeArray = EmptyAttributeArray
        for (key in keys) {
            // The !! throws for classes without a qualified name, such as anonymous or local
            // classes.
            val keyClass = key::class.qualifiedName!!
            val id = factory.idOf(keyClass)
            val size = array2.size
            if (size == 0) {
                array2 = SingleAttributeArray(id, key)
                continue
            }
            if (size == 1) {
                val single = array2 as SingleAttributeArray
                val existingId = single.index
                if (existingId == id) {
                    array2 = SingleAttributeArray(id, key)
                    continue
                }
                // A second distinct id switches to the array-backed storage.
                val multi = MultiAttributeArray()
                multi.data = arrayOfNulls<Any>(20)
                multi.count = 0
                array2 = multi
                multi.set(existingId, single.value)
            }
            array2.set(id, key)
        }
        this.array = array2
    }

    companion object {

        /**
         * Shared by all instances, so a given key class maps to the same id in every set.
         */
        @JvmField
        val factory=AttributeFactory()

        @JvmField
        val EMPTY = AttributeSet2(emptyList())
    }
}
