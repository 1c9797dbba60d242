/*
 * Runs one translation request as a Runnable and routes its outcome. Audio requests download
 * speech into a cache file and report to the dispatcher directly. Text requests build a
 * TranslateRequest from the stored backend parameters, with this hunter as its listener. A failure
 * reported to onResult is retried through a TranslateTask built from the fixed fallback resource;
 * a failure reported to onError refreshes the stored parameters and delivers a failure to the
 * caller. saveResult writes the preference keys that TranslateProvider.loadTranslateResource reads
 * back, and setFuture, onDetached and cancelIfDetached share the future and detached fields so a
 * detached task can be cancelled.
 */
package com.garmedor.translatelib.task

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.garmedor.translatelib.TranslateConfig
import com.garmedor.translatelib.TranslateLog
import com.garmedor.translatelib.config.ServerConfig
import com.garmedor.translatelib.config.Logger2
import com.garmedor.translatelib.config.PreferenceUtils2
import com.garmedor.translatelib.network.BeanCallback
import com.garmedor.translatelib.network.HttpRequest
import com.garmedor.translatelib.data.Bean
import com.garmedor.translatelib.data.ParameterBean
import com.garmedor.translatelib.data.ResolutionRulesBean
import com.garmedor.translatelib.data.RulesBean
import com.garmedor.translatelib.data.TranslateData
import com.garmedor.translatelib.db.TranslateResource
import com.garmedor.translatelib.listener.ErrorListener
import com.garmedor.translatelib.listener.ResultListener
import com.garmedor.translatelib.fetcher.NetworkFetcher
import okhttp3.Call
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Future

/**
 * Runnable that translates translateData and is its own ResultListener and ErrorListener. onResult
 * records a reason under "GoogleFaildReason" and retries with defaultTranslateResource(). onError
 * records a reason under "MicrosoftFaildReason", refreshes the backend parameters and reports the
 * failure to the caller's listener.
 */
