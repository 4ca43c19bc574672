/*
 * Holds a nullable ArrayList of family tags under a read-only reference.
 */
package com.lorrenia.quasato.familyinterface.model

import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo

class FamilyTagList(val tags: ArrayList<CreateFamilyInfo.FamilyTag>?)
