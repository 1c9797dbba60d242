/*
 * Draws solid divider lines between the items of a RecyclerView that uses a LinearLayoutManager,
 * in either orientation. getItemOffsets reserves a gap of height pixels after each item, and
 * optionally before the first and after the last, and onDraw then paints dividerColor rectangles
 * into those gaps, clipped to the list's padded area. Both passes branch on the same cases (a
 * single item, the first item, the last item, any other item) and on the same hasHeader/hasFooter
 * flags. A change to one pass must be mirrored in the other, or lines land outside the reserved
 * space.
 */
package com.garmedor.translate.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * As an ItemDecoration, getItemOffsets runs for each child during layout, and onDraw runs before
 * the children are drawn, so lines sit beneath the items.
 */
public class LineDivide extends RecyclerView.ItemDecoration {

    /**
     * Shared by every rectangle drawn; its color is reset to dividerColor before each child's
     * lines.
     */
    private Paint mPaint;
    private int dividerColor = Color.parseColor("#cccccc");
    private int height;     //分割线高度
    /**
     * hasHeader adds a line before the first item and hasFooter one after the last; without
     * hasFooter the last item gets neither gap nor line.
     */
    private boolean hasHeader,hasFooter;
    /**
     * Insets along the line's length: in vertical lists they shorten it from the left and right;
     * in horizontal lists paddingLeft moves its top down and paddingRight moves its bottom up.
     */
    private int paddingLeft,paddingRight;
    /**
     * When false, header and footer lines ignore the insets and span the full padded width or
     * height; lines between items are inset either way.
     */
    private boolean headerAndFooterIsNeedPadding;


    public LineDivide(int height, @ColorInt int dividerColor){
        this(height,dividerColor,false,false,0,0,true);
    }

    public LineDivide(int height, @ColorInt int dividerColor,boolean hasHeader,boolean hasFooter){
        this(height,dividerColor,hasHeader,hasFooter,0,0,true);
    }

    public LineDivide(int height, @ColorInt int dividerColor, int paddingLeft, int paddingRight, boolean headerAndFooterIsNeedPadding){
        this(height,dividerColor,false,false,paddingLeft,paddingRight,headerAndFooterIsNeedPadding);
    }

    /**
     * Every other constructor delegates here, and the two- and four-argument forms pass zero
     * insets and true for the padding flag. height is in pixels and serves as both the gap size
     * and the drawn thickness.
     */
    public LineDivide(int height, @ColorInt int dividerColor, boolean hasHeader, boolean hasFooter, int paddingLeft, int paddingRight, boolean headerAndFooterIsNeedPadding){
        this.height = height;
        this.dividerColor= dividerColor;
        this.hasHeader= hasHeader;
        this.hasFooter= hasFooter;
        this.paddingLeft=paddingLeft;
        this.paddingRight=paddingRight;
        this.headerAndFooterIsNeedPadding=headerAndFooterIsNeedPadding;

        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(dividerColor);
    }

    /**
     * 设置分割线画笔颜色
     * @param c 画布
     * @param left item中心区域左坐标
     * @param right  item中心区域右坐标
     * @param top   item分割线顶部坐标
     * @param bottom  item分割线底部坐标
     */
    private void drawBgLine(Canvas c, int left, int right, int top, int bottom) {
        //设置画笔
        mPaint.setColor(dividerColor);
    }





    //判断是否需要绘制分割线
    public boolean isNeedItemLine(int pos){
        // Returning false gives a position a zero-size gap and, in vertical lists only, skips all
        // of its lines; drawHorizontalOffsets does not consult this. Here every position
        // qualifies.
        return true;
    }

    /**
     * 获取水平间隔
     */
    private void getHorizontalOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With a non-empty adapter, a view being removed can report NO_POSITION (-1), which
        // matches neither first nor last and is treated as an item in the middle.
        int position = parent.getChildAdapterPosition(view);   //当前item在整个中的位置

        // Needs an attached adapter; first and last refer to the whole data set, not to the
        // visible children.
        int itemCount = parent.getAdapter().getItemCount();
        int curHeight=isNeedItemLine(position)?height:0;

