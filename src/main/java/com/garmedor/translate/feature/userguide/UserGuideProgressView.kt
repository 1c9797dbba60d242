/*
 * A RelativeLayout with a back arrow and three progress dots for the user guide. The companion
 * exposes six page indices, 0 to 5, through read-only getters. setCurrentPage folds them onto the
 * three dots in two rounds, so pages one and four light the first dot, two and five the second,
 * and three and six the third. The back arrow finishes the host activity with RESULT_FIRST_USER
 * through UserGuideNavigator. The views are bound in onFinishInflate, which must run before
 * setCurrentPage.
 */
package com.garmedor.translate.feature.userguide

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.sljoy.translate.plus.R

class UserGuideProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var backView: View
    private lateinit var pointOneView: ImageView
    private lateinit var pointTwoView: ImageView
    private lateinit var pointThreeView: ImageView

    /**
     * The constants are private; callers read them only through the pageOne to pageSix getters.
     */
    companion object {
        private const val PAGE_ONE = 0
        private const val PAGE_TWO = 1
        private const val PAGE_THREE = 2
        private const val PAGE_FOUR = 3
        private const val PAGE_FIVE = 4
        private const val PAGE_SIX = 5
        val pageOne: Int
            get() = PAGE_ONE

        val pageTwo: Int
            get() = PAGE_TWO

        val pageThree: Int
            get() = PAGE_THREE

        val pageFour: Int
            get() = PAGE_FOUR

        val pageFive: Int
            get() = PAGE_FIVE

        val pageSix: Int
            get() = PAGE_SIX

    }

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.userguide_progress_view, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        backView = this.findViewById(R.id.back_iv)
        // When the view's context is not an Activity, tapping back has no effect.
        backView.setOnClickListener {
            context.run {
                if (this is Activity) {
                    UserGuideNavigator.finishWithResult(this, Activity.RESULT_FIRST_USER)
                }
            }
        }
        pointOneView = this.findViewById(R.id.progress_point1)
        pointTwoView = this.findViewById(R.id.progress_point2)
        pointThreeView = this.findViewById(R.id.progress_point3)
    }

    /**
     * 设置当前页面
     * @param pageNumber 页面号
     */
    fun setCurrentPage(pageNumber: Int) {
        // The lateinit dots must already be bound, or access throws. Example: page 4 (PAGE_FIVE)
        // takes the second branch and marks only the second dot as current. Values outside 0 to 5
        // match no branch and leave the dots unchanged.
        if (pageNumber == PAGE_ONE || pageNumber == PAGE_FOUR) {
            setPointDrawable(R.drawable.progress_current_point_bg, pointOneView)
            setPointDrawable(R.drawable.progress_not_current_point_bg, pointTwoView)
            setPointDrawable(R.drawable.progress_not_current_point_bg, pointThreeView)
        } else if (pageNumber == PAGE_TWO || pageNumber == PAGE_FIVE) {
            setPointDrawable(R.drawable.progress_not_current_point_bg, pointOneView)
            setPointDrawable(R.drawable.progress_current_point_bg, pointTwoView)
            // The second and third branches force the third dot visible; the first branch leaves
            // its visibility as it was.
            pointThreeView.visibility = View.VISIBLE
            setPointDrawable(R.drawable.progress_not_current_point_bg, pointThreeView)
        } else if (pageNumber == PAGE_THREE || pageNumber == PAGE_SIX) {
            setPointDrawable(R.drawable.progress_not_current_point_bg, pointOneView)
            setPointDrawable(R.drawable.progress_not_current_point_bg, pointTwoView)
            pointThreeView.visibility = View.VISIBLE
            setPointDrawable(R.drawable.progress_current_point_bg, pointThreeView)
        }
    }

    private fun setPointDrawable(pointRes: Int, imageView: ImageView) {
        imageView.setImageResource(pointRes)
    }

}
