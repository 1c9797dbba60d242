package app.response

import b.b.a.e_2

/**
 * A non-null payload takes the "data" key in place of data.
 */
class JsonResponse(private val code: Int = 0, private val data: e_2 = e_2(), private val payload: Any? = null) {

	override fun toString(): String {
		val json = e_2()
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
