/*
 * Holds a snapshot of an accessibility node: its class name, window id, package, bounds, text and
 * a translated string. Equality and hashing use only the class name, text and bounds. Two nodes
 * with matching content at the same bounds are therefore equal even if their windows, packages or
 * translations differ.
 */
package com.garmedor.translate.data

import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo

class ViewNodeInfo(
    val viewClassName : String
) {

    var nodeInfo: AccessibilityNodeInfo? = null

    var windowId = -1

    var mPackageName: String? = null

    var rect: Rect? = null

    var text: String? = null

    var translationContent: String? = null

    override fun toString(): String {
        val stringBuilder = StringBuilder()

        stringBuilder.append("windowId = $windowId ")
        mPackageName?.let {
            stringBuilder.append("mPackageName = $mPackageName  ")
        }
        stringBuilder.append("viewClassName = $viewClassName  ")

        text?.let {
            stringBuilder.append("text = $text   ")
        }

        translationContent?.let{
            stringBuilder.append("trans = $translationContent ")
        }

        // rect must be set before toString runs, because the force-unwrap throws when it is null.
        stringBuilder.append(rect!!.toString() + " hashcode = ${hashCode()}")

        return stringBuilder.toString()
    }

    override fun equals(other: Any?): Boolean {
        if(this === other){
            return true
        }

        if(other !is ViewNodeInfo){
            return false
        }

        if(viewClassName != other.viewClassName) return false
        if(text != other.text) return false
        if(rect != other.rect) return false

        return true
    }

    /**
     * Hashes exactly the fields that equals compares, so equal objects hash alike. Changing text
     * or rect while the object sits in a hash set changes its hash.
     */
    override fun hashCode(): Int = java.util.Objects.hash(viewClassName, text, rect)
}
