/*
 * Builds a JSON string holding code and, under "data", the payload when it is non-null, otherwise
 * the data object.
 */
package app.response

import com.alibaba.fastjson.JSONObject

class JsonResponse(private val code: Int = 0, private val data: JSONObject = JSONObject(), private val payload: Any? = null) {

	override fun toString(): String {
		val json = JSONObject()
		if (payload != null) {
			json.put("code", code)
			json.put("data", payload)
		} else {
			json.put("code", code)
			json.put("data", data)
		}
		return json.toJSONString()
	}
}
