/*
 * Builds the pull-to-refresh header row for XListView. An inner container's height is the visible
 * part, and the xlistview_header layout is inflated into it and held at its bottom. XListView sets
 * that height as the finger moves and compares it with getContentHeight to choose between the
 * normal and ready states, then switches to refreshing; setState only swaps the arrow, the
 * progress bar and the hint text. setRefreshTime writes the time of the last refresh into the time
 * label.
 */
package com.hw.common.view.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hw.common.utils.TimeUtils;
import com.hw.sotv.R;

import java.text.SimpleDateFormat;

/**
 * 
 * <br>类描述: XListView的下拉刷新头部。列表第0行，高度随手指下拉而变化，内容贴着底部露出
 */
public class XListViewHeader extends LinearLayout
{
    /** 下拉中，未到刷新高度 */
    public final static int STATE_NORMAL = 0;

    /** 已拉过刷新高度，松手即刷新 */
    public final static int STATE_READY = 1;

    /** 正在刷新 */
    public final static int STATE_REFRESHING = 2;

    /** 初始高度0（不露出），随下拉变高，内容贴着它的底部 */
    private LinearLayout container;

    private View xlistview_header_content_layout;

    private ImageView xlistview_header_arrow;

    private ProgressBar xlistview_header_progress;

    private TextView xlistview_header_text;

    private TextView xlistview_header_time;

    public XListViewHeader(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
        // ListView量头部时高度0当作不限，所以露出的高度设在里面这一层上
        container = new LinearLayout(context);
        // Bottom gravity keeps the content against the bottom edge, so a partly open header shows
        // the lower part of the content first.
        container.setGravity(Gravity.BOTTOM);
        // A height of 0 means the header starts fully closed.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        View view = LayoutInflater.from(context).inflate(R.layout.xlistview_header, container, false);
        container.addView(view);
        xlistview_header_content_layout = findViewById(R.id.xlistview_header_content_layout);
        xlistview_header_arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
        xlistview_header_progress = (ProgressBar) findViewById(R.id.xlistview_header_progress);
        xlistview_header_text = (TextView) findViewById(R.id.xlistview_header_text);
        xlistview_header_time = (TextView) findViewById(R.id.xlistview_header_time);
        setState(STATE_NORMAL);
    }

    public void setState(int state)
    {
        switch (state)
        {
        case STATE_READY:
            xlistview_header_arrow.setVisibility(View.VISIBLE);
            // The arrow turns upside down to show that releasing will refresh; the normal state
            // turns it back to 0.
            xlistview_header_arrow.setRotation(180);
            xlistview_header_progress.setVisibility(View.INVISIBLE);
            xlistview_header_text.setText(R.string.xlistview_header_hint_ready);
            break;
        case STATE_REFRESHING:
            // INVISIBLE, unlike GONE, keeps the arrow's space in the layout.
            xlistview_header_arrow.setVisibility(View.INVISIBLE);
            xlistview_header_progress.setVisibility(View.VISIBLE);
            xlistview_header_text.setText(R.string.xlistview_header_hint_loading);
            break;
        default:
            xlistview_header_arrow.setVisibility(View.VISIBLE);
            xlistview_header_arrow.setRotation(0);
            xlistview_header_progress.setVisibility(View.INVISIBLE);
            xlistview_header_text.setText(R.string.xlistview_header_hint_normal);
            break;
        }
    }

    /**
     * 露出的高度
     */
    public void setVisiableHeight(int height)
    {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Negative heights are clamped to 0, so dragging up past closed leaves the header closed.
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight()
    {
        // Returns the layout param height, which is only ever set by the constructor (0) or by
        // setVisiableHeight (0 or more).
        return container.getLayoutParams().height;
    }

    /**
     * 头部内容的完整高度，拉过它松手就刷新
     */
    public int getContentHeight()
    {
        // Before the first layout getHeight is 0, so the height requested in the content's layout
        // params is used instead.
        if (xlistview_header_content_layout.getHeight() > 0)
        {
            return xlistview_header_content_layout.getHeight();
        }
        return xlistview_header_content_layout.getLayoutParams().height;
    }

    /**
     * 刷新开关：关闭时头部内容不显示
     */
    public void setContentVisible(boolean visible)
    {
        // INVISIBLE keeps the content's size in the layout; only whether it is drawn changes.
        xlistview_header_content_layout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 记下这次刷新的时间，下次下拉时显示
     */
    public void setRefreshTime()
    {
        // Formats the current time as month-day hour:minute and appends it to the last-time label
        // string.
        String time = TimeUtils.getCurrentTimeInString(new SimpleDateFormat("MM-dd HH:mm"));
        xlistview_header_time.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
    }
}
