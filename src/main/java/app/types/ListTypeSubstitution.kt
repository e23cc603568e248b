package app.types

import app.descriptors.TypeParameterDescriptor

class ListTypeSubstitution(keys: ArrayList<TypeConstructor>) : TypeSubstitution() {
    @JvmField
    val keys: List<TypeConstructor> = keys

    override fun findArgument(key: TypeConstructor): TypeProjection?  {
        // Only listed constructors are substituted, each by a projection of its own type parameter
        // descriptor.
        val cad=keys.contains(key)
        return if(cad) {
            // A listed key whose descriptor is not a TypeParameterDescriptor throws
            // ClassCastException.
            val tpd=key.declarationDescriptor as TypeParameterDescriptor
            TypeSubstitutions.toProjection(tpd)
        } else null
    }

}
