/*
 * Runs one translation for a TranslateData through NetworkFetcher. The text is URL-encoded into a
 * query URL with the target language and fetched synchronously. A 200 response is parsed by
 * ParseHelper and handed to Dispatcher.deliverSuccess along with the hunter. Any other status, or
 * the GOOGLE_TRANSLATE_ERROR preference being set, sends a message to the ResultListener from
 * setListener instead; with no listener set, nothing is reported. Two further preference flags
 * reshape the URL so a test screen can force failures.
 */
package com.garmedor.translatelib.task

import android.content.Context
import android.util.Log
import com.garmedor.translatelib.PrefsHelper
import com.garmedor.translatelib.TranslateConfig
import com.garmedor.translatelib.config.Logger2
import com.garmedor.translatelib.data.RequestNetResult
import com.garmedor.translatelib.data.TranslateData
import com.garmedor.translatelib.db.TranslateResource
import com.garmedor.translatelib.fetcher.NetworkFetcher
import com.garmedor.translatelib.json.ParseHelper
import com.garmedor.translatelib.listener.ResultListener
import java.net.URLEncoder

/**
 * 请求Goole翻译引擎，及解析结果
 */
class TranslateRequest constructor(
    private val mContext: Context,
    private val mResource: TranslateResource,
    private val hunter: TranslateHunter,
    private val mDispatcher: Dispatcher,
    private val data: TranslateData,
    private val mNetworkFetcher: NetworkFetcher
) {

    private var listener: ResultListener? = null

    fun setListener(google: ResultListener) {
        listener = google
    }

    fun startTranslation() {

        requestTranslation()
        Log.i("开始时间",System.currentTimeMillis().toString())
    }

    fun requestTranslation() {

        // This uses form encoding, so spaces become '+' and non-ASCII text becomes %-escaped UTF-8
        // bytes; for example "a b" becomes "a+b".
        val encodedString = URLEncoder.encode(data.getText(), "UTF-8")
        val googleTransUrl = buildGoogleUrl(encodedString, data.getToLanguage())
        Logger2.log("新格式，谷歌翻译第三步:根据tk获得拼接谷歌翻译的googleTransUrl地址new==" + googleTransUrl)
        val request = mNetworkFetcher.buildRequest(googleTransUrl)
        // Blocks on the calling thread until fetch returns; a failed fetch gives code -1.
        val result: RequestNetResult = mNetworkFetcher.fetch(request)
        Logger2.log("新格式，第四步:根据谷歌翻译的googleTransUrl地址开始发送请求,获得翻译的结果:" + result.content)

        // Only status 200 goes on to parsing; for example a 404, or the -1 from a failed fetch,
        // falls through to deliverError.
        if (request!=null && result.responseCode == 200 && !PrefsHelper.getBoolean(mContext, "GOOGLE_TRANSLATE_ERROR")) {
            parseResult(result, true)
            return
        }
        deliverError("第四步:根据谷歌翻译的googleTransUrl地址开始发送请求,获得翻译结果失败")
    }

    /**
     * content must be non-null here; newVersionParse selects googleParse over googleArrayParse.
     */
    fun parseResult(result:RequestNetResult,newVersionParse:Boolean) {
        val contentResult=result.content
        val realResult: String
        if(newVersionParse){
            realResult = ParseHelper.googleParse(contentResult!!)
            Logger2.log("新格式解析，谷歌最后翻译出来的真正结果是："+realResult)
        } else {
            realResult = ParseHelper.googleArrayParse(contentResult!!)
        }
        // The original text goes along with the parsed result, and getText()!! throws if the text
        // is null.
        mDispatcher.deliverSuccess(hunter, TranslateConfig.TRANSLATE_RESULT_SUCCESS,data.getListener(),data.getText()!!,realResult)

        Log.i("结束时间",System.currentTimeMillis().toString())
    }


    fun buildGoogleUrl(text: String, toLanguage: String?): String {

        val sb = StringBuilder()
        // The test screen's address error: a base address that serves no translation.
        sb.append(TranslateConfig.currentUrl + if (PrefsHelper.getBoolean(mContext, "GOOGLE_TRANSLATE_ADDRESS_ERROR")) "error/" else "")
        sb.append("translate_a/single?client=gtx&dt=t&dj=1&ie=UTF-8&sl=auto")
        // toLanguage!! throws if the target language is null.
        sb.append("&tl=${toLanguage!!}")
        // The text is appended as given, so the caller must pass it already encoded.
        sb.append("&q=$text")
        // The test screen's URL error: the URL loses its query.
        return if (PrefsHelper.getBoolean(mContext, "GOOGLE_TRANSLATE_URL_ERROR")) sb.substring(0, sb.indexOf("?")) else sb.toString()

    }

    /**
     * Errors go only to the ResultListener's onResult; the dispatcher is not called from here.
     */
    private fun deliverError(s: String) {
        listener?.onResult(s)
    }
}
