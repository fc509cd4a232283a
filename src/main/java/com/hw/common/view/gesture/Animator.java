/*
 * Runs one Animation frame by frame on the view's animation callback. play cancels whatever is
 * running, stores the new animation and the start time, then posts itself. Each run passes the
 * milliseconds since the previous frame to update and reposts while update returns true. Because
 * active and animation are set and cleared together, at most one animation is pending at a time.
 */
package com.hw.common.view.gesture;

import android.os.SystemClock;

/**
 * 
 * <br>类描述: 逐帧执行一个Animation：每帧把距上一帧的毫秒数交给update，update返回false时停止
 */
public class Animator implements Runnable
{

    private final GestureImageView view;

    private Animation animation;

    private boolean active = false;

    private long lastTime;

    public Animator(GestureImageView view)
    {
        this.view = view;
    }

    /**
     * 开始一个动画，正在执行的动画被取消
     */
    public void play(Animation animation)
    {
        cancel();
        this.animation = animation;
        active = true;
        lastTime = SystemClock.uptimeMillis();
        view.postOnAnimation(this);
    }

    public void cancel()
    {
        active = false;
        animation = null;
        view.removeCallbacks(this);
    }

    public boolean isActive()
    {
        return active;
    }

    @Override
    public void run()
    {
        if (!active)
        {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // For the first frame this is the delay since play, because play sets lastTime just before
        // posting.
        long time = now - lastTime;
        lastTime = now;
        Animation current = animation;
        boolean next = current.update(view, time);
        // update里的回调可能已开始另一个动画
        if (animation != current)
        {
            return;
        }
        if (next)
        {
            view.postOnAnimation(this);
        }
        else
        {
            active = false;
            animation = null;
        }
    }
}
