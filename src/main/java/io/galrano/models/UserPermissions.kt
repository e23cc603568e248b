/*
 * Stores a single permission, profile, behind the generic Permissions lookup and update methods;
 * every other name or PermissionType reads as none, and writes to it are dropped.
 */
package io.galrano.models

data class UserPermissions(var profile: PermissionLevel?) : Permissions {
   override operator fun get(name: String): PermissionLevel {
      if (name == "profile") {
         // An unset (null) profile reads as none, so get never returns null.
         return profile ?: PermissionLevel.none
      }
      return PermissionLevel.none
   }

   override fun set(name: String, level: PermissionLevel) {
      if (name == "profile") profile = level
   }

   override fun set(permType: PermissionType, level: PermissionLevel) {
      when (permType) {
         PermissionType.profile -> profile = level
         else -> {}
      }
   }

   override operator fun get(permType: PermissionType): PermissionLevel {
      return when (permType) {
         PermissionType.profile -> profile ?: PermissionLevel.none
         else -> PermissionLevel.none
      }
   }
}
