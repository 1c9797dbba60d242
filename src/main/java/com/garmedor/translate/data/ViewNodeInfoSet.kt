/*
 * Collects visible on-screen text from the active window's accessibility node tree into a set of
 * ViewNodeInfo records for translation. The shared singleton's getInfoSet takes the root node from
 * TextRecognizeService and skips packages that AppUtils reports as not needing translation. It
 * then adds FLAG_INCLUDE_NOT_IMPORTANT_VIEWS to the service info, walks the tree breadth-first,
 * and restores the original flags. The walk type picks the filter: whole-screen mode drops short
 * nodes, and part mode keeps only nodes near a touch point. The companion holds stateless filters
 * plus helpers that recycle the wrapped nodes on TaskExecutor.
 */
package com.garmedor.translate.data

import android.accessibilityservice.AccessibilityServiceInfo
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.accessibility.AccessibilityNodeInfo
import com.garmedor.translate.service.TaskExecutor
import com.garmedor.translate.service.TextRecognizeService
import com.garmedor.translate.utils.AppUtils
import java.util.LinkedList
import kotlin.math.abs

class ViewNodeInfoSet private constructor() {
    @Suppress("PropertyName")
    val TAG: String = ViewNodeInfoSet::class.java.simpleName

    companion object {
        /**
         * Walk types are passed from getInfoSet to the walker and the text reader; type 2 has no
         * branch of its own here, so it gets the generic text path and no bounds filter beyond
         * isInScreen.
         */
        val WALK_TREE_TYPE_FOR_WHOLE_TRANSLATE = 0
        val WALK_TREE_TYPE_FOR_PART_TRANSLATE = 1
        val WALK_TREE_TYPE_FOR_ABLE_TRANSLATE = 2

        /**
         * Recycling runs later on the executor, so this returns before the node is released;
         * nodeInfo must be non-null by then.
         */
        fun recycleNodeInfo(nodeInfo: ViewNodeInfo) {
            TaskExecutor.getExecutor().submit(Runnable {
                nodeInfo.nodeInfo!!.recycle()
            })
        }

        /**
         * The set is recycled and cleared on the executor thread, so it empties some time after
         * this call returns, not before.
         */
        fun recycleNodeInfoSet(nodeInfoSet: HashSet<ViewNodeInfo>) {
            TaskExecutor.getExecutor().submit(Runnable {
                nodeInfoSet.forEach {
                    it.nodeInfo!!.recycle()
                }
                nodeInfoSet.clear()
            })
        }


        /**
         * Hit test with tolerance: a rect also matches if it holds the point shifted 20 px up or
         * left, or 10 px right or down; e.g. top 100, bottom 200 and y 210 match through y - 20 =
         * 190.
         */
        fun containNodes(rect: Rect, xInt: Int, yInt: Int): Boolean {
            return (rect.contains(xInt, yInt)
                    || rect.contains(xInt, yInt - 20) || rect.contains(xInt - 20, yInt)
                     || rect.contains(xInt + 10, yInt) || rect.contains(xInt, yInt + 10))
        }



        /**
         * A null or empty package name falls back to a fixed default package string.
         */
        private fun getPackageName(packageName: CharSequence?): String {
            return if (TextUtils.isEmpty(packageName)) "com.sljoy.translate.text.plus" else packageName.toString()
        }

        /**
         * In whole mode a TextView yields only its text, never its content description; every
         * other case prefers text, then contentDescription, then "".
         */
        fun getTextFromAccessibilityNodeInfo(
            nodeInfo: AccessibilityNodeInfo,
            walkTreeType: Int
        ): String {
            if (walkTreeType == WALK_TREE_TYPE_FOR_WHOLE_TRANSLATE) {
                if (nodeInfo.className == "android.widget.TextView") {
                    return if (nodeInfo.text == null) "" else nodeInfo.text.toString()
                }
            }

            return if (nodeInfo.text != null)
                nodeInfo.text.toString() else
                if (nodeInfo.contentDescription == null) "" else nodeInfo.contentDescription.toString()
        }

        /**
         * Nodes 35 px tall or less count as too small in whole-screen mode; a height of 36 passes.
         */
        fun isInvalid(bounds: Rect): Boolean {
            return bounds.height() <= 35
        }


        /**
         * Digit-only strings and the two single separator characters count as ignorable.
         */
        private fun isIgnoreTextValue(str: String): Boolean {
            if (TextUtils.isDigitsOnly(str)) return true
            return when (str) {
                "·" -> true
                "|" -> true
                else -> false
            }
        }

        /**
         * A null class name counts as ignorable, so both walkers skip that node and its whole
         * subtree.
         */
        fun isIgnoreParent(className: CharSequence?): Boolean {
            if (className == null) return true
            return when (className) {
                "android.widget.TabWidget" -> true
                else -> false
            }
        }

        /**
         * Image, check box, switch, plain View and one listed custom class are never read as text
         * leaves; a null class name is treated the same way.
         */
        fun nodeShouldIgnore(nodeInfo: AccessibilityNodeInfo): Boolean {
            if (nodeInfo.className == null) return true
            when (nodeInfo.className) {
                "android.widget.ImageView" -> return true
                "android.widget.Image" -> return true
                "android.widget.ImageButton" -> return true
                "android.widget.CheckBox" -> return true
                "android.widget.Switch" -> return true
                "android.view.View" -> return true
                "com.tencent.mtt.browser.homepage.view.fastlink.g" -> return true
                else -> return false
            }
        }

        /**
         * Synchronized lazy init creates the single instance once, even when several threads ask
         * first.
         */
        private val sharedInstance: ViewNodeInfoSet by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ViewNodeInfoSet() }
        fun getInstance() = sharedInstance

    }

    /**
     * The rect must lie fully on screen, and its top must be at least 40 px down; a node with top
     * 30, or one partly scrolled past an edge, is rejected.
     */
    private fun isInScreen(rect: Rect): Boolean {
        return (rect.left in 0..AppUtils.getScreenWidth()
                && rect.right in 0..AppUtils.getScreenWidth()
                && rect.top >= 40 && rect.top <= AppUtils.getScreenHeight() // title bar height
                && rect.bottom >= 0 && rect.bottom <= AppUtils.getScreenHeight()
                && rect.right - rect.left <= AppUtils.getScreenWidth()
                && rect.bottom - rect.top <= AppUtils.getScreenHeight())
    }


    /**
     * Breadth-first walk over a queue that stops after 1000 counted nodes and keeps whatever was
     * collected by then. Candidates that fail a filter are dropped, and their children are never
     * visited.
     */
    private fun walkViewTreeOptm(
        nodeInfoSet: HashSet<ViewNodeInfo>,
        rootNodeInfo: AccessibilityNodeInfo?,
        walkTreeType: Int,
        x: Int, y:Int
    ) {
        rootNodeInfo ?: return

        if (isIgnoreParent(rootNodeInfo.className)) return

        val nodeQueue = LinkedList<AccessibilityNodeInfo?>()
        nodeQueue.offer(rootNodeInfo)

        var i = 0

        while (nodeQueue.isNotEmpty()) {
            val nodeInfo = nodeQueue.poll()

            if (nodeInfo != null) {
                // Ignored parents are skipped before counting, so their subtrees never enter the
                // queue.
                if (isIgnoreParent(nodeInfo.className)) continue

                i++
                if (i>1000){
                    return
                }

                // && binds before ||, so any TextView is taken as a leaf even when it has
                // children, while other classes need zero children and must pass nodeShouldIgnore.
                if (nodeInfo.childCount == 0 && !nodeShouldIgnore(nodeInfo) || nodeInfo.className == "android.widget.TextView") {

                    val text = getTextFromAccessibilityNodeInfo(nodeInfo, walkTreeType)
                    if (TextUtils.isEmpty(text) || !nodeInfo.isVisibleToUser) {
                        continue
                    }
                    val strText = text.trim()
                    val rect = Rect()
                    nodeInfo.getBoundsInScreen(rect)

                    // Part mode keeps only nodes near (x, y); whole mode drops short ones.
                    if (walkTreeType == WALK_TREE_TYPE_FOR_PART_TRANSLATE && !containNodes(rect, x, y)||
                        walkTreeType == WALK_TREE_TYPE_FOR_WHOLE_TRANSLATE && isInvalid(rect)) {
                        continue
                    }
                    if (!isInScreen(rect)) continue

                    val nodeInfoModel = ViewNodeInfo(nodeInfo.className.toString())
                    nodeInfoModel.mPackageName = getPackageName(nodeInfo.packageName)
                    nodeInfoModel.rect = rect
                    val windowId = nodeInfo.windowId
                    // A windowId of -1 is not copied, so the field keeps ViewNodeInfo's default.
                    if (windowId != -1) {
                        nodeInfoModel.windowId = windowId
                    }
                    nodeInfoModel.text = strText
                    // The live node is kept so recycleNodeInfo or recycleNodeInfoSet can release
                    // it later.
                    nodeInfoModel.nodeInfo = nodeInfo

                    nodeInfoSet.add(nodeInfoModel)
                    continue
                }


                (0 until nodeInfo.childCount).forEach {
                    val childNodeInfo = nodeInfo.getChild(it)
                    if (childNodeInfo != null) {
                        nodeQueue.offer(childNodeInfo)
                    }
                }
            }
        }
    }

    /**
     * Recursive depth-first variant of the same filter, with no visibility check and no node cap;
     * a DrawerLayout with several children only descends into its narrowest child.
     */
    private fun walkViewTree(
        nodeInfoSet: HashSet<ViewNodeInfo>,
        rootNodeInfo: AccessibilityNodeInfo?,
        walkTreeType: Int,
        x: Int, y:Int
    ) {
        rootNodeInfo ?: return

        if (isIgnoreParent(rootNodeInfo.className)) return

        // 遍历 View Tree
        if ((rootNodeInfo.childCount == 0 && !nodeShouldIgnore(rootNodeInfo)) || rootNodeInfo.className == "android.widget.TextView") {

            val text = getTextFromAccessibilityNodeInfo(rootNodeInfo, walkTreeType)
            if (TextUtils.isEmpty(text)) {
                return
            }
            val strText = text.trim()
            val rect = Rect()
            rootNodeInfo.getBoundsInScreen(rect)
            if (walkTreeType == WALK_TREE_TYPE_FOR_PART_TRANSLATE && !containNodes(rect, x, y)||
                walkTreeType == WALK_TREE_TYPE_FOR_WHOLE_TRANSLATE && isInvalid(rect)) {
                return
            }
            if (!isInScreen(rect)) return

            val nodeInfoModel = ViewNodeInfo(rootNodeInfo.className.toString())
            nodeInfoModel.mPackageName = getPackageName(rootNodeInfo.packageName)
            nodeInfoModel.rect = rect
            val windowId = rootNodeInfo.windowId
            if (windowId != -1) {
                nodeInfoModel.windowId = windowId
            }
            nodeInfoModel.text = strText
            nodeInfoModel.nodeInfo = rootNodeInfo


            nodeInfoSet.add(nodeInfoModel)

            return
        }

        val className = rootNodeInfo.className
        val isDrawerLayout =
            className == "androidx.drawerlayout.widget.DrawerLayout"
        // For drawer children 1080 and 800 px wide, only the 800 px child is walked; on a tie the
        // strict < keeps the earlier index.
        if (isDrawerLayout && rootNodeInfo.childCount > 1) {
            // only walk the narrowest child of the drawer
            var minWidth = Int.MAX_VALUE
            var nodeInfoIndex = -1
            val rect = Rect()
            (0 until rootNodeInfo.childCount).forEach {
                val childNodeInfo = rootNodeInfo.getChild(it)
                childNodeInfo ?: return@forEach
                childNodeInfo.getBoundsInScreen(rect)
                if (abs(rect.left - rect.right) < minWidth) {
                    minWidth = abs(rect.left - rect.right)
                    nodeInfoIndex = it
                }
            }
            AppUtils.log("DrawerLayout nodeInfoIndex $nodeInfoIndex")
            if (nodeInfoIndex >= 0) {
                // The chosen child is fetched again by index, because the loop only kept its
                // position.
                val nodeInfo = rootNodeInfo.getChild(nodeInfoIndex)
                walkViewTree(nodeInfoSet, nodeInfo, walkTreeType, x, y)
            }
            return
        }

        (0 until rootNodeInfo.childCount).forEach {
            val childNodeInfo = rootNodeInfo.getChild(it)
            if (childNodeInfo != null) walkViewTree(nodeInfoSet, childNodeInfo, walkTreeType, x, y)
        }

    }


    /**
     * Empty when the service is not running or there is no active window.
     */
    val currentPackageName: String
        get() {
            val textRecognizeService = TextRecognizeService.getInstance() ?: return ""
            return textRecognizeService.rootInActiveWindow?.packageName?.toString() ?: ""
        }



    /**
     * Returns null when the service is absent, there is no active window, or the package is
     * excluded. Otherwise it returns a LinkedHashSet in walk order, possibly empty.
     */
    fun getInfoSet(walkTreeType: Int, x: Int, y: Int): HashSet<ViewNodeInfo>? {
        val textRecognizeService = TextRecognizeService.getInstance() ?: return null

        var nodeInfoSet: HashSet<ViewNodeInfo>? = null
        val nodeInfo =
            textRecognizeService.rootInActiveWindow?: return null

        // The walk runs on a copy obtained from the active-window root, not on the root itself.
        val rootNodeInfo = AccessibilityNodeInfo.obtain(nodeInfo)
        val packageName = rootNodeInfo.packageName?.toString()
        if (packageName != null && AppUtils.notNeedTranslate(packageName)) {
            return null
        }

        nodeInfoSet = LinkedHashSet()
        // The flag is added for the walk so that views the system marks as unimportant also appear
        // in the tree.
        val oriFlags = updateServiceInfo(textRecognizeService)

        try {
            Log.d(TAG, "walkViewTreeOptm start")
            walkViewTreeOptm(nodeInfoSet, rootNodeInfo, walkTreeType, x, y)
            Log.d(TAG, "walkViewTreeOptm end")
        } catch (e: Exception) {
            e.printStackTrace()
            println("遍历异常 $e")
        }
        // -1 means no service info was available, so there is nothing to restore.
        if (oriFlags > -1) updateServiceInfo(textRecognizeService, oriFlags)


        return nodeInfoSet
    }

    // returns the original flags, or -1 when the service has no info
    private fun updateServiceInfo(service: TextRecognizeService): Int {
        // The original flags are read before the flag is ORed in, so the caller can pass them back
        // to restore them.
        val serviceInfo = service.serviceInfo
        return if (serviceInfo != null) {
            val oriFlags = serviceInfo.flags
            updateServiceInfo(
                service,
                oriFlags or AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS
            )
            oriFlags
        } else {
            -1
        }
    }

    /**
     * The modified info is set back on the service so the new flags take effect; with no service
     * info this does nothing.
     */
    private fun updateServiceInfo(textRecognizeService: TextRecognizeService, flag: Int) {
        val serviceInfo = textRecognizeService.serviceInfo
        serviceInfo?.let {
            it.flags = flag
            textRecognizeService.serviceInfo = serviceInfo
        }
    }
}
