/*
 * Deserialises a JSON string into the given class, using a new Gson for each call.
 */
package com.garmedor.translatelib.network

import com.google.gson.Gson

class JsonParser {

    companion object {
        fun <T> fromJson(jsonStr: String, clz: Class<T>): T {
            return Gson().fromJson(jsonStr, clz)
        }

    }

}
