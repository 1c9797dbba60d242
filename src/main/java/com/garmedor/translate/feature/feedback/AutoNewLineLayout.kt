/*
 * Flow layout that places children left to right and wraps to a new line when the next child would
 * pass the available width. onMeasure measures each visible child with its margins, tracks line
 * widths and heights with horizontal and vertical spacing, and reports the widest line plus
 * padding unless a spec is EXACTLY. onLayout then repeats the wrap walk over the measured sizes to
 * place the children. GONE children are skipped in both passes. Children must carry
 * MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package com.garmedor.translate.feature.feedback

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.garmedor.translate.utils.AppUtils

import kotlin.math.max

class AutoNewLineLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ViewGroup(context, attrs, defStyleAttr) {
  /**
   * Gap between neighbours on a line and between lines, 10 dp each, converted to pixels by
   * AppUtils.dip2px.
   */
  private var horizontalSpacing = AppUtils.dip2px(10F)
  private var verticalSpacing = AppUtils.dip2px(10F)

  override fun generateDefaultLayoutParams(): LayoutParams {
    return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
  }

  override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
    return MarginLayoutParams(getContext(), attrs)
  }

  override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
    return MarginLayoutParams(p)
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    val parentWidth = r - l
    var currentLineStartLeft = paddingStart
    var currentLineStartTop = paddingTop
    var currentLineMaxHeight = 0//当前流式布局一行的最大高度
    var currentLineCount = 0//当前行已摆放的个数
    for (index in 0 until childCount) {
      val childView = getChildAt(index)
      if (childView.visibility == View.GONE) {//完全不占位
        continue
      }
      val lp = childView.layoutParams as MarginLayoutParams
      val childTotalWidth = childView.measuredWidth + lp.leftMargin + lp.rightMargin
      val childTotalHeight = childView.measuredHeight + lp.topMargin + lp.bottomMargin
      // The wrap test uses the child's full margin box plus paddingEnd against the layout's own
      // width from its bounds.
      if (currentLineStartLeft + childTotalWidth + paddingEnd > parentWidth) {//换行
        currentLineStartLeft = paddingStart
        currentLineStartTop += currentLineMaxHeight + verticalSpacing
        currentLineMaxHeight = 0
        currentLineCount = 0
      }
      //严格布局一个View,一定需要指定左/上/右/下四个坐标点, 使用leftMargin、topMargin、rightMargin和bottomMargin都是不对的
      //左、上、右三边引入2的偏移
      childView.layout(currentLineStartLeft + lp.leftMargin + 2,
              currentLineStartTop + lp.topMargin + 2,
              currentLineStartLeft + lp.leftMargin + childView.measuredWidth + 2,
              currentLineStartTop + lp.topMargin + childView.measuredHeight)
      currentLineStartLeft += childTotalWidth
      // Line height is kept 2 px smaller, matching the bottom edge above, which carries no 2 px
      // offset.
      if (currentLineMaxHeight < childTotalHeight - 2) {
        currentLineMaxHeight = childTotalHeight - 2
      }
      //前一个孩子右侧距离下一个孩子左侧间隔应为水平间隔
      if (currentLineCount != childCount - 1) {
        currentLineStartLeft += horizontalSpacing
      }
      currentLineCount++
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    val widthMode = MeasureSpec.getMode(widthMeasureSpec)
    val widthSize = MeasureSpec.getSize(widthMeasureSpec)
    val heightMode = MeasureSpec.getMode(heightMeasureSpec)
    val heightSize = MeasureSpec.getSize(heightMeasureSpec)

    // Height starts from the vertical padding; each finished line adds its tallest child plus
    // verticalSpacing, and the last line adds only its height.
    var parentMeasuredHeight = paddingTop + paddingBottom
    var parentMeasuredWidth = 0

    //当前行所占用的宽和高
    var currentLineWidth = 0
    var currentLineMaxHeight = 0
    //当前行摆放的个数,用于处理控制分隔符间隔不应该考虑不可见view
    var currentLineCount = 0

    //暂存完成布局后,每行最大宽度
    var sumMaxLineWidth = 0
    for (index in 0 until childCount) {
      val childView = getChildAt(index)
      if (childView.visibility == View.GONE) {//完全不占位
        // When the last child is GONE, the open line is closed here, because the closing check at
        // the end of the loop is skipped.
        if (index == childCount - 1) {
          parentMeasuredHeight += currentLineMaxHeight
          sumMaxLineWidth = max(sumMaxLineWidth, currentLineWidth)
        }
        continue
      }
      val oldCurrentLineWidth = currentLineWidth
      //MeasureSpec.X 匹配到的仅仅是子view的宽高的尺寸模式, 1->exactly 2->atMost 0->unspecify
      //在childMeasure中,需要根据父MeasureSpec的mode和子view的layoutParam(对应为mode)来确定子的measuredSpec的mode
      //另外,当父的measureSpec为unspecify,计算得出的childMeasureSpec的mode也是unspecify(0)
      //最后将子的measuredSpec即widthSpec和height都装载进.
      measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0)
      //计算这个view在layout后可以获得的总宽度和总高度,加上其他流式布局的间隙位,可以获取当前行的宽和高
      val lp = childView.layoutParams as MarginLayoutParams
      val layoutChildTotalWidth = childView.measuredWidth + lp.leftMargin + lp.rightMargin
      val layoutChildTotalHeight = childView.measuredHeight + lp.topMargin + lp.bottomMargin
      val hSpacing = if (currentLineCount > 0) horizontalSpacing else 0//当前行这个位置的间隔宽度
      currentLineWidth += layoutChildTotalWidth
      // Example with content width 300, spacing 20 and three 100-wide children: the second gives
      // 200, the test 220 passes and the width becomes 220; the third gives 320, the test 340
      // fails, so 220 is saved as a finished line and the new line starts at 100.
      if (currentLineWidth + hSpacing > widthSize - paddingLeft - paddingRight) {
        //换行,前一行的宽度需要加入宽进行作对比,而前一行的高度则加入到总高中进行累加
        //但是实际父view的宽度是包括父view的paddingLeft/paddingRight两个值的
        //原因是每一行实际上也多出了这两个值
        sumMaxLineWidth = max(oldCurrentLineWidth, sumMaxLineWidth)
        parentMeasuredHeight += (currentLineMaxHeight + verticalSpacing)
        //换行后,当前行多出的值应该进入下一行
        currentLineWidth = layoutChildTotalWidth
        currentLineMaxHeight = layoutChildTotalHeight
        currentLineCount = 0
      } else {
        //不换行,当前行多出来的间隙位也应该被累加,因为前一个孩子右侧距离下一个孩子左侧间隔应为水平间隔
        if (currentLineCount > 0) {
          currentLineWidth += horizontalSpacing
        }
        currentLineMaxHeight = max(currentLineMaxHeight, layoutChildTotalHeight)
      }
      // After the final visible child the open line is closed: its width joins the maximum and its
      // height is added without spacing, giving max(100, 220) = 220 in the example.
      if (index == childCount - 1) {//在GONE情况后的另一种可能
        //利用前一行正要被累加到总高中并且当前正好没有view,将该行的宽度和高度累加
        sumMaxLineWidth = max(currentLineWidth, sumMaxLineWidth)
        parentMeasuredHeight += currentLineMaxHeight
      }
      currentLineCount++
    }
    // Outside EXACTLY, the width is the widest line plus the horizontal padding, which is 220 plus
    // padding in the example.
    parentMeasuredWidth += if (widthMode == MeasureSpec.EXACTLY) {
      //当前父的宽度可确定,父view最终测量的宽以可测量宽度为依据
      widthSize
    } else {
      sumMaxLineWidth + paddingLeft + paddingRight
    }
    parentMeasuredHeight = if (heightMode == MeasureSpec.EXACTLY) {
      //当前父的高度可确定,父view最终测量的高以可测量高度为依据
      heightSize
    } else {
      parentMeasuredHeight
    }
    setMeasuredDimension(parentMeasuredWidth, parentMeasuredHeight)
  }
}
