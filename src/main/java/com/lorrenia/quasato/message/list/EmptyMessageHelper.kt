/*
 * Declares a class with no members, state or behaviour.
 */
package com.lorrenia.quasato.message.list

class EmptyMessageHelper {

}
