package com.garmedor.translate.service.trans.model

/**
 * The backend's user: stored by UserSession (fastjson) and read from replies (Gson), so it keeps a
 * no-arg constructor. isvip 0 = not VIP.
 */
class User {
    var userid: String? = null
    var utoken: String? = null
    var faceurl: String? = null
    var nickname: String? = null
    var sex: Int = 0
    var isvip: Int = 0
}
