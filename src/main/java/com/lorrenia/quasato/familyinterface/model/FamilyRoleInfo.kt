/*
 * Groups a title, description and role bean, all nullable.
 */
package com.lorrenia.quasato.familyinterface.model

import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean

class FamilyRoleInfo(val title: String?, val description: String?, val role: FamilyInfoBean.RoleBean?)
