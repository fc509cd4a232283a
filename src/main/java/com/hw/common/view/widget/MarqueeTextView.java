/*
 * Makes a single-line TextView whose too-long text scrolls as a marquee without end, and always
 * reports itself focused so the scrolling runs without real focus.
 */
package com.hw.common.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * <br>类描述: 跑马灯标题。单行，文字过长时一直滚动，不需要获得焦点
 */
public class MarqueeTextView extends TextView
{

    public MarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 means repeat with no limit.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 跑马灯只在有焦点时滚动，这里总当作有焦点
     */
    @Override
    public boolean isFocused()
    {
        return true;
    }
}
