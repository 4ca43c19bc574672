/*
 * Pairs an announcement bean with a flag for its visibility.
 */
package com.lorrenia.quasato.familyinterface.model

import com.lorrenia.quasato.familyinterface.bean.FamilyTrendAnnouncementBean

class FamilyAnnouncementWrapper(val bean: FamilyTrendAnnouncementBean, val visible: Boolean)
