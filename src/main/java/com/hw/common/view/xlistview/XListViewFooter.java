/*
 * Builds the footer row for XListView from the xlistview_footer layout and gives the list three
 * hooks. setState switches between the hint text and the progress bar, the content's bottom margin
 * grows as the list is pulled up, and hide or show toggles the content. The footer only shows a
 * state; XListView holds the real loading flag.
 */
package com.hw.common.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hw.sotv.R;

/**
 * 
 * <br>类描述: XListView的加载更多底部。点击它或在列表底部上拉都会加载更多
 */
public class XListViewFooter extends LinearLayout
{
    /** 未加载 */
    public final static int STATE_NORMAL = 0;

    /** 上拉已过加载距离，松手即加载 */
    public final static int STATE_READY = 1;

    /** 正在加载 */
    public final static int STATE_LOADING = 2;

    private View xlistview_footer_content_layout;

    private ProgressBar xlistview_footer_progress;

    private TextView xlistview_footer_text;

    public XListViewFooter(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        addView(view);
        xlistview_footer_content_layout = findViewById(R.id.xlistview_footer_content_layout);
        xlistview_footer_progress = (ProgressBar) findViewById(R.id.xlistview_footer_progress);
        xlistview_footer_text = (TextView) findViewById(R.id.xlistview_footer_text);
        setState(STATE_NORMAL);
    }

    public void setState(int state)
    {
        switch (state)
        {
        case STATE_READY:
            xlistview_footer_progress.setVisibility(View.GONE);
            xlistview_footer_text.setVisibility(View.VISIBLE);
            xlistview_footer_text.setText(R.string.xlistview_footer_hint_ready);
            break;
        case STATE_LOADING:
            xlistview_footer_progress.setVisibility(View.VISIBLE);
            // While hidden, the text keeps its last string, and the next normal or ready state
            // sets it again.
            xlistview_footer_text.setVisibility(View.GONE);
            break;
        // Any value other than ready or loading, including STATE_NORMAL, shows the normal hint.
        default:
            xlistview_footer_progress.setVisibility(View.GONE);
            xlistview_footer_text.setVisibility(View.VISIBLE);
            xlistview_footer_text.setText(R.string.xlistview_footer_hint_normal);
            break;
        }
    }

    /**
     * 上拉时底部内容下方留出的距离
     */
    public void setBottomMargin(int height)
    {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xlistview_footer_content_layout.getLayoutParams();
        // Negative heights become 0; for example, a margin of 30 dragged down by 40 becomes 0, not
        // -10.
        lp.bottomMargin = Math.max(0, height);
        xlistview_footer_content_layout.setLayoutParams(lp);
    }

    public int getBottomMargin()
    {
        return ((LinearLayout.LayoutParams) xlistview_footer_content_layout.getLayoutParams()).bottomMargin;
    }

    /**
     * 加载更多关闭时整行收起，高度为0
     */
    public void hide()
    {
        xlistview_footer_content_layout.setVisibility(View.GONE);
    }

    public void show()
    {
        xlistview_footer_content_layout.setVisibility(View.VISIBLE);
    }
}
