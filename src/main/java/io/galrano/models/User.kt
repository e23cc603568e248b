/*
 * Holds a user record whose equality and hashing use only _id, so records that differ in any other
 * field still match in sets and maps.
 */
package io.galrano.models

import java.time.Instant
import java.util.Arrays

data class User(val _id: String,
                val partnerID: String,
                val firstname: String,
                val lastname: String,
                val emails: Array<String>,
                val perms: UserPermissions,
                val auths: Array<ThirdPartyAuth>,
                val created: Instant) {
   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other?.javaClass != javaClass) return false
      other as User
      return _id == other._id
   }

   override fun hashCode(): Int {
      return _id.hashCode()
   }

   override fun toString(): String {
      // Arrays.toString prints the array contents; interpolating an array directly would print
      // only its type and identity hash.
      return "User(_id=$_id, partnerID=$partnerID, firstname=$firstname, lastname=$lastname, emails=${Arrays.toString(emails)}, perms=$perms, auths=${Arrays.toString(auths)}, created=$created)"
   }
}
