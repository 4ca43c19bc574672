/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.lorrenia.quasato.profile.model;

public class ProfilePlaceholder {
}
