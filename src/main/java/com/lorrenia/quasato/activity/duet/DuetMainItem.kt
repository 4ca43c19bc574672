/*
 * Subclass of DuetLinkItem adding nothing; DuetNowAdapter binds this type.
 */
package com.lorrenia.quasato.activity.duet

class DuetMainItem : DuetLinkItem() {
}
