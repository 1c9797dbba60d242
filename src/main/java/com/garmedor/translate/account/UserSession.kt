/*
 * Keeps the signed-in User in memory and persists it as a JSON string under key "user" in a
 * private SharedPreferences file also named "user". One shared instance comes from getInstance,
 * which must receive a non-null Context before any read or write reaches storage. getUser loads
 * the stored JSON on first access, and the accessors fall back to "" or 1 when no user exists.
 * setUser fills blank fields of an incoming user from the held one, then replaces it in memory and
 * on disk.
 */
package com.garmedor.translate.account

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.garmedor.translate.service.trans.model.User

/**
 *
 * description ：本地存储用户信息
 */
class UserSession {
    /**
     * In-memory copy; stays null until getUser finds stored JSON or setUser assigns one.
     */
    private var user: User? = null
    private var context: Context? = null


    /**
     * With no context set, the whole chain short-circuits and nothing is written; commit writes
     * synchronously.
     */
    fun saveUser(user: User?) {
        context?.getSharedPreferences("user", Context.MODE_PRIVATE)?.edit()?.putString("user", JSON.toJSONString(user))
                ?.commit()
    }

    private fun readUserFromPrefs(): User? {
        val json = context?.getSharedPreferences("user", Context.MODE_PRIVATE)?.getString("user", null)
        // A missing key or empty string yields null rather than a parse attempt.
        return if (!TextUtils.isEmpty(json)) {
            JSON.parseObject(json, User::class.java)
        } else {
            null
        }
    }

    /**
     * Empty string when there is no user or its userid is null.
     */
    val userId: String
        get() {
            val userNow = getUser()
            if (userNow != null) {
                val userid = userNow.userid
                if (userid != null)
                    return userid
            }
            return ""
        }


    fun getUtoken(): String {
        var token: String? = DEFAULT_EMPTY
        val userNow = getUser()
        if (userNow != null) {
            token = userNow.utoken
        }
        return if (token != null) token else DEFAULT_EMPTY
    }

    /**
     * Double-checked load under the class lock; if storage holds nothing, user stays null, so
     * every later call reads the preferences again.
     */
    fun getUser(): User? {
        if (user == null) {
            synchronized(UserSession::class.java) {
                if (user == null) {
                    user = readUserFromPrefs()
                }
            }
        }
        return user
    }

    fun setUser(userNow: User?) {
        updateUser(userNow)
    }

    /**
     * Reads from the passed user when given, otherwise from the stored one; a null nickname
     * becomes "".
     */
    fun getNickname(userNow: User? = null): String {
        val nickName: String
        if (userNow != null) {
            nickName = userNow.nickname  ?: ""
        } else {
            nickName = this.getUser()?.nickname ?: ""
        }
        return if (nickName != null && nickName.isEmpty()) "" else nickName
    }

    fun getFaceurl(userNow: User? = null): String {
        val faceUrl: String
        if (userNow != null) {
            faceUrl = userNow.faceurl ?: ""
        } else {
            faceUrl = this.getUser()?.faceurl ?: ""
        }
        return faceUrl
    }

    /**
     * Defaults to 1 when no user is stored.
     */
    fun getSex(): Int {
        val userNow = this.getUser()
        var intValue = 1
        if (userNow != null) {
            intValue = userNow.sex
        }
        return intValue
    }

    /**
     * Merge happens only when both users exist and differ by equals; e.g. an incoming user with
     * empty utoken keeps the old token, and sex 0 counts as unset. A null argument clears memory
     * and is saved as well.
     */
    private fun updateUser(userNow: User?) {
        if (userNow != null && this.user != null && userNow != this.user) {
            if (TextUtils.isEmpty(userNow.userid)) {
                userNow.userid = userId
            }
            if (TextUtils.isEmpty(userNow.utoken)) {
                userNow.utoken = getUtoken()
            }
            if (TextUtils.isEmpty(userNow.faceurl)) {
                userNow.faceurl = getFaceurl()
            }
            if (TextUtils.isEmpty(userNow.nickname)) {
                userNow.nickname = getNickname()
            }
            if (userNow.sex == 0) {
                userNow.sex = getSex()
            }
        }

        user = userNow
        saveUser(userNow)
    }

    companion object UserManager {
        private val instanceLazy: Lazy<UserSession> = lazy {
            UserSession()
        }
        private var DEFAULT_EMPTY: String = ""

        private val singleton: UserSession get() = instanceLazy.value


          /**
           * The context is kept only while none is stored: a null first call leaves room for a
           * later one, but once set, later contexts are ignored.
           */
          fun getInstance(context: Context?): UserSession {
            if (singleton.context == null) {
                singleton.context = context
            }
            return singleton
        }
    }

}
