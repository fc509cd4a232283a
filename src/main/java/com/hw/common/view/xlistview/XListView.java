/*
 * Extends ListView with a pull-down header that calls onRefresh, and a footer that calls
 * onLoadMore when it is pulled up past a threshold or tapped. onTouchEvent turns finger movement
 * into the header's visible height or the footer's bottom margin, scaled down by OFFSET_RADIO. On
 * release it decides whether to start a refresh or a load, then animates the header or footer back
 * with a Scroller that is stepped once per animation frame. The pullRefreshing and pullLoading
 * flags block a second request until the caller ends it with stopRefresh or stopLoadMore.
 */
package com.hw.common.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 
 * <br>类描述: 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部总是第0行（position需减1才是数据下标），底部在setAdapter时加在最后一行
 */
public class XListView extends ListView
{

    /** 刷新、加载更多的回调 */
    public interface IXListViewListener
    {
        public void onRefresh();

        public void onLoadMore();
    }

    /** 手指移动距离与头部/底部变化之比 */
    private final static float OFFSET_RADIO = 1.8f;

    /** 上拉超过这个距离（px）松手就加载更多 */
    private final static int PULL_LOAD_MORE_DELTA = 50;

    /**
     * Length of the scroll-back animation in milliseconds.
     */
    private final static int SCROLL_DURATION = 400;

    /**
     * Values of scrollBack that tell scrollBackStep whether to animate the header height or the
     * footer margin.
     */
    private final static int SCROLLBACK_HEADER = 0;

    private final static int SCROLLBACK_FOOTER = 1;

    private IXListViewListener xListViewListener;

    private XListViewHeader headerView;

    private XListViewFooter footerView;

    private boolean enablePullRefresh = true;

    /**
     * True from startRefresh until stopRefresh; while it is set, dragging does not move the header
     * and the header state stays at refreshing.
     */
    private boolean pullRefreshing = false;

    private boolean enablePullLoad = false;

    /**
     * True from startLoadMore until stopLoadMore, or until load more is enabled again; it blocks
     * further load requests.
     */
    private boolean pullLoading = false;

    private boolean isFooterAdded = false;

    /** 上一次触摸的屏幕纵坐标，-1表示没有在拖动 */
    private float lastY = -1;

    /** 头部或底部回弹 */
    private Scroller scroller;

    /**
     * Which view the running scroll-back animates; set in startScrollBack and read by each
     * scrollBackStep frame.
     */
    private int scrollBack;

    public XListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        scroller = new Scroller(context, new DecelerateInterpolator());
        headerView = new XListViewHeader(context);
        // 头部、底部不是数据行，点击不触发OnItemClickListener
        addHeaderView(headerView, null, false);
        footerView = new XListViewFooter(context);
        // The footer starts hidden and becomes visible only through setPullLoadEnable(true).
        footerView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // 底部放在最后一行，只加一次
        if (!isFooterAdded)
        {
            isFooterAdded = true;
            // Adding it here, not in init, places it after any footers the caller added between
            // construction and setAdapter.
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l)
    {
        xListViewListener = l;
    }

    /**
     * 下拉刷新开关
     */
    public void setPullRefreshEnable(boolean enable)
    {
        enablePullRefresh = enable;
        headerView.setContentVisible(enable);
    }

