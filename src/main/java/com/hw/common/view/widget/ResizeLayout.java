/*
 * Forwards every size change of this LinearLayout to one listener, so a screen can react when the
 * layout shrinks or grows, for example when the soft keyboard opens.
 */
package com.hw.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 
 * <br>类描述: 大小改变时通知的布局，用来知道软键盘弹出（变矮）或收起（变高）
 */
public class ResizeLayout extends LinearLayout
{

    public interface OnResizeListener
    {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener mListener;

    public ResizeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener l)
    {
        mListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null)
        {
            // Called after the base class handles the change; when the view has just been added,
            // oldw and oldh are 0.
            mListener.OnResize(w, h, oldw, oldh);
        }
    }
}