class TranslateHunter (
    private val context: Context,
    private val dispatcher: Dispatcher,
    private val translateData: TranslateData,
    private val networkFetcher: NetworkFetcher) : Runnable, ResultListener, ErrorListener {

    /**
     * Handle of the submitted run, set through setFuture; while it is null, isFutureCancelled
     * reports false and cancelIfDetached has nothing to cancel.
     */
    private var future: Future<*>? = null

    /**
     * Set by onDetached and never cleared here; cancelIfDetached only tries to cancel once this is
     * true.
     */
    private var detached: Boolean = false

    /** Called when the Microsoft translation fails. */
    override fun onError(msg: String) {
        // Each call overwrites the previous Microsoft reason under the same key, so only the
        // latest failure is kept.
        PreferenceUtils2.putString(context, "MicrosoftFaildReason",makeFailureReason("Microsoft", msg).toString())
        Logger2.log("微软翻译失败的回调方法执行了，原因：" + msg)
        // The refresh runs before the failure is delivered, but delivery does not wait for the
        // refresh's callback, so any new values only serve later requests.
        fetchRemoteParameters()
        dispatcher.deliverFailure(this, TranslateConfig.TRANSLATE_RESULT_FAILED, translateData.getListener())
    }

    /** Called when the Google translation fails. */
    override fun onResult(msg: String) {
        // Replaces any earlier Google reason; the stored text is "Google", a newline, then msg.
        PreferenceUtils2.putString(context, "GoogleFaildReason",makeReasonText("Google", msg).toString())
        Logger2.log("谷歌翻译失败的回调方法执行了，原因：" + msg)

        //如果谷歌翻译解析失败了，就用默认的解析参数解析
        val translateResource: TranslateResource = TranslateProvider.defaultTranslateResource()
        // The retry reuses the same dispatcher, data and fetcher but swaps in the bing-based
        // resource from defaultTranslateResource, and this hunter is again passed in and set as
        // its listener.
        val mTranslateTask1 = TranslateTask(context, translateResource, this, dispatcher, translateData, networkFetcher)
        mTranslateTask1.setListener(this)
        mTranslateTask1.translate()
    }

    override  fun run() {
        // Audio requests skip the stored parameters entirely and end in fetchSpeech, which
        // delivers the outcome itself.
        if (translateData.translateType == TranslateConfig.TRANSLATE_TYPE_AUDIO) {
            fetchSpeech()
            return
        }
        // A missing or empty "resourse" value means saveResult has never stored a successful
        // backend response on this device, so the backend is asked for parameters first.
        if(TextUtils.isEmpty(PreferenceUtils2.getString(context,"resourse"))){
            Logger2.log("本地没有数据")
            //如过本地没有，说明是第一次使用，这时候先访问我们自己的后台，因此要先请求我们自己的后台
            fetchRemoteParameters()
            // The resource is loaded right after the backend request is enqueued, without waiting
            // for its callback, so it reads whatever is stored now; on first use that is nothing,
            // and loadTranslateResource falls back to its built-in Google addresses.
            val translateResource: TranslateResource = TranslateProvider.loadTranslateResource(context)
            val mTranslateTask = TranslateRequest(context, translateResource, this, dispatcher, translateData, networkFetcher)
            mTranslateTask.setListener(this)
            mTranslateTask.startTranslation()
        }else{
            Logger2.log("本地有数据")
            //如果本地已经存在数据，说明不是第一次使用，这时候直接加载本地的数据，以网络的方式，去解析谷歌翻译
            val translateResource: TranslateResource = TranslateProvider.loadTranslateResource(context)
            // Same path as the first-use branch, minus the backend refresh.
            val mTranslateTask = TranslateRequest(context, translateResource, this, dispatcher, translateData, networkFetcher)
            mTranslateTask.setListener(this)
            mTranslateTask.startTranslation()
        }
    }

    /**
     * Fetches the text's speech in the target language from Google's translate_tts into a file in
     * the cache directory; the listener gets the file's path.
     */
    private fun fetchSpeech() {
        // currentUrl is used as a plain prefix, so it must end with a slash. Only the text is
        // URL-encoded and the target language goes in as is: for text "a b" and language "fr" the
        // query ends in tl=fr&q=a+b.
        val url = TranslateConfig.currentUrl + "translate_tts?ie=UTF-8&client=tw-ob&tl=" + translateData.getToLanguage() +
                "&q=" + URLEncoder.encode(translateData.getText(), "UTF-8")
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Any status other than 200 falls through to the failure delivery below, as does an
            // IOException while connecting or copying.
            if (connection.responseCode == 200) {
                // createTempFile gives each download a unique name in the cache directory; nothing
                // here deletes the file.
                val file = File.createTempFile("speech", ".audio", context.cacheDir)
                // use closes both streams even when the copy throws.
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                // The success result pairs the original text with the path of the saved audio
                // file.
                dispatcher.deliverSuccess(this, TranslateConfig.TRANSLATE_RESULT_SUCCESS, translateData.getListener(), translateData.getText()!!, file.path)
                return
            }
        } catch (e: IOException) {
            Logger2.log("speech request failed: " + e.message)
        }
        dispatcher.deliverFailure(this, TranslateConfig.TRANSLATE_RESULT_FAILED, translateData.getListener())
    }

    //访问我们自己的后台，更新谷歌翻译的参数
    fun fetchRemoteParameters(){
        // Posts a form with no extra data to the backend address from ServerConfig; the callback
        // alone decides whether anything is stored.
        val httpRequest = HttpRequest()
        httpRequest.postForm(ServerConfig.getUrl(),null,null)
        httpRequest.enqueue(object : BeanCallback<Bean>(Bean::class.java){
            override fun onSuccess(call: Call?, response: Bean) {
                Logger2.log("访问我们自己的后台接口更新参数成功=====" + response)
                // Only a response with resultCode 0 and resultMsg exactly "success" is stored; any
                // other body is just logged, leaving the previous parameters in place.
                if(response.resultCode == 0 && response.resultMsg == "success"){
                    saveResult(response)
                    // setFirstRunDone has an empty body, so the first-run state lives only in the
                    // "isFirstRun" preference written next.
                    setFirstRunDone(true)
                    /** 标记不再第一次启动  */
                    PreferenceUtils2.putString(context, "isFirstRun", "isFirstRun")
                }
            }

            // A network failure is only logged; stored parameters stay as they were and nothing is
            // reported to the caller.
            override fun onFailure(call: Call?, exception: java.lang.Exception?) {
                Logger2.log("访问我们自己的后台接口更新参数失败=====" + exception?.message)
            }

        })

    }

    /** Does nothing. */
    fun setFirstRunDone(firstRunDone: Boolean) {
    }

    //解析从我们自己后台拿到的参数，并且保存参数到本地
    fun saveResult(response: Bean){
        // Copies the response into the library's own beans, serializes each list with Gson and
        // stores every value as a preference string under the keys loadTranslateResource reads.
        var parameterList: MutableList<ParameterBean> = mutableListOf<ParameterBean>()
        var rulesList: MutableList<RulesBean> = mutableListOf<RulesBean>()
        var resolutionRulesList: MutableList<ResolutionRulesBean> = mutableListOf<ResolutionRulesBean>()
        val resource = response.result.resource
        val requestUrl = response.result.requestUrl
        val api = response.result.api
        val fromKey = response.result.fromKey
        val toKey = response.result.toKey
        val wordKey = response.result.wordKey

        // Each parameter's keyName and keyValue become one ParameterBean's key and value, in
        // response order; an empty list is stored as an empty JSON array.
        for (tempResponse in response.result.parameters){
            val parameterBean = ParameterBean()
            parameterBean.key = tempResponse.keyName
            parameterBean.value = tempResponse.keyValue
            parameterList.add(parameterBean)
        }
        // Only the array field is carried over from each resolution rule.
        for (tempResponse in response.result.resolutionRules){
            val resolutionRulesBean: ResolutionRulesBean = ResolutionRulesBean()
            resolutionRulesBean.array = tempResponse.array
            resolutionRulesList.add(resolutionRulesBean)
        }
        // tkkRegx, tkKey and tkFunction are copied into RulesBean's tkk_regx, tk_key and
        // tk_function.
        for (tempResponse in response.result.rules){
            val rulesBean: RulesBean = RulesBean()
            rulesBean.tkk_regx = tempResponse.tkkRegx
            rulesBean.tk_key = tempResponse.tkKey
            rulesBean.tk_function = tempResponse.tkFunction
            rulesList.add(rulesBean)
        }

        val parameters = Gson().toJson(parameterList)
        val rule = Gson().toJson(rulesList)
        val resolutionRule = Gson().toJson(resolutionRulesList)
        Logger2.log("从后台获取的parameters===" + parameters)
        Logger2.log("从后台获取的rule===" + rule)
        Logger2.log("从后台获取的resolutionRule====" + resolutionRule)
        // Every key is overwritten on each successful fetch, and writing "resourse" makes later
        // runs take the stored-data branch.
        PreferenceUtils2.putString(context, "resourse", resource)
        PreferenceUtils2.putString(context, "requestUrl", requestUrl)
        PreferenceUtils2.putString(context, "api", api)
        PreferenceUtils2.putString(context, "fromKey", fromKey)
        PreferenceUtils2.putString(context, "toKey", toKey)
        PreferenceUtils2.putString(context, "wordKey", wordKey)
        PreferenceUtils2.putString(context, "googleParameters", parameters)
        PreferenceUtils2.putString(context, "googleResolutionRule", resolutionRule)
        PreferenceUtils2.putString(context, "googleRule", rule)
    }


    fun getTranslateData(): TranslateData {
        return translateData;
    }


    internal fun isFutureCancelled(): Boolean {
        // False when no future has been set; otherwise whatever the future reports.
        return if (future != null && future!!.isCancelled) {
            true
        } else false
    }


    /** Stores the future of this task so that it can be cancelled later.  */
    internal fun setFuture(future: Future<*>?) {
        this.future = future
    }

    /** Marks this task as detached if the given data is the data of this task.  */
    internal fun onDetached(translateData: TranslateData) {
        // Identity comparison: only the exact instance held by this hunter detaches it, not an
        // equal copy.
        if (this.translateData === translateData) {
            // The log shows the flag's value from before this call sets it.
            TranslateLog.log(TranslateConfig.libraryName, "detach ==" + detached)
            detached = true
        }
    }

    internal fun cancelIfDetached(): Boolean {
        // Returns the result of cancel, so it is false when the task is not detached, no future is
        // set, or the future has already completed or been cancelled.
        if (detached) {
            return if (future != null) {
                // Passing false lets a run that has already started finish instead of interrupting
                // its thread.
                future!!.cancel(false)
            } else false
        }
        return false
    }

    //获取失败的原因，第一个参数，是谷歌解析还是微软解析
    fun makeFailureReason(type: String, msg: String) :StringBuilder{

        // For type "Microsoft" and msg "timeout" the text is "Microsoft", a newline, then
        // "timeout"; onError stores it.
        val builder = StringBuilder()
        builder.append(type).append("\n")
        builder.append(msg)
        return builder
    }

    //获取失败的原因
    fun makeReasonText(type: String,msg: String): StringBuilder{

        // Builds the same text as makeFailureReason; onResult stores this one under the Google
        // key.
        val builder = StringBuilder()
        builder.append(type).append("\n")
        builder.append(msg)
        return builder
    }
}
