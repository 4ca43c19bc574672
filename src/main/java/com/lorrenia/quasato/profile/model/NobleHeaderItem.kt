/*
 * Empty class with no fields, used only as a distinct type.
 */
package com.lorrenia.quasato.profile.model

class NobleHeaderItem
