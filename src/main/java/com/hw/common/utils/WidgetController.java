/*
 * Reads a view's size and moves it through margins. The size getters prefer the laid-out size and
 * otherwise measure the view with no limit, so they also work before the first layout pass.
 */
package com.hw.common.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * <br>类描述: 控件的尺寸和位置。可以在控件显示（布局）之前调用
 */
public class WidgetController
{

    /**
     * 控件的宽：已布局时取实际宽度，否则按内容测量
     */
    public static int getWidth(View view)
    {
        if (view.getWidth() > 0)
        {
            return view.getWidth();
        }
        // Before layout the width is 0; measuring with UNSPECIFIED returns the size the content
        // asks for, and it overwrites the view's measured size.
        measure(view);
        return view.getMeasuredWidth();
    }

    /**
     * 控件的高：已布局时取实际高度，否则按内容测量
     */
    public static int getHeight(View view)
    {
        if (view.getHeight() > 0)
        {
            return view.getHeight();
        }
        measure(view);
        return view.getMeasuredHeight();
    }

    private static void measure(View view)
    {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    /**
     * 把控件移到父布局中的(x, y)处（用左、上外边距），父布局应为RelativeLayout或FrameLayout
     */
    public static void setLayout(View view, int x, int y)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams margin;
        // Existing margin params, which RelativeLayout and FrameLayout children already have, are
        // reused so that their other settings and margins stay.
        if (params instanceof ViewGroup.MarginLayoutParams)
        {
            margin = (ViewGroup.MarginLayoutParams) params;
        }
        else if (params != null)
        {
            // Other params are converted, which copies only the width and height.
            margin = new ViewGroup.MarginLayoutParams(params);
        }
        else
        {
            // A view without params gets wrap_content in both directions.
            margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        margin.leftMargin = x;
        margin.topMargin = y;
        view.setLayoutParams(margin);
    }
}
