/*
 * Read-only view of a group's id, naming, type, submission, state, archiving and protocol
 * settings.
 */
package io.galrano.models

interface GroupInfo {
    val groupID: String // unique identifier
    val groupname: String
    val grouptype: GroupType
    val submissiontype: GroupSubmissionType?
    val groupstate: GroupState?
    val archiving: Boolean
    val protocolScheme: ProtocolScheme?
}
