/*
 * Supplies translation settings and the language list for the task package. loadTranslateResource
 * turns the preference strings that TranslateHunter.saveResult stores into a TranslateResource,
 * picking the request address by locale, while defaultTranslateResource builds a fixed fallback
 * from the bing address constants with no stored input. getSupportedLanguages builds a fresh list
 * on each call, leaves out two entries on one device model and sorts the rest by orderId with
 * LanguageComparator. toNameMap and toCodeMap then index such a list by display name or by code.
 * The public functions all sit in the companion object, whose only state is two constant source
 * names.
 */
package com.garmedor.translatelib.task

import android.content.Context
import com.garmedor.translatelib.R
import com.garmedor.translatelib.TranslateConfig
import com.garmedor.translatelib.config.ServerConfig
import com.garmedor.translatelib.config.DeviceUtils
import com.garmedor.translatelib.config.PreferenceUtils2
import com.garmedor.translatelib.db.TranslateResource
import com.garmedor.translatelib.db.TranslationLanguage

/**
 * Holds no members of its own; callers use the companion object and never need an instance.
 */
class TranslateProvider {

    companion object{
        /**
         * Returns the source tag "microsoft" that defaultTranslateResource stamps on its fallback
         * resource.
         */
        private fun getMicrosoftName(): String {
            return microsoftName;
        }

        /**
         * Returns the source tag "google" that getSupportedLanguages stamps on every language it
         * lists.
         */
        private fun getGoogleName(): String {
            return googleName;
        }

        /**
         * Initialized with the companion object, so both tags are set before any getter can read
         * them.
         */
        private val microsoftName:String = "microsoft"
        private val googleName:String = "google"


        /**
         * Maps each language's display name to its shorthand code, so the English entry gives
         * "English" to "en". A repeated name keeps the last shorthand, an empty list gives an
         * empty map, and because mutableMapOf keeps insertion order, iterating the map follows the
         * list order.
         */
        fun toNameMap(languages: List<TranslationLanguage>): Map<String, String> {
            val map : MutableMap<String, String> = mutableMapOf<String, String>()
            var i = 0
            val size: Int = languages.size
            while (i < size) {
                map.put(languages.get(i).language, languages.get(i).shorthand)
                i++
            }
            return map
        }

        /**
         * Maps each shorthand code to its whole TranslationLanguage, so a lookup by code also
         * yields the display name, orderId and string resource. A repeated code keeps the entry
         * that comes last in the list.
         */
        fun toCodeMap(languages: List<TranslationLanguage>): Map<String, TranslationLanguage> {
            val map : MutableMap<String, TranslationLanguage> = mutableMapOf<String, TranslationLanguage>()
            var i = 0
            val size: Int = languages.size
            while (i < size) {
                map.put(languages.get(i).shorthand, languages.get(i))
                i++
            }
            return map
        }

        /** Host and path of the Google protocol's address, as TranslateRequest builds it. */
        fun googleCnHost(): String = java.net.URL(TranslateConfig.googleCnUrlV2).host
        /**
         * The host above is parsed from googleCnUrlV2 on every call, so a malformed constant would
         * throw MalformedURLException; this path is a fixed string with no leading slash.
         */
        fun googleCnPath(): String = "translate_a/single"

        /**
         * Public access to the two private source tags.
         */
        fun getGoogleSource() = getGoogleName()
        fun getMicrosoftSource() = getMicrosoftName()

        //产生谷歌翻译的相关参数
        fun loadTranslateResource(context: Context): TranslateResource{

            // Each value is null or empty when saveResult has never stored a response; apart from
            // the request URL, they reach TranslateResource exactly as read.
            val resourse:String? = PreferenceUtils2.getString(context, "resourse")
            val requetstUrl:String? = PreferenceUtils2.getString(context, "requestUrl")
            val api:String? = PreferenceUtils2.getString(context, "api")
            val fromKey:String? = PreferenceUtils2.getString(context, "fromKey")
            val toKey:String? = PreferenceUtils2.getString(context, "toKey")
            val wordKey:String? = PreferenceUtils2.getString(context, "wordKey")
            val parameters:String? = PreferenceUtils2.getString(context, "googleParameters")
            val resolutionRule:String? = PreferenceUtils2.getString(context, "googleResolutionRule")
            val rule:String? = PreferenceUtils2.getString(context, "googleRule")

            //计算出请求url
            val requestUrl = if(ServerConfig.isChineseLocale()){
                // In the Chinese locale a stored non-empty requestUrl wins and googleCnUrlV2 fills
                // in when it is null or empty. Outside that locale the stored value is ignored and
                // googleComUrlV2 is always used.
                if(requetstUrl == null || requetstUrl==""){
                    TranslateConfig.googleCnUrlV2
                }else{
                    requetstUrl
                }
            }else{
                TranslateConfig.googleComUrlV2
            }

            // The parameter and rule strings are the Gson JSON written by saveResult and are
            // passed on unparsed; this nine-argument constructor gets no source tag.
            return TranslateResource(resourse, requestUrl, api, parameters, fromKey, toKey, wordKey, rule, resolutionRule)
        }

        //默认的微软翻译的相关参数
        fun defaultTranslateResource(): TranslateResource{

            // The address and api are picked by locale from the bing constants only, so this
            // resource needs no stored values and can be built on first use, before any backend
            // fetch.
            val requetstUrl = if(ServerConfig.isChineseLocale()){
                TranslateConfig.bingCnUrl
            }else{
                TranslateConfig.bingWwwUrlV2
            }

            val api = if(ServerConfig.isChineseLocale()){
                TranslateConfig.bingCnUrlV2
            }else{
                TranslateConfig.bingWwwUrl
            }

            // Five names joined by commas and handed to the constructor as one string.
            val googleParameters = "mtstkn,_EDGE_S,_EDGE_V,MUID,MUIDB"
            val fromKey = "from"
            val toKey = "to"
            val wordKey = "text"
            // Unlike loadTranslateResource this uses the seventeen-argument constructor, tags the
            // resource with getMicrosoftSource() and fixes the from, to and text key names instead
            // of reading them from preferences.
            return TranslateResource(null, getMicrosoftSource(), requetstUrl, api, "", fromKey, toKey, wordKey, googleParameters,
                "", "", "", "", "", "obj:translationResponse", "text", 0L)
        }

        //获取支持的语言
        fun getSupportedLanguages() : MutableList<TranslationLanguage>{
            // A new list is built on every call, so a caller may sort or edit its copy without
            // affecting later calls.
            val languages = arrayListOf<TranslationLanguage>()

            //以下是特殊手机不支持显示的语言
            if("OPPO A33" != DeviceUtils.getModel()){
                // Added first but placed by orderId: after sorting, gu sits between ur (6) and kn
                // (8), and pa between ml (9) and en (11).
                languages.add(TranslationLanguage(null,"ગુજરાતી/Gujarātī","gu", getGoogleSource(), 7, R.string.lang_gu))
                languages.add(TranslationLanguage(null,"ਪੰਜਾਬੀ/Punjabi","pa", getGoogleSource(), 10, R.string.lang_pa))
            }

            // Insertion order does not matter because the list is sorted by orderId below. Telugu
            // and Marathi both use orderId 3, and sortWith is stable, so "te" stays ahead of "mr".
            // OrderIds 34 and 35 are unused, which only affects ordering.
            languages.add(TranslationLanguage(null, "Hindī/हिन्दी", "hi", getGoogleSource(), 1,R.string.lang_hi))
            languages.add(TranslationLanguage(null, "bāṅlā/বাংলা", "bn", getGoogleSource(), 2, R.string.lang_bn))
            languages.add(TranslationLanguage(null, "తెలుగు/Telugu", "te", getGoogleSource(), 3,R.string.lang_te))
            languages.add(TranslationLanguage(null, "मराठी/Marāṭh", "mr", getGoogleSource(), 3,R.string.lang_mr))
            languages.add(TranslationLanguage(null, "தமிழ்/Tamiḻ", "ta", getGoogleSource(), 5,R.string.lang_ta))
            languages.add(TranslationLanguage(null, "\u0627\u064f\u0631\u062f\u064f\u0648/Urdū", "ur", getGoogleSource(), 6,R.string.lang_ur))
            languages.add(TranslationLanguage(null, "ಕನ್ನಡ/kannaḍa", "kn", getGoogleSource(), 8,R.string.lang_kn))
            languages.add(TranslationLanguage(null, "മലയാളം/malayāḷaṁ", "ml", getGoogleSource(), 9, R.string.lang_ml))
            // With the two device-dependent entries left out, English (11) directly follows ml (9)
            // after sorting.
            languages.add(TranslationLanguage(null, "English", "en", getGoogleSource(), 11,R.string.lang_en))
            // The only code in the list with a region suffix, so toCodeMap keys this entry as
            // "zh-CN".
            languages.add(TranslationLanguage(null, "中文/Chinese", "zh-CN", getGoogleSource(), 12,R.string.lang_zh_CN))
            languages.add(TranslationLanguage(null, "Español/Castellano", "es", getGoogleSource(), 13,R.string.lang_es))
            languages.add(TranslationLanguage(null, "عربي/عربى", "ar", getGoogleSource(), 14, R.string.lang_ar))
            languages.add(TranslationLanguage(null, "Bahasa Melayu", "ms", getGoogleSource(), 15,R.string.lang_ms))
            languages.add(TranslationLanguage(null, "Português/Portuguese", "pt", getGoogleSource(), 16,R.string.lang_pt))
            languages.add(TranslationLanguage(null, "\u0440\u0443\u0301\u0441\u0441\u043a\u0438\u0439 \u044f\u0437\u044b\u0301\u043a", "ru", getGoogleSource(), 17, R.string.lang_ru))
            languages.add(TranslationLanguage(null, "le français/French", "fr", getGoogleSource(), 18, R.string.lang_fr))
            languages.add(TranslationLanguage(null, "Deutsch/German", "de", getGoogleSource(), 19, R.string.lang_de))
            languages.add(TranslationLanguage(null, "\u0647\u064e\u0648\u064f\u0633\u064e", "ha", getGoogleSource(), 20, R.string.lang_ha))
            languages.add(TranslationLanguage(null, "にほんご", "ja", getGoogleSource(), 21, R.string.lang_ja))
            languages.add(TranslationLanguage(null, "فارسی/Fârsî", "fa", getGoogleSource(), 22, R.string.lang_fa))
            languages.add(TranslationLanguage(null, "kiswahili", "sw", getGoogleSource(), 23, R.string.lang_sw))
            languages.add(TranslationLanguage(null, "Basa Jawa", "jw", getGoogleSource(), 24, R.string.lang_jw))
            languages.add(TranslationLanguage(null, "ภาษาไทย", "th", getGoogleSource(), 25,R.string.lang_th))
            languages.add(TranslationLanguage(null, "Bahasa Indonesia", "id", getGoogleSource(), 26,R.string.lang_id))
            languages.add(TranslationLanguage(null, "Türkçe/Turkish", "tr", getGoogleSource(), 27,R.string.lang_tr))
            languages.add(TranslationLanguage(null, "नेपाली(Nepali)", "ne", getGoogleSource(), 28, R.string.lang_ne))
            languages.add(TranslationLanguage(null, "Tagalog", "tl", getGoogleSource(), 29, R.string.lang_tl))
            languages.add(TranslationLanguage(null, "Tiếng Việt", "vi", getGoogleSource(), 30,R.string.lang_vi))
            languages.add(TranslationLanguage(null, "한국어/Korean", "ko", getGoogleSource(), 31,R.string.lang_ko))
            languages.add(TranslationLanguage(null, "Italiano/Italian", "it", getGoogleSource(), 32, R.string.lang_it))
            languages.add(TranslationLanguage(null, "Čeština/Czech", "cs", getGoogleSource(), 33, R.string.lang_cs))
            languages.add(TranslationLanguage(null, "svenska/Swedish", "sv", getGoogleSource(), 36, R.string.lang_sv))
            languages.add(TranslationLanguage(null, "Suomalainen/Finnish", "fi", getGoogleSource(), 37, R.string.lang_fi))
            languages.add(TranslationLanguage(null, "dansk/Danish", "da", getGoogleSource(), 38, R.string.lang_da))
            languages.add(TranslationLanguage(null, "hrvatski/Croatian", "hr", getGoogleSource(), 39, R.string.lang_hr))
            languages.add(TranslationLanguage(null, "IsiZulu/Zulu", "zu", getGoogleSource(), 40, R.string.lang_zu))
            languages.add(TranslationLanguage(null, "IsiXhosa/Xhosa", "xh", getGoogleSource(), 41, R.string.lang_xh))
            languages.add(TranslationLanguage(null, "Српски/Serbian", "sr", getGoogleSource(), 42,R.string.lang_sr))
            languages.add(TranslationLanguage(null, "Nederlands/Dutch", "nl", getGoogleSource(), 43, R.string.lang_nl))
            languages.add(TranslationLanguage(null, "සිංහල/Sinhalese", "si", getGoogleSource(), 44,R.string.lang_si))
            languages.add(TranslationLanguage(null, "Yoruba", "yo", getGoogleSource(), 45, R.string.lang_yo))
            languages.add(TranslationLanguage(null, "Igbo", "ig", getGoogleSource(), 46, R.string.lang_ig))
            languages.add(TranslationLanguage(null, "አማርኛ/Amharic", "am", getGoogleSource(), 47,R.string.lang_am))
            languages.add(TranslationLanguage(null, "Lëtzebuergesch", "lb", getGoogleSource(), 48, R.string.lang_lb))
            languages.add(TranslationLanguage(null, "Latine/Latin", "la", getGoogleSource(), 49, R.string.lang_la))
            languages.add(TranslationLanguage(null, "norsk språk/Norwegian", "no", getGoogleSource(), 50, R.string.lang_no))
            languages.add(TranslationLanguage(null, "Íslensku/Icelandic", "is", getGoogleSource(), 51, R.string.lang_is))
            languages.add(TranslationLanguage(null, "Ελληνικά/Greek", "el", getGoogleSource(), 52, R.string.lang_el))
            languages.add(TranslationLanguage(null, "Slovensko/Slovenian", "sl", getGoogleSource(), 53, R.string.lang_sl))
            languages.add(TranslationLanguage(null, "slovenského jazyk", "sk", getGoogleSource(), 54, R.string.lang_sk))
            languages.add(TranslationLanguage(null, "Malti/Maltese", "mt", getGoogleSource(), 55, R.string.lang_mt))
            languages.add(TranslationLanguage(null, "Sesotho", "st", getGoogleSource(), 56, R.string.lang_st))
            languages.add(TranslationLanguage(null, "Монгол/Mongolian", "mn", getGoogleSource(), 57, R.string.lang_mn))
            languages.add(TranslationLanguage(null, "Soomaali/Somali", "so", getGoogleSource(), 58, R.string.lang_so))
            // The only three-letter code in the list.
            languages.add(TranslationLanguage(null, "ʻ .lelo Hawaiʻi/Hawaiian", "haw", getGoogleSource(), 59, R.string.lang_haw))
            languages.add(TranslationLanguage(null, "Gaeilge/Irish", "ga", getGoogleSource(), 60, R.string.lang_ga))
            languages.add(TranslationLanguage(null, "ខ្មែរ/Cambodian", "km", getGoogleSource(), 61, R.string.lang_km))
            languages.add(TranslationLanguage(null, "Kurdî/Kurdish", "ku", getGoogleSource(), 62, R.string.lang_ku))
            languages.add(TranslationLanguage(null, "Polski/Polish", "pl", getGoogleSource(), 63, R.string.lang_pl))
            languages.add(TranslationLanguage(null, "shqiptar/Albanian", "sq", getGoogleSource(), 64, R.string.lang_sq))
            languages.add(TranslationLanguage(null, "Azərbaycan/Azerbaijani", "az", getGoogleSource(), 65, R.string.lang_az))
            languages.add(TranslationLanguage(null, "Eestlane/Estonian", "et", getGoogleSource(), 66, R.string.lang_et))
            languages.add(TranslationLanguage(null, "ଓଡିଆ/Oriya", "or", getGoogleSource(), 67, R.string.lang_or))
            languages.add(TranslationLanguage(null, "Euskal/Basque", "eu", getGoogleSource(), 68, R.string.lang_eu))
            languages.add(TranslationLanguage(null, "Беларус/Belarusian", "be", getGoogleSource(), 69, R.string.lang_be))
            languages.add(TranslationLanguage(null, "български/Bulgarian", "bg", getGoogleSource(), 70, R.string.lang_bg))
            languages.add(TranslationLanguage(null, "Bosanski/Bosnian", "bs", getGoogleSource(), 71, R.string.lang_bs))
            languages.add(TranslationLanguage(null, "Frysk/Frisian", "fy", getGoogleSource(), 72, R.string.lang_fy))


            // Lists of zero or one entry are already in order, so the sort is skipped for them;
            // the list built above always holds many entries, so it is always sorted.
            if(languages.size > 1){
                //排序的方法修改了内存中排序好的顺序，所以在外面不需要重新声明对象了
                languages.sortWith(LanguageComparator())
            }
            return languages

        }
    }

    /**
     * Ascending by orderId.
     */
    internal class LanguageComparator : Comparator<TranslationLanguage> {
        override
        fun compare(o1: TranslationLanguage, o2: TranslationLanguage): Int {
            // Only orderId is compared, so te and mr, both 3, give 0 here and keep the order they
            // were added in.
            return compareValues(o1.orderId, o2.orderId)
        }
    }
}
