package com.lorrenia.quasato.online.bean

/**
 * A member's role in a party room, by the role ids that the gateway sends in UserInfo.roles.
 * An id that names no role is a plain Member.
 */
enum class KTVMemberRole(val id: Int) {
    Member(0),
    Founder(1),
    CoFounder(2),
    Admin(3),
    ContractSinger(4);

    companion object {
        @JvmStatic
        fun getRoleByID(id: Int?): KTVMemberRole = values().firstOrNull { it.id == id } ?: Member
    }
}
