/*
 * Holds a device record that links an account, meeting, user and device, with an allowed flag and
 * names; equality and hashing use _id alone.
 */
package io.galrano.models

data class WaitingDevice(
   var _id: String,
   var accountID: String,
   var meetingID: String,
   var userID: String,
   var deviceID: String,
   var allowed: Boolean,
   var firstname: String,
   var lastname: String) {
   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other?.javaClass != javaClass) return false
      other as WaitingDevice
      return _id == other._id
   }

   /**
    * Changing any field other than _id leaves the hash, and so hash-set lookups, unchanged.
    */
   override fun hashCode(): Int {
      return _id.hashCode()
   }

   override fun toString(): String {
      return "WaitingDevice(_id=$_id, accountID=$accountID, meetingID=$meetingID, userID=$userID, deviceID=$deviceID, allowed=$allowed, firstname=$firstname, lastname=$lastname)"
   }
}