        // A single item is both first and last: it gets a left gap only with hasHeader and a right
        // gap only with hasFooter.
        if (itemCount==1){
            if (hasHeader)
                outRect.left=curHeight;
            if (hasFooter)
                outRect.right=curHeight;
            outRect.bottom=0;
            outRect.top=0;
        }else {
            // Example with height 2 and three items, no header or footer: positions 0 and 1 get
            // right offset 2 and position 2 gets 0, giving two gaps for two dividers.
            if (position==0){
                 if (hasHeader)
                     outRect.set(curHeight,0, curHeight,0);
                 else
                     outRect.set(0,0, curHeight,0);
           }else if (position==itemCount-1){
                 // The last item keeps a trailing gap only when a footer line will be drawn there.
                 if (hasFooter)
                     outRect.set(0,0, curHeight, 0);
                 else
                    outRect.set(0,0, 0, 0);
            } else {
               //默认设置向右偏移宽度
               outRect.set(0,0, curHeight, 0);
           }
        }
    }

    /**
     * 获取垂直间隔
     */
    private void getVerticalOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);   //当前item在整个中的位置

        int itemCount = parent.getAdapter().getItemCount();
        int curHeight=isNeedItemLine(position)?height:0;
        if (itemCount==1){
            if (hasHeader)
                 outRect.top=curHeight;
            if (hasFooter)
                 outRect.bottom=curHeight;
            outRect.right=0;
            outRect.left=0;
        }else {
            // Example with height 2 and hasHeader: the first item gets top 2 and bottom 2, leaving
            // room for a header line above it and a divider below it.
            if (position==0){
                 if (hasHeader)
                     outRect.set(0,curHeight, 0, curHeight);
                  else
                     outRect.set(0,0, 0, curHeight);
             }else if (position==itemCount-1){
                   if (hasFooter)
                       outRect.set(0,0, 0, curHeight);
                   else
                       outRect.set(0,0, 0, 0);
              } else {
                  //默认设置向下偏移高度
                 outRect.set(0,0, 0, curHeight);
               }
        }

    }

    /**
     * 画水平分割线
     */
    public void drawHorizontalOffsets(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Lines span the list's padded height before any inset is applied.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();

        int itemCount = parent.getAdapter().getItemCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider fills the height-wide gap just right of the child's right margin, which
            // is the right offset reserved for it.
            final int lineLeft = child.getRight() + params.rightMargin;
            final int lineRight = lineLeft + height;
            int position = parent.getChildAdapterPosition(child);   //当前item在整个中的位置

            mPaint.setColor(dividerColor);
            if (itemCount==1){
                if (hasHeader){
                    if (headerAndFooterIsNeedPadding)
                         canvas.drawRect(child.getLeft()-params.leftMargin-height, top + paddingLeft, child.getLeft()-params.leftMargin, bottom - paddingRight, mPaint);
                    else
                         canvas.drawRect(child.getLeft()-params.leftMargin-height, top, child.getLeft()-params.leftMargin, bottom, mPaint);

                    }
                 if (hasFooter){
                     if (headerAndFooterIsNeedPadding)
                         canvas.drawRect(lineLeft, top+paddingLeft, lineRight, bottom-paddingRight, mPaint);
                     else
                         canvas.drawRect(lineLeft, top, lineRight, bottom, mPaint);
                }
                 // With one adapter item there is only this child's lines to draw, so the loop
                 // stops after it.
                 return;
         }else {
                // The header line fills the gap left of the first child, ending at the outer edge
                // of its left margin.
                if (position==0){
                       if (hasHeader){
                            if (headerAndFooterIsNeedPadding)
                                canvas.drawRect(child.getLeft()-params.leftMargin-height, top + paddingLeft, child.getLeft()-params.leftMargin, bottom - paddingRight, mPaint);
                            else
                                canvas.drawRect(child.getLeft()-params.leftMargin-height, top, child.getLeft()-params.leftMargin, bottom, mPaint);

                            }
                        canvas.drawRect(lineLeft, top+paddingLeft, lineRight, bottom-paddingRight, mPaint);
                }else if (position==itemCount-1){
                     // Without hasFooter nothing follows the last item, matching its zero right
                     // offset.
                     if (hasFooter){
                            if (headerAndFooterIsNeedPadding)
                                 canvas.drawRect(lineLeft, top+paddingLeft, lineRight, bottom-paddingRight, mPaint);
                             else
                                  canvas.drawRect(lineLeft, top, lineRight, bottom, mPaint);

                       }
                }else {
                  canvas.drawRect(lineLeft, top+paddingLeft, lineRight, bottom-paddingRight, mPaint);
                }
         }
        }
    }

    /**
     * 画垂直分割线
     */
    public void drawVerticalOffsets(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Lines span the list's padded width; lines between items are shortened by paddingLeft and
        // paddingRight.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: child bottom 100, bottomMargin 4 and height 2 give a line from y 104 to
            // 106, the gap reserved below the item.
            final int lineTop = child.getBottom() + params.bottomMargin;
            final int lineBottom = lineTop + height;

            int position = parent.getChildAdapterPosition(child);   //当前item在整个中的位置

            // A rejected position gets neither its own divider nor a header or footer line.
            if (isNeedItemLine(position)){

                mPaint.setColor(dividerColor);
                if (itemCount==1){
                        if (hasHeader){
                              if (headerAndFooterIsNeedPadding){
                                    // drawBgLine only re-applies dividerColor to mPaint; the
                                    // visible rectangle comes from the drawRect that follows.
                                    drawBgLine(canvas, left, right, child.getTop(), child.getBottom());
                                    // The header line fills the gap above the first child: with
                                    // top 50, topMargin 0 and height 2 it spans y 48 to 50.
                                    canvas.drawRect(left + paddingLeft, child.getTop() - params.topMargin-height, right - paddingRight, child.getTop() - params.topMargin, mPaint);
                               }else
                                   canvas.drawRect(left, child.getTop() - params.topMargin-height, right, child.getTop() - params.topMargin, mPaint);
                          }
                        if (hasFooter){
                            if (headerAndFooterIsNeedPadding){
                                drawBgLine(canvas, left, right, lineTop, lineBottom);
                                canvas.drawRect(left + paddingLeft, lineTop, right - paddingRight, lineBottom, mPaint);
                            }else
                                canvas.drawRect(left, lineTop, right, lineBottom, mPaint);
                          }
                        return;
                }else {
                    if (position==0){
                        if (hasHeader){
                            if (headerAndFooterIsNeedPadding){
                                drawBgLine(canvas, left, right, child.getTop(), child.getBottom());
                                canvas.drawRect(left + paddingLeft, child.getTop() - params.topMargin-height, right - paddingRight, child.getTop() - params.topMargin, mPaint);
                            }else
                                canvas.drawRect(left, child.getTop() - params.topMargin-height, right, child.getTop() - params.topMargin, mPaint);

                            }
                        drawBgLine(canvas, left, right, lineTop, lineBottom);
                        canvas.drawRect(left + paddingLeft, lineTop, right - paddingRight, lineBottom, mPaint);
                    }else if (position==itemCount-1){
                          if (hasFooter){
                            if (headerAndFooterIsNeedPadding){
                                drawBgLine(canvas, left, right, lineTop, lineBottom);
                                canvas.drawRect(left + paddingLeft, lineTop, right - paddingRight, lineBottom, mPaint);
                             }else
                                 canvas.drawRect(left, lineTop, right, lineBottom, mPaint);

                            }
                    }else {
                        drawBgLine(canvas, left, right, lineTop, lineBottom);
                        canvas.drawRect(left + paddingLeft, lineTop, right - paddingRight, lineBottom, mPaint);
                    }
                }
            }
        }
    }


    /**
     * The cast requires a LinearLayoutManager or a subclass of it; any other layout manager throws
     * ClassCastException here and in onDraw.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            getVerticalOffsets(outRect, view, parent, state);
        } else {
            getHorizontalOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Saved so that the clip below does not affect later drawing of the list; restored once
        // the lines are done.
        c.save();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        // Clipping to the padded area keeps the lines of partly scrolled children from painting
        // over the list's padding.
        c.clipRect(left,parent.getPaddingTop(),right,bottom);
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            drawVerticalOffsets(c, parent, state);
        } else {
            drawHorizontalOffsets(c, parent, state);
        }

        c.restore();
    }

 }
