/*
 * Empty class that has no state and no members.
 */
package com.lorrenia.quasato.sharetip.model

class Placeholder
