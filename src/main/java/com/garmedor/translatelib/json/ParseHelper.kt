/*
 * Pulls translated text out of translation response bodies in four ways: Gson mapping onto
 * GoogleTransResult, a regex for the first quoted string, a fixed walk over nested org.json
 * arrays, and a walk driven by a list of ResolutionRuleEntity steps. In the rule walk, each step
 * either indexes an array ("array") or looks up an object key ("obj"). The rule walkers remove the
 * head rule at each level before recursing, so the caller's list is consumed and cannot be reused.
 * Most parsers catch their own exceptions, log them and return whatever text was built, often an
 * empty string.
 */
package com.garmedor.translatelib.json

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.garmedor.translatelib.TranslateConfig
import com.garmedor.translatelib.TranslateLog
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ParseHelper {

    private fun isJsonArray(value: Any?): Boolean {
        if (value == null) {
            return false
        }
        return value is JSONArray
    }

    private fun isJsonObject(value: Any?): Boolean {
        if (value == null) {
            return false
        }
        return value is JSONObject
    }

    /**
     * Concatenates the trans of every sentence in order. Empty input, malformed JSON (printed and
     * swallowed) or a missing or empty sentences list gives an empty string.
     */
    fun googleParse(content: String): String {
        var text = ""
        if (TextUtils.isEmpty(content)) {
            return text
        }

        var googleTransResult: GoogleTransResult? = null
        try {
            googleTransResult = Gson().fromJson(content, GoogleTransResult::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        val stringBuilder = StringBuilder()

        googleTransResult?.let {
            if (it.sentences != null && it.sentences!!.isNotEmpty()) {
                for  (bean in it.sentences!!) {
                    stringBuilder.append(bean.trans)
                }
            }
        }

        text = stringBuilder.toString()
        return text
    }

    /**
     * Returns the text between the first pair of double quotes, without the quotes, or null if
     * there is no such pair; for [["Hola","Hello"]] it returns Hola.
     */
    fun parse(content: String): String? {
        val pattern = Pattern.compile("\"([^\"]*)\"")
        val matcher = pattern.matcher(content)

        var text: String? = null
        while (matcher.find()) {
            text = matcher.group(1)
            // Only the first match is used, so the loop runs at most once.
            break
        }

        return text
    }

    /**
     * Takes the first top-level element that is itself an array and joins the first entry of each
     * of its inner arrays when that entry is a string; [[["Hola","Hello"],["mundo","world"]],null]
     * gives Holamundo.
     */
    fun googleArrayParse(content: String): String {
        var text = ""
        val stringBuilder = StringBuilder()

        try {
            val jsonArray = JSONArray(content)

            val length = jsonArray.length()

            for (index in 0 until length) {
                // 2.获取第一层
                val contents = jsonArray.get(index)

                // Elements that are not arrays, including JSON nulls (JSONObject.NULL), are
                // skipped.
                if (contents != null && isJsonArray(contents)) {
                    val contentsArray = contents as JSONArray
                    // 3.第二层
                    val contentLength = contentsArray.length()
                    for (i in 0 until contentLength) {
                        val indexArray = contentsArray.get(i)
                        if (indexArray != null && isJsonArray(indexArray)) {
                            val array = indexArray as JSONArray
                            // 4.从第二层取出第一个
                            if (array.length() > 0) {
                                val content = array.get(0)
                                if (content != null && content is String) {
                                    stringBuilder.append(content)
                                }
                            }
                        }
                    }
                    // Later top-level elements are ignored even if they are arrays.
                    break
                }
            }
        } catch (e: Exception) {
            // On malformed input the text collected before the exception is still returned.
            Log.e(TranslateConfig.libraryName, "ParseHelper", e)
        }

        text = stringBuilder.toString()
        return text
    }

    /**
     * While more than one rule remains, the head rule picks an array index or object key, a String
     * content is parsed as JSON first, and the rule is removed before recursing; the last rule
     * goes to parseJsonContent. Example: [[["Hola","Hello"]],null] with rules [array 0, array 0]
     * takes element 0, then parseJsonContent collects Hola.
     */
    fun parseGoogleJson(content: Any, indexArray: ArrayList<ResolutionRuleEntity>): String {
        var text = ""

        try {
            if (indexArray.size == 1) {
                // 针对最终值的解析
                TranslateLog.log(TranslateConfig.libraryName,"ParseHelper builder = $text")
                val ruleEntity = indexArray[0]
                return parseJsonContent(content, ruleEntity)
            } else {
                // An empty rule list reaches this line and indexArray[0] throws
                // IndexOutOfBoundsException; the outer catch turns it into an empty result.
                val ruleEntity = indexArray[0]
                // A head key that is neither "array" nor "obj" ends the walk with an empty string.
                if ("array" == ruleEntity.key) {
                    // 表示这个值属于 JsonArray
                    val jsonArray = if (isJsonArray(content)) {
                        content as JSONArray
                    } else if (content is String) {
                        JSONArray(content)
                    } else {
                        null
                    }
                    if (jsonArray != null) {
                        val result = jsonArray.get(ruleEntity.arrIndex)
                        // Removing the head mutates the caller's list, and this is what advances
                        // the walk, since each recursion sees one rule fewer.
                        indexArray.removeAt(0)
                        TranslateLog.log(TranslateConfig.libraryName,"ParseHelper jsonArray result = $result , indexArray = $indexArray")
                        text += parseGoogleJson(result, indexArray);
                    }
                } else if ("obj" == ruleEntity.key) {
                    // 表示这个值属于 JsonObject
                    val jsonObject = if (isJsonObject(content)) {
                        content as JSONObject
                    } else if (content is String) {
                        JSONObject(content)
                    } else {
                        null
                    }
                    if (jsonObject != null) {
                        val result = jsonObject.get(ruleEntity.objValue)
                        indexArray.removeAt(0)
                        TranslateLog.log(TranslateConfig.libraryName,"ParseHelper jsonObject result = $result , indexArray = $indexArray")
                        text += parseGoogleJson(result, indexArray);
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TranslateConfig.libraryName, "ParseHelper", e)
        }

        return text
    }

    /**
     * Unlike parseGoogleJson, every rule is consumed here, and the content itself is returned once
     * no rules remain and it is a String. Example: {"data":{"text":"Hola"}} with rules [obj data,
     * obj text] parses the object, takes data, then text, and returns Hola.
     */
    fun parseJson(content: Any, indexArray: ArrayList<ResolutionRuleEntity>): String {
        var text = ""

        try {
            // With no rules left and non-String content (a number or an object), indexArray[0]
            // throws and the catch returns an empty string.
            if (indexArray.size == 0 && content is String) {
                TranslateLog.log(TranslateConfig.libraryName,"ParseHelper content = $content")
                text = content
                return text
            }
            val ruleEntity = indexArray[0]
            if ("array" == ruleEntity.key) {
                // 表示这个值属于 JsonArray
                val jsonArray = if (isJsonArray(content)) {
                    content as JSONArray
                } else if (content is String) {
                    JSONArray(content)
                } else {
                    null
                }
                if (jsonArray != null) {
                    // An out-of-range index or a missing key makes get throw JSONException, which
                    // gives an empty result.
                    val result = jsonArray.get(ruleEntity.arrIndex)
                    indexArray.removeAt(0)
                    TranslateLog.log(TranslateConfig.libraryName,"ParseHelper jsonArray result = $result , indexArray = $indexArray")
                    text += parseJson(result, indexArray);
                }
            } else if ("obj" == ruleEntity.key) {
                // 表示这个值属于 JsonObject
                val jsonObject = if (isJsonObject(content)) {
                    content as JSONObject
                } else if (content is String) {
                    JSONObject(content)
                } else {
                    null
                }
                if (jsonObject != null) {
                    val result = jsonObject.get(ruleEntity.objValue)
                    indexArray.removeAt(0)
                    TranslateLog.log(TranslateConfig.libraryName,"ParseHelper jsonObject result = $result , indexArray = $indexArray")
                    text += parseJson(result, indexArray);
                }
            }

        } catch (e: Exception) {
            Log.e(TranslateConfig.libraryName, "ParseHelper", e)
        }

        return text
    }

    @Throws(JSONException::class)
    fun parseJsonArray(jsonArray: JSONArray, i: Int): Any? {
        return jsonArray.get(i)
    }

    @Throws(JSONException::class)
    fun parseJsonContent(content: Any, entity: ResolutionRuleEntity): String {
        if ("array" == entity.key && isJsonArray(content)) {
            val array = content as JSONArray
            val length = array.length()
            var text = ""
            for (index in 0 until length) {
                if (isJsonArray(array.get(index))) {
                    val indexArray = array.get(index) as JSONArray

                    val value = indexArray.get(entity.arrIndex)
                    if (value != null && value is String) {
                        text += value
                    }
                }
            }

            return text
        } else {
            return ""
        }
    }

    /**
     * Any exception from Gson is logged and turned into null.
     */
    fun parseTranslationBean(content: String, clazz: Class<Any>): Any? {
        val gsonBuilder = GsonBuilder()
        val gson = gsonBuilder.create()
        try {
            return gson.fromJson(content, clazz)
        } catch (e: Exception) {
            Log.e(TranslateConfig.libraryName, "Json error", e)
            return null
        }
    }

    /**
     * Gson exceptions here are not caught and reach the caller; a result that is not a
     * TranslateResourceBean, including null, gives null.
     */
    fun parseTranslationSource(content: String): TranslateResourceBean? {
        val gsonBuilder = GsonBuilder()
        val gson = gsonBuilder.create()
        val resource = gson.fromJson(content, TranslateResourceBean.getBeanClass())
        TranslateLog.log(TranslateConfig.libraryName, "resource = $resource")
        if (resource !is TranslateResourceBean) {
            return null
        } else {
            return resource
        }
    }

}
