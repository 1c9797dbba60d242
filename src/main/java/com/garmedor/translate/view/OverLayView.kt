/*
 * Covers one screen region with the translation of the text found there, drawn inside a rounded
 * box. bind() stores the text, region and source language and picks the target language;
 * startTranslation() gets a TranslateHelper, and requestTranslation() either takes a cached result
 * or sends an async request. When a non-empty result arrives, resultShown is set and onDraw paints
 * the text, shrunk to fit the region, plus a copy icon; until then it paints a translucent loading
 * box. bind must come before startTranslation, since the request uses both languages with !! and
 * onDraw uses bounds with !!. reset() clears the per-region state so the view can be bound again.
 */
package com.garmedor.translate.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.cache.CacheHelper
import com.garmedor.translate.cache.OverlayViewHelper
import com.garmedor.translate.feature.floatball.FloatBallController
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translate.utils.AppUtils
import com.garmedor.translate.utils.CopyPopup
import com.garmedor.translate.utils.RateDialog
import com.garmedor.translatelib.TranslateHelper
import com.garmedor.translatelib.config.Logger2
import com.garmedor.translatelib.config.PreferenceUtils2
import com.garmedor.translatelib.data.TranslateData
import com.sljoy.translate.plus.R
import java.util.Locale

class OverLayView(
    context: Context,
    rect: Rect?,
    text: String?,
    language: String?
) : TextView(context) {

    /**
     * Region being covered; onDraw sizes every box from its width and height. It is null until
     * bind and again after reset.
     */
    private var bounds: Rect? = null
    private var text: String?
    private var defaultTextSize: Float
    private var targetLanguage: String? = null
    private var sourceLanguage: String? = null
    private lateinit var loadingBackgroundPaint: Paint
    private lateinit var resultBackgroundPaint: Paint
    private lateinit var borderPaint: Paint
    private lateinit var textPaint: TextPaint
    private lateinit var strokePaint: TextPaint
    private var translator: TranslateHelper? = null
    private var translateData: TranslateData? = null
    /**
     * Picks the onDraw branch: false draws the loading box, true draws the result or no-result
     * box. It is set by a cache hit or by a non-empty result from the listener.
     */
    private var resultShown = false
    private var translatedText: String? = null

    private val cornerRadius = AppUtils.dip2px(4f).toFloat()  // 圆角

    /**
     * Decoded on first use, so TranslateApp.isEnabled is read once, when the icon is first drawn,
     * and that choice is kept for this view's life.
     */
    private val mBitmapCopySelected: Bitmap by lazy {
        //复制
        if (TranslateApp.isEnabled) {
            BitmapFactory.decodeResource(resources, R.drawable.icon_overlayout_copy)
        } else {
            BitmapFactory.decodeResource(resources, R.drawable.icon_overlayout_copy_2)
        }
    }
    private val mBitmapCopyUnSelected: Bitmap by lazy {
        //复制
        BitmapFactory.decodeResource(resources, R.drawable.icon_copy_unselect)
    }

    /**
     * Application context, used for the toast, the preference reads and writes and the rating
     * dialog.
     */
    private var appContext: Context? = context.applicationContext


    /**
     * The paints are lateinit, so they must be built here, before any draw or reset. The starting
     * text size is kept so reset can undo the shrinking done in onDraw.
     */
    init {
        this.text = text
        defaultTextSize = textSize
        initLoadingPaint()
        initResultPaint()
        initBorderPaint()
        initTextPaint()
        initStrokePaint()
        setPadding(5, 5, 5, 5)
    }

    private fun initStrokePaint() {
        strokePaint = TextPaint()
        strokePaint.style = Paint.Style.STROKE
        strokePaint.textSize = 60f
        strokePaint.isAntiAlias = true
        strokePaint.color = AppUtils.getColor(resources, R.color.black)
    }


    private fun initLoadingPaint() {
        loadingBackgroundPaint = Paint().apply {
            color = AppUtils.getColor(resources, R.color.item_translating_color)
            alpha = 153
            style = Paint.Style.FILL

        }
    }

    /**
     * Lays out translatedText wrapped to the full region width with the current textPaint size.
     * When AppUtils.isAndroidL() is true it uses the StaticLayout constructor; otherwise it uses
     * the builder, which also sets high-quality line breaking and end ellipsizing and returns null
     * if building throws.
     */
    private fun buildTextLayout(): StaticLayout? {
        return if (AppUtils.isAndroidL()) {
            StaticLayout(
                translatedText,
                textPaint,
                bounds!!.width(),
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                true
            )
        } else {
            try {
                val staticLayoutBuilder: StaticLayout.Builder = StaticLayout.Builder.obtain(
                    translatedText!!, 0, translatedText!!.length, textPaint, bounds!!.width()
                )
                return staticLayoutBuilder
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .build()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("OverLayView", e.message!!)
                null
            }
        }
    }

    private fun initResultPaint() {
        resultBackgroundPaint = Paint().apply {
            color = AppUtils.getColor(resources, com.zk.libthirdsdk.R.color.item_translating_color_ov)
            alpha = 250
            textAlign = Paint.Align.LEFT

        }
    }

    private fun initTextPaint() {
        textPaint = TextPaint()
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = textSize
        textPaint.isAntiAlias = true
        textPaint.color = AppUtils.getColor(resources, com.zk.libthirdsdk.R.color.item_font_color_ov)
    }

    /**
     * Cancels, through the same translator, the request last built by requestTranslation, if there
     * is one.
     */
    override fun onDetachedFromWindow() {
        translateData?.let {
            translator?.cancel(it)
        }
        super.onDetachedFromWindow()
    }

    // 绘制流程
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!resultShown) {
            // 绘制半透明背景层
            val startX = 0f
            val startY = 0f
            val endX = bounds!!.width().toFloat()
            val endY = bounds!!.height().toFloat()
            // 背景颜色
            canvas.drawRoundRect(startX, startY, endX, endY, cornerRadius, cornerRadius, loadingBackgroundPaint)

            // 绘制边框
            canvas.drawRoundRect(startX, startY, endX, endY, cornerRadius, cornerRadius, borderPaint)
        } else {
            // Reached once resultShown is true; non-empty source text draws the result, and empty
            // text draws the no-result box.
            if (!TextUtils.isEmpty(text)) {
                val startX = 0f
                val startY = 0f
                val endX = bounds!!.width().toFloat()
                val endY = bounds!!.height().toFloat()
                canvas.drawRoundRect(startX, startY, endX, endY, cornerRadius, cornerRadius, resultBackgroundPaint)
                canvas.drawRoundRect(startX, startY, bounds!!.width().toFloat(), bounds!!.height().toFloat(), cornerRadius, cornerRadius, borderPaint)
                var staticLayout = buildTextLayout()
                if (staticLayout == null) {
                    Log.d("OverLayView", "没有创建结果成功")
                    return
                }
                // Shrinks the font one pixel per pass and lays the text out again until it fits
                // the region height. For example, size 40 with a 130 px layout in a 100 px box
                // tries 39, 38 and so on. The smaller size stays in textPaint until reset.
                while (staticLayout!!.height > bounds!!.height()) {
                    textPaint.textSize--
                    staticLayout = buildTextLayout()

                }
                canvas.save()
                canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
                staticLayout.draw(canvas)
                canvas.restore()
                // The copy icon is drawn only outside the translating state, placed 10 px in from
                // the bottom-right corner. For example, a 200x80 box with a 24x24 icon puts it at
                // (166, 46). It is skipped when the box is too small to hold it.
                if (!FloatBallController.isTranslatingState) {
                    bounds?.also { rect ->
                        val width = rect.width().toFloat() - mBitmapCopySelected.width - 10
                        val height = rect.height().toFloat() - mBitmapCopySelected.height - 10

                        if (width > 0 && height > 0) {
                            canvas.drawBitmap(
                                mBitmapCopySelected,
                                width,
                                height,
                                Paint()
                            )

                            val matrix = Matrix()
                            matrix.preTranslate(width, height)
                            matrix.preScale(1f, 1f)
                            canvas.drawBitmap(mBitmapCopySelected, matrix, Paint())
                        }
                    }
                }

                // Each successful draw of a result asks the helper to hide the loading indicator
                // at once.
                val helper = OverlayViewHelper.getInstance()
                helper?.sendDelayedMessage(OverlayViewHelper.MSG_HIDE_LOADING, 0)



                //请求评分的全局成功次数
                if (PreferenceUtils2.getString(appContext!!, "transSuccessCount") != "3") {
                    if (OverlayViewHelper.successCount == 3) {
                        PreferenceUtils2.putString(appContext!!, "transSuccessCount", "3")
                        if (!FloatBallController.isTranslatingState) {
                            RateDialog().show(appContext!!)
                        }
                    }
                }
                return
            } else {
                // The colours set here stay on the loading and border paints until reset restores
                // them. textPaint's colour is put back right after the message is drawn.
                Logger2.info("翻译失败==============")

                loadingBackgroundPaint.color =
                    AppUtils.getColor(resources, R.color.item_no_result_bg_color)
                val startX = 0f
                val startY = 0f
                val endX = bounds!!.width().toFloat()
                val endY = bounds!!.height().toFloat()
                canvas.drawRoundRect(startX, startY, endX, endY, cornerRadius, cornerRadius, loadingBackgroundPaint)
                borderPaint.color = AppUtils.getColor(resources, R.color.item_line_color)
                canvas.drawRoundRect(startX, startY, bounds!!.width().toFloat(), bounds!!.height().toFloat(), cornerRadius, cornerRadius, borderPaint)
                textPaint.color = AppUtils.getColor(resources, R.color.item_no_result_text_color)
                val result = resources.getString(R.string.translate_no_result)
                drawFittedText(result, bounds!!, textPaint, canvas)
                textPaint.color = AppUtils.getColor(resources, R.color.item_font_color)
            }
        }
    }

    private fun initBorderPaint() {
        borderPaint = Paint().apply {
            color = AppUtils.getColor(resources, R.color.item_rect_color)
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = 1f
        }
    }

    //调用TranslateHelper发起异步翻译请求，然后刷新绘图,页面就呈现出来了
    fun startTranslation() {
        if (translator == null) {
            translator = TranslateHelper.obtain(context)!!
        }
        requestTranslation(text)
    }

    /**
     * Empty text returns without a request, leaving the view in its loading state. A cache hit
     * sets the result state without invalidating, so it shows on the view's next draw.
     */
    fun requestTranslation(text: String?) {
        this.text = text
        Logger2.info("即将需要翻译的文字:$text")
        if (TextUtils.isEmpty(text)) {
            return
        }


        // 从缓存中取，直接刷新onDraw刷新设置
        val value = CacheHelper[text!!]
        if (value != null) {
            Logger2.info("从缓存中获取到的翻译结果是:$value")
            resultShown = true
            OverlayViewHelper.successCount++
            translatedText = value.toString()
            CopyPopup.setCurrentText(translatedText!!)

            return
        }

        //调用翻译接口
        val listener: TranslateHelper.TranslateListener = object : TranslateHelper.TranslateListener {
            // A non-null result is cached under the source text only when no entry exists yet. A
            // non-empty result switches the view to its result state and calls postInvalidate,
            // which can be called from any thread. Otherwise the user sees a toast, and the helper
            // is told to hide loading and clear the overlays.
            override fun onFinished(reqId: Int, result: String?) {
                Logger2.debug("覆盖层中得到的翻译结果:$result;源文字source:$text")
                //将翻译接口返回的结果放入缓存中
                result?.also { result ->
                    text?.let { text ->
                        if (CacheHelper[text] == null) {
                            CacheHelper.put(text, result)
                        }
                    }
                }

                //对返回结果进行赋值
                if (!TextUtils.isEmpty(result)) {
                    translatedText = result
                    CopyPopup.setCurrentText(translatedText!!)

                    resultShown = true
                    OverlayViewHelper.successCount++
                    //让系统重回绘制onDraw()方法一次
                    Logger2.info("刷新，开始执行onDraw()方法。。。。")
                    postInvalidate()
                } else {
                    Logger2.info("翻译失败，覆盖层和进度条隐藏， 线程==" + Thread.currentThread().name)
                    //显示"翻译失败"的提示结果
                    Toast.makeText(appContext,
                        appContext?.getString(R.string.toast_translation_failed),
                        Toast.LENGTH_LONG).show()

                    //进行隐藏"加载框"
                    run {
                        val helper = OverlayViewHelper.getInstance()
                        helper?.sendDelayedMessage(OverlayViewHelper.MSG_HIDE_LOADING, 0)

                    }

                    run {
                        OverlayViewHelper.getInstance()!!
                            .sendDelayedMessage(OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0)

                    }


                }
            }
        }
        // Kept in translateData so onDetachedFromWindow can cancel this same request.
        val data = TranslateData(
            text,
            "",
            targetLanguage!!,
            sourceLanguage!!,
            listener
        )
        this.translateData = data
        translator?.translateAsync(data)
    }




    /**
     * Restores the paints changed by onDraw's failure branch and its shrinking loop, and returns
     * the view to its loading state.
     */
    fun reset() {
        text = null
        bounds = null
        sourceLanguage = null
        targetLanguage = null
        resultShown = false
        translateData = null
        loadingBackgroundPaint.color = AppUtils.getColor(resources, R.color.item_translating_color)
        loadingBackgroundPaint.alpha = 153
        resultBackgroundPaint.alpha = 250
        borderPaint.color = AppUtils.getColor(resources, R.color.item_rect_color)
        textPaint.textSize = defaultTextSize
    }

    // 绑定数据
    fun bind(text: String?, bounds: Rect?, sourceLanguage: String?) {
        this.text = text
        this.bounds = bounds
        this.sourceLanguage = sourceLanguage

        val settingTargetLanguage: String = AppSettings.translatedLang
        targetLanguage = if (settingTargetLanguage == "null") {
            Locale.getDefault().language
        } else {
            settingTargetLanguage
        }
        if (!FloatBallController.isTranslatingState) {
            // 给整个覆盖层视图设置点击监听器
            setOnClickListener {
                if (resultShown) {
                    var direction = 0 // 默认朝上
                    if (bounds!!.top > AppUtils.getScreenHeight() / 2) {
                        direction = 0
                    } else {
                        direction = 1
                    }

                    // 显示自定义对话框
                    CopyPopup().show(TranslateApp.getInstance(), translatedText ?: "NONE",
                        direction)
                }
            }
        } else {
            setOnClickListener(null)
        }
    }

    /**
     * Sets its own colour, then shrinks the paint one pixel at a time until the text's width fits
     * the box, and centres it horizontally. The smaller size stays on the caller's paint
     * afterwards.
     */
    private fun drawFittedText(text: String, bounds: Rect, paint: Paint, canvas: Canvas) {
        paint.style = Paint.Style.FILL
        paint.color =
            AppUtils.getColor(resources, R.color.item_translate_source_language_color)
        var textSize = paint.textSize
        var textWidth = paint.measureText(text)
        while (textWidth > bounds.width()) {
            textSize -= 1f
            paint.textSize = textSize
            textWidth = paint.measureText(text)
        }
        val textBounds = Rect()
        paint.getTextBounds(text, 0, text.length, textBounds)
        val xPos = bounds.width() / 2 - textWidth / 2
        // Subtracting the midpoint of the glyph bounds centres the ink vertically, since top is
        // negative above the baseline. For example, with box height 100, top -20 and bottom 4, yPos is
        // 50 - (-8) = 58.
        val yPos = bounds.height() / 2 - (textBounds.top + textBounds.bottom) / 2
        canvas.drawText(text, xPos, yPos.toFloat(), paint)
    }
}
