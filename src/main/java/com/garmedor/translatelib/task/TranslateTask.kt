/*
 * Runs one translation as an asynchronous form POST through HttpRequest to resource.requestApi.
 * The form carries the text under resource.wordKey, the target language as "to" and "auto-detect"
 * as "fromLang", with the system user agent as a header. JsonListCallback parses the reply into
 * MicrosoftTransBean. A statusCode of 0 with the BING_TRANSLATE_ERROR preference off goes to
 * Dispatcher.deliverSuccess. Any other status, or a transport failure, goes to the ErrorListener
 * set through setListener; with none set, nothing is reported.
 */
package com.garmedor.translatelib.task

import android.content.Context
import com.garmedor.translatelib.PrefsHelper
import com.garmedor.translatelib.TranslateConfig
import com.garmedor.translatelib.config.Logger2
import com.garmedor.translatelib.config.ToolPhone
import com.garmedor.translatelib.network.HttpRequest
import com.garmedor.translatelib.network.JsonListCallback
import com.garmedor.translatelib.data.MicrosoftTransBean
import com.garmedor.translatelib.data.TranslateData
import com.garmedor.translatelib.db.TranslateResource
import com.garmedor.translatelib.fetcher.NetworkFetcher
import com.garmedor.translatelib.listener.ErrorListener
import okhttp3.Call

class TranslateTask(
    private val mContext: Context,
    private val resource: TranslateResource,
    private val hunter: TranslateHunter,
    private val mDispatcher: Dispatcher,
    private val data: TranslateData,
    mNetworkFetcher: NetworkFetcher
) {

    companion object {}

    private var listener: ErrorListener? = null

    fun setListener(google: ErrorListener) {
        listener = google
    }

    fun translate() {
        translateFrom("")
    }

    fun translateFrom(frormLanguage: String) {

        val params = HashMap<String, String>()
        // getText()!! throws if the text is null.
        params[resource.wordKey] = data.getText()!!
        var finalToLanguage=data.getToLanguage()!!
        // Both "zh-CN" and "zh" become "zh-Hans"; any other code, for example "ja", is sent
        // unchanged.
        when(data.getToLanguage()){
            "zh-CN"->{
                finalToLanguage="zh-Hans"
            }
            "zh"->{
                finalToLanguage="zh-Hans"
            }
        }
        params["to"] =finalToLanguage
        params["fromLang"] = "auto-detect"

        val httpRequest = HttpRequest()
        httpRequest.postForm(
            resource.requestApi,
            HashMap<String, String>().apply {
                put(
                    "User-Agent",
                    ToolPhone.getSystemUA(mContext)
                )
            },
            params
        )
        httpRequest.enqueue(object : JsonListCallback<MicrosoftTransBean>(MicrosoftTransBean::class.java) {
            override fun onSuccess(call: Call?, dataResult: MicrosoftTransBean) {

                if (dataResult.statusCode == 0 && !PrefsHelper.getBoolean(mContext, "BING_TRANSLATE_ERROR")) {
                    Logger2.log("微软翻译第二步，访问翻译结果接口成功，返回的翻译结果:"+dataResult.translations.first().text)
                    // first() throws if translations is empty, and the first translation's text is
                    // passed as both the original and the translated content.
                    mDispatcher.deliverSuccess(hunter, TranslateConfig.TRANSLATE_RESULT_SUCCESS,data.getListener(),dataResult.translations.first().text,dataResult.translations.first().text)

                } else {
                    notifyListener("微软翻译第二步，访问翻译结果接口异常")
                }

            }

            override fun onFailure(
                call: Call?,
                e: Exception?
            ) {
                // If e is null, or its message is null, the text ends in "null", since toString on
                // a null value gives that string.
                notifyListener("微软翻译第二步，访问翻译结果接口异常，返回消息："+e?.let { it.printStackTrace(); it.message }.toString())
            }

        })
    }

    private fun notifyListener(s: String) {
        listener?.onError(s)
    }

}
