/*
 * Wraps a nullable, reassignable family invite bean so it can travel as an event.
 */
package com.lorrenia.chatlib.event

import com.lorrenia.chatlib.bean.FamilyInviteInfoBean

class FamilyInviteEvent(var familyInviteInfo: FamilyInviteInfoBean?)
