package io.galrano.models

import serialization.EnumValueName

/**
 * Each constant's membertype string matches its constant name and its EnumValueName.
 */
enum class GroupMemberType(val membertype: String) {
    @EnumValueName("unknown") unknown("unknown"),
    @EnumValueName("owner") owner("owner"),
    @EnumValueName("manager") manager("manager"),
    @EnumValueName("user") user("user"),
    @EnumValueName("observer") observer("observer")
}
