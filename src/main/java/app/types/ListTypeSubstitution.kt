/*
 * Substitutes every listed type constructor with a star projection of its type parameter. Any
 * other constructor gets null, which means it is not substituted.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeConstructorSubstitution
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeUtils

class ListTypeSubstitution(keys: ArrayList<TypeConstructor>) : TypeConstructorSubstitution() {
    @JvmField
    val keys: List<TypeConstructor> = keys

    override fun get(key: TypeConstructor): TypeProjection?  {
        // This is a linear search of the list.
        val cad=keys.contains(key)
        return if(cad) {
            // The cast requires each listed key to be a type parameter's constructor; any other
            // key fails with ClassCastException.
            val tpd=key.declarationDescriptor as TypeParameterDescriptor
            TypeUtils.makeStarProjection(tpd)
        } else null
    }

}
