/*
 * Captures the generic list type so Gson parses each element as a SavedEmailUser.
 */
package com.lorrenia.quasato.user.login.email

import com.google.gson.reflect.TypeToken

class EmailUserListToken : TypeToken<ArrayList<SavedEmailUser>>()
