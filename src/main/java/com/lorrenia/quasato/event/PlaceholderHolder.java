/*
 * Declares an empty class with no fields or methods; only its type carries meaning.
 */
package com.lorrenia.quasato.event;

public class PlaceholderHolder {
}
