/*
 * A ViewPager that pages forward on a main-looper Handler timer. startAutoScroll posts a delayed
 * message, and each message turns one page and schedules the next until stopAutoScroll removes it.
 * A touch on the pager pauses the timer and release restarts it. The pager's internal Scroller is
 * replaced by reflection so the page-turn duration can be scaled.
 */
package com.hw.common.view.viewpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 
 * <br>类描述: 定时自动翻到下一页的ViewPager（广告轮播）。手指按住时暂停，松开后继续
 */
public class AutoScrollViewPager extends ViewPager
{

    /** 默认翻页间隔，毫秒 */
    private static final long DEFAULT_INTERVAL = 1500;

    private static final int SCROLL_WHAT = 0;

    private long interval = DEFAULT_INTERVAL;

    private boolean isAutoScroll = false;

    /** 因手指按住而暂停 */
    private boolean isStopByTouch = false;

    private DurationScroller scroller;

    /**
     * Each message turns a page and reschedules itself, so the pager keeps turning until the
     * pending message is removed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == SCROLL_WHAT)
            {
                scrollOnce();
                sendScrollMessage(interval);
            }
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setViewPagerScroller();
    }

    /**
     * 开始自动翻页，可以在setAdapter之前调用：没有页面时只是等到下一次
     */
    public void startAutoScroll()
    {
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    public void stopAutoScroll()
    {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    /**
     * 翻页间隔，毫秒
     */
    public void setInterval(long interval)
    {
        this.interval = interval;
    }

    /**
     * 翻页动画时长的倍数，越大翻得越慢
     */
    public void setScrollDurationFactor(double scrollFactor)
    {
        if (scroller != null)
        {
            scroller.setScrollDurationFactor(scrollFactor);
        }
    }

    private void sendScrollMessage(long delayTimeInMills)
    {
        // Removing first keeps at most one message pending, so repeated starts do not speed up
        // paging.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    /**
     * 翻到下一页，最后一页之后回到第一页
     */
    private void scrollOnce()
    {
        PagerAdapter adapter = getAdapter();
        int totalCount;
        // With no adapter or a single page it does nothing, but the handler still reschedules.
        if (adapter == null || (totalCount = adapter.getCount()) <= 1)
        {
            return;
        }
        int nextItem = getCurrentItem() + 1;
        if (nextItem >= totalCount)
        {
            // The jump back to the first page is not animated.
            setCurrentItem(0, false);
        }
        else
        {
            setCurrentItem(nextItem, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getActionMasked();
        // Only a touch that paused auto-scroll restarts it on release, so a stop called by the
        // caller is not undone by touching.
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll)
        {
            isStopByTouch = true;
            stopAutoScroll();
        }
        else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch)
        {
            isStopByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ViewPager不提供翻页时长的设置，只能换掉它内部的Scroller
     */
    private void setViewPagerScroller()
    {
        try
        {
            // If either field is missing, the exception is printed, scroller stays null and
            // setScrollDurationFactor does nothing.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 动画时长乘以一个倍数的Scroller
     */
    private static class DurationScroller extends Scroller
    {
        private double scrollFactor = 1;

        DurationScroller(Context context, Interpolator interpolator)
        {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor)
        {
            this.scrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration)
        {
            // For example, a duration of 250 ms with a factor of 2 becomes 500 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
