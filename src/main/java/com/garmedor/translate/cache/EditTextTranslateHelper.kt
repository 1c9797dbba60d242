/*
 * Swaps the text of an edit field reached through accessibility nodes, either for a translation
 * or, when TranslateApp.isEnabled is false, for a styled copy of the same text. Three fields
 * decide what each call does: the window last changed, the trimmed text before the change, and the
 * text this helper last wrote. isTranslationStale compares those with the incoming node to choose
 * between changing the field and putting the old text back. A translation is sent through
 * TranslateDispatcher and comes back to a listener that writes the result. Every path recycles the
 * node once it is no longer needed.
 */
package com.garmedor.translate.cache

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Toast
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.analytics.Analytics
import com.garmedor.translate.data.TranslateObject
import com.garmedor.translate.data.ViewNodeInfo
import com.garmedor.translate.data.ViewNodeInfoSet
import com.garmedor.translate.utils.AppUtils
import com.garmedor.translatelib.TranslateHelper
import com.garmedor.translatelib.config.Logger2
import com.sljoy.translate.plus.R
import com.stylist.textstyle.styles.Level2TextStyles
import com.stylist.textstyle.styles.Level3TextStyles
import com.stylist.textstyle.styles.Level4TextStyles

/**
 * Works as a toggle per window. The first call replaces the text, and a later call restores
 * originalText.
 */
class EditTextTranslateHelper {

    /**
     * Window of the field this helper last changed; -2 is the value init and reset give it, so no
     * real window matches it.
     */
    private var windowId: Int = 0
    /**
     * Trimmed text the field held before the change, written back when the toggle restores.
     */
    private var originalText: String? = null
    /**
     * Text this helper last wrote into the field; while the field still shows it, the next call
     * restores instead of changing again.
     */
    private var lastTranslation: String? = null

    init {
        windowId = -2
    }

    /**
     * 动态显示翻译
     */
    fun handleEditTextTranslate(nodeInfo: ViewNodeInfo, language: String) {
        AppUtils.log("EditTextTranslateHelper handleEditTextTranslate id = " + nodeInfo.windowId + " mLastTranslation = " + lastTranslation)

        if (TranslateApp.isEnabled == false) {
            // replace the text with a styled variant instead of translating it
            if (nodeInfo.nodeInfo != null) {
                // Stale means nothing is recorded, the node is in another window, or the field's
                // text no longer matches what was written, so the field is changed rather than
                // restored.
                if (isTranslationStale(nodeInfo.windowId, nodeInfo.text)) {
                    this.windowId = nodeInfo.windowId
                    // trim { it <= ' ' } drops leading and trailing spaces and control characters;
                    // text!! throws if the node has no text.
                    originalText = nodeInfo.text!!.trim { it <= ' ' }
                    lastTranslation = applyStyledText(nodeInfo.nodeInfo!!)
                    ViewNodeInfoSet.recycleNodeInfo(nodeInfo)
                } else {
                    if (originalText != null) {
                        setNodeText(nodeInfo.nodeInfo, originalText)
                    }

                    ViewNodeInfoSet.recycleNodeInfo(nodeInfo)
                    // Clearing the state after a restore means the next call on this field starts
                    // a new change.
                    reset()
                }
            }
        } else {
            if (isTranslationStale(nodeInfo.windowId, nodeInfo.text)) {
                // Shows the edit box over the node's bounds and a loading indicator on it, both
                // with no delay.
                OverlayViewHelper.getInstance()?.sendDelayedMessageWithObject(OverlayViewHelper.MSG_EDIT, nodeInfo.rect as Any, 0)

                OverlayViewHelper.getInstance()?.sendDelayedMessageWithObject(OverlayViewHelper.MSG_DRAW_LOADING, nodeInfo, 0)

                // State is recorded before the request is posted because the result arrives later,
                // through the listener.
                this.windowId = nodeInfo.windowId
                originalText = nodeInfo.text!!.trim { it <= ' ' }

                val translateFinishedListener = object : TranslateHelper.TranslateListener {
                    override fun onFinished(status: Int, text: String?) {
                        OverlayViewHelper.getInstance()?.sendDelayedMessage(OverlayViewHelper.MSG_CLEAR_OVERLAYS, 0)

                        // On an empty result lastTranslation is left as it was, so only the
                        // overlays are removed and the field keeps its text.
                        if (TextUtils.isEmpty(text)) {
                            OverlayViewHelper.getInstance()!!.sendDelayedMessage(OverlayViewHelper.MSG_REMOVE_LOADING, 0)

                            Toast.makeText(TranslateApp.instance, R.string.translate_no_result, Toast.LENGTH_SHORT).show()
                            ViewNodeInfoSet.recycleNodeInfo(nodeInfo)
                            return
                        }

                        // The node gets the clipped text, and lastTranslation keeps that clipped
                        // text, so the next call on the unchanged field restores.
                        setNodeText(nodeInfo.nodeInfo, clipToMaxLength(nodeInfo.nodeInfo, text!!))
                        // translationContent keeps the full result, while the field and
                        // lastTranslation hold the clipped one.
                        nodeInfo.translationContent = text
                        lastTranslation = clipToMaxLength(nodeInfo.nodeInfo, text)

                        ViewNodeInfoSet.recycleNodeInfo(nodeInfo)
                    }
                }

                // The trimmed original is what gets translated; nodeInfo.nodeInfo!! throws here if
                // the node is null.
                TranslateDispatcher.getInstance()!!.postMessage(TranslateDispatcher.forceMessage, TranslateObject(originalText, nodeInfo.nodeInfo!!.packageName.toString(), language, translateFinishedListener))
                Analytics.trackEditTextTranslate()
            } else {
                // restore the original text
                if (originalText != null) {
                    setNodeText(nodeInfo.nodeInfo, originalText)
                    Analytics.trackEditTextRestore()
                }

                ViewNodeInfoSet.recycleNodeInfo(nodeInfo)
                reset()
            }
        }
    }

