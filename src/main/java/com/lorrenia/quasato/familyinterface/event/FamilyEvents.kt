package com.lorrenia.quasato.familyinterface.event

import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean

/** A user left (or was removed from) a family. */
class FamilyQuitEvent(val userId: String?, val familyId: String?)

/** A user joined a family. */
class FamilyJoinEvent(val userId: String?, val familyId: String?)

/** A user created a family. */
class FamilyCreateEvent(val userId: String?, val familyId: String?)

/** The info of the user's family changed. */
class FamilyInfoChangeEvent(val userId: String?, val familyId: String?)

/** A user's role in a family changed. */
class FamilyRoleChangeEvent(val userId: String?, val familyId: String?, val role: FamilyInfoBean.RoleBean?)
