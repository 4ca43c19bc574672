/*
 * Empty class with no members, told apart from others by type alone.
 */
package com.lorrenia.quasato.profile.model

class NobleFooterItem
