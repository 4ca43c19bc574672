/*
 * Holder for one mutable email string, with no serialization annotations.
 */
package com.lorrenia.quasato.user.model

class EmailModel(var email: String)
