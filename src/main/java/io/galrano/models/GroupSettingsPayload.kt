/*
 * Settings payload whose fields are all nullable and default to null, so any subset can be given;
 * submissiontype, protocolScheme and archiving are module-internal.
 */
package io.galrano.models

data class GroupSettingsPayload(
    val desc: String? = null,
    val grouptype: GroupType? = null,
    internal val submissiontype: GroupSubmissionType? = null,
    internal val protocolScheme: ProtocolScheme? = null,
    val notifyOn: MemberNotifyOptions? = null,
    internal val archiving: Boolean? = null,
)
