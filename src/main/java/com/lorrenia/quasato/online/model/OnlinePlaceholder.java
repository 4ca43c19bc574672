/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorrenia.quasato.online.model;

public class OnlinePlaceholder {
}
