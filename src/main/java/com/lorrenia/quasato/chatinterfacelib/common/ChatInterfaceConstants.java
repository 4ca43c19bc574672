/*
 * Declares a public class with no members; nothing is defined in it.
 */
package com.lorrenia.quasato.chatinterfacelib.common;

public class ChatInterfaceConstants {
}
