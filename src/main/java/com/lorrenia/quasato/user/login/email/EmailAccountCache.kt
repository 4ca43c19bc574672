/*
 * Keeps a short list of email accounts that have logged in on this device as Gson JSON in
 * AppPreferences2. loadUsers parses a list from AppPreferences2 and falls back to an empty list on
 * any exception. saveUser merges one entry by email, stamps its logout time, keeps the two latest
 * and writes the result to AppPreferences2. saveLogin and saveCurrentAccount build that entry.
 */
package com.lorrenia.quasato.user.login.email

import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.UserModel
import java.util.Locale

object EmailAccountCache {

    fun loadUsers(): ArrayList<SavedEmailUser> {
        return try {
            val gson = Gsons.defaultGson()
            val users = gson.fromJson<ArrayList<SavedEmailUser>>(AppPreferences2.emailOldUser2, EmailUserListToken().type)
            users
        } catch (e: Exception) {
            ArrayList()
        }
    }

    private fun saveUser(user: SavedEmailUser) {
        user.logoutTime = System.currentTimeMillis()
        var exists = false
        // For the same email the new entry replaces the old one, but an empty new password keeps
        // the stored one, since saveCurrentAccount passes none.
        val users = loadUsers().map {
            if (it.email == user.email) {
                exists = true
                if (user.password.isEmpty())
                    user.password = it.password
                user
            } else {
                it
            }
        }.toMutableList()

        if (!exists) {
            users.add(user)
        }

        if (users.size > 1)
            users.sortWith(LogoutTimeComparator())

        // After the ascending sort, index 0 holds the oldest logout: with times 100, 200 and 300,
        // the 100 entry is dropped.
        while (users.size > 2)
            users.removeAt(0)


        try {
            val gson = Gsons.defaultGson()
            AppPreferences2.emailOldUser = gson.toJson(users)
        } catch (e: Exception) {
        }
    }

    fun saveLogin(userBean: UserModel, email: String, password: String) {
        UserPreferences.userEmail = email.toLowerCase(Locale.getDefault())
        saveUser(SavedEmailUser(email.toLowerCase(Locale.getDefault()), userBean.avatar ?: "", password))
    }

    fun saveCurrentAccount() {
        val email = UserPreferences.userEmail
        if (email.isEmpty())
            return
        saveUser(SavedEmailUser(email, UserManager.currentUser?.avatar ?: "", ""))
    }
}