    private fun isTranslationStale(windowId: Int, text: String?): Boolean {
        if (lastTranslation == null || windowId != this.windowId) {
            return true
        }

        // Example: lastTranslation "Hola" in the same window and the field showing " Hola " trims
        // to "Hola", so this returns false and the call restores.
        return lastTranslation != text!!.trim { it <= ' ' }
    }

    /**
     * Called after every restore; with windowId back at -2, isTranslationStale returns true for
     * any node.
     */
    fun reset() {
        windowId = -2
        originalText = null
        lastTranslation = null
    }

    /**
     * Example: maxTextLength 10 and a 25 character text gives its first 10 characters; a limit of
     * 0 or below leaves the text whole.
     */
    private fun clipToMaxLength(node: AccessibilityNodeInfo?, text: String): String {
        if (node != null) {
            val maxTextLength = node.maxTextLength
            if (maxTextLength > 0 && maxTextLength < text.length) {
                return text.substring(0, maxTextLength)
            }
        }

        return text
    }

    companion object {

        /**
         * Writes text through ACTION_SET_TEXT; info!! throws on a null node.
         */
        fun setNodeText(info: AccessibilityNodeInfo?, text: String?) {
            val bundle = Bundle()
            Logger2.log("当前是翻译状态")
            bundle.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text)
            info!!.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, bundle)
        }

        /**
         * Replaces the node's text with a styled variant chosen by the premium level and returns it.
         */
        fun applyStyledText(accessibilityNodeInfo: AccessibilityNodeInfo): String {
            val text = accessibilityNodeInfo.text
            if (TextUtils.isEmpty(text)) {
                return ""
            }

            val outRect = Rect()
            accessibilityNodeInfo.getBoundsInScreen(outRect)

            val arguments = Bundle()

            val list: ArrayList<String>
            var replaceText = text.toString()
            // Premium values other than 2, 3 and 4 keep replaceText as the node's own text, so the
            // field is rewritten unchanged.
            when (TranslateApp.premium) {
                2 -> {
                    list = Level2TextStyles.toStyledList(text?.toString()) as ArrayList<String>
                    // launchCounter picks the style when it is a valid index, else the first.
                    // Example: 5 styles and a counter of 3 gives index 3, a counter of 7 gives
                    // index 0.
                    replaceText = list[if (TranslateApp.launchCounter < list.size) TranslateApp.launchCounter else 0]
                }
                3 -> {
                    list = Level3TextStyles.toStyledList(text?.toString()) as ArrayList<String>
                    replaceText = list[if (TranslateApp.launchCounter < list.size) TranslateApp.launchCounter else 0]
                }
                4 -> {
                    list = Level4TextStyles.toStyledList(text?.toString()) as ArrayList<String>
                    replaceText = list[if (TranslateApp.launchCounter < list.size) TranslateApp.launchCounter else 0]
                }
            }
            arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, replaceText)

            accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments)
            return replaceText
        }
    }
}