    /**
     * 加载更多开关：打开时显示底部，点击底部即加载
     */
    public void setPullLoadEnable(boolean enable)
    {
        enablePullLoad = enable;
        if (enable)
        {
            // Enabling again clears a load that was left unfinished, so the footer can be tapped
            // or pulled again.
            pullLoading = false;
            footerView.show();
            footerView.setState(XListViewFooter.STATE_NORMAL);
            // A tap goes through startLoadMore, which ignores it while a load is already running.
            footerView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startLoadMore();
                }
            });
        }
        else
        {
            footerView.hide();
            footerView.setOnClickListener(null);
            // setOnClickListener(null) does not clear the clickable flag that setting a listener
            // turned on, so that flag is cleared here.
            footerView.setClickable(false);
        }
    }

    /**
     * 刷新完成，头部收起
     */
    public void stopRefresh()
    {
        if (pullRefreshing)
        {
            pullRefreshing = false;
            // Only a refresh that was actually running updates the last-refresh time; the header
            // then collapses to 0, because pullRefreshing is now false.
            headerView.setRefreshTime();
            headerView.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * 加载更多完成
     */
    public void stopLoadMore()
    {
        if (pullLoading)
        {
            pullLoading = false;
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    private void startRefresh()
    {
        // Set before the listener runs and, on release, before resetHeaderHeight, so the reset
        // keeps the header open at its content height instead of closing it.
        pullRefreshing = true;
        headerView.setState(XListViewHeader.STATE_REFRESHING);
        if (xListViewListener != null)
        {
            xListViewListener.onRefresh();
        }
    }

    private void startLoadMore()
    {
        // Guards both the tap path and the release path against duplicate requests and against
        // requests while load more is disabled.
        if (pullLoading || !enablePullLoad)
        {
            return;
        }
        pullLoading = true;
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (xListViewListener != null)
        {
            xListViewListener.onLoadMore();
        }
    }

    private void updateHeaderHeight(float delta)
    {
        // delta has already been divided by OFFSET_RADIO; for example, a 90 px move down adds 50
        // px, and setVisiableHeight clamps the result at 0.
        headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
        if (!pullRefreshing)
        {
            // The full content height is the refresh threshold, and the same check is made again
            // on release.
            if (headerView.getVisiableHeight() > headerView.getContentHeight())
            {
                headerView.setState(XListViewHeader.STATE_READY);
            }
            else
            {
                headerView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // 拉头部时列表停在顶部
        setSelection(0);
    }

    /**
     * 回弹：刷新中停在头部内容的高度，否则收起
     */
    private void resetHeaderHeight()
    {
        int height = headerView.getVisiableHeight();
        // Example: while refreshing, with 180 px shown and a 120 px content height, the header
        // animates from 180 by -60; when not refreshing, it animates back to 0.
        int finalHeight = pullRefreshing ? headerView.getContentHeight() : 0;
        if (height == finalHeight)
        {
            return;
        }
        startScrollBack(SCROLLBACK_HEADER, height, finalHeight - height);
    }

    private void updateFooterHeight(float delta)
    {
        // delta is the upward drag, already scaled down, so it is positive when pulling up;
        // setBottomMargin clamps a negative sum at 0.
        int height = footerView.getBottomMargin() + (int) delta;
        if (!pullLoading)
        {
            // With the 50 px threshold, a margin of 51 px shows the ready hint, and releasing
            // there loads more.
            if (height > PULL_LOAD_MORE_DELTA)
            {
                footerView.setState(XListViewFooter.STATE_READY);
            }
            else
            {
                footerView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        footerView.setBottomMargin(height);
    }

    private void resetFooterHeight()
    {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0)
        {
            // Only a positive margin is animated, and it always animates back to 0.
            startScrollBack(SCROLLBACK_FOOTER, bottomMargin, -bottomMargin);
        }
    }

    private boolean isAtTop()
    {
        // Row 0 is the header, so this holds whenever the header row is at least partly on screen.
        return getFirstVisiblePosition() == 0;
    }

    private boolean isAtBottom()
    {
        // getCount includes the header and footer rows, so this holds when the footer row is on
        // screen.
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // If the down event never reached this view, the first event seeds lastY, so the first
        // move gives a delta of 0.
        if (lastY == -1)
        {
            lastY = ev.getRawY();
        }
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            // 手指按下时停在当前高度
            removeCallbacks(scrollBackStep);
            scroller.forceFinished(true);
            break;
        case MotionEvent.ACTION_MOVE:
            // A positive deltaY means the finger moved down since the last event.
            final float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            // The header takes the move when the list is at the top and either the header is
            // already open or the finger moves down; returning true keeps the list itself from
            // scrolling.
            if (enablePullRefresh && !pullRefreshing && isAtTop() && (headerView.getVisiableHeight() > 0 || deltaY > 0))
            {
                updateHeaderHeight(deltaY / OFFSET_RADIO);
                return true;
            }
            else if (enablePullLoad && !pullLoading && isAtBottom() && (footerView.getBottomMargin() > 0 || deltaY < 0))
            {
                // Pulling up at the bottom negates the delta so the margin grows, and the event
                // still goes on to the list.
                updateFooterHeight(-deltaY / OFFSET_RADIO);
            }
            break;
        default:
            // ACTION_UP / ACTION_CANCEL
            lastY = -1;
            // Any action other than down or move ends the drag. lastY is reset; at the top, the
            // header either starts a refresh or collapses, and at the bottom, the footer either
            // starts a load or retracts.
            if (isAtTop())
            {
                if (enablePullRefresh && !pullRefreshing && headerView.getVisiableHeight() > headerView.getContentHeight())
                {
                    startRefresh();
                }
                resetHeaderHeight();
            }
            if (isAtBottom())
            {
                if (enablePullLoad && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA)
                {
                    startLoadMore();
                }
                resetFooterHeight();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 回弹动画的一帧
     */
    private final Runnable scrollBackStep = new Runnable()
    {
        @Override
        public void run()
        {
            // computeScrollOffset moves currY along the decelerating curve; the frame reposts
            // itself until the Scroller reports that it has finished or a touch-down
            // force-finishes it.
            if (scroller.computeScrollOffset())
            {
                if (scrollBack == SCROLLBACK_HEADER)
                {
                    headerView.setVisiableHeight(scroller.getCurrY());
                }
                else
                {
                    footerView.setBottomMargin(scroller.getCurrY());
                }
                postOnAnimation(this);
            }
        }
    };

    private void startScrollBack(int scrollBack, int start, int distance)
    {
        this.scrollBack = scrollBack;
        // Removing pending frames first keeps only one animation loop running.
        removeCallbacks(scrollBackStep);
        // Only the y value is animated; x stays 0.
        scroller.startScroll(0, start, 0, distance, SCROLL_DURATION);
        postOnAnimation(scrollBackStep);
    }
}
