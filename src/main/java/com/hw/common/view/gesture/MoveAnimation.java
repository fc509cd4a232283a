/*
 * Moves the image centre linearly from where it is on the first frame to the target over 100 ms.
 * reset must be called before each play so the start point is read again.
 */
package com.hw.common.view.gesture;

/**
 * 
 * <br>类描述: 移动动画：把图片中心从当前位置移到目标位置
 */
public class MoveAnimation implements Animation
{

    private boolean firstFrame = true;

    private float startX;

    private float startY;

    private float targetX;

    private float targetY;

    private static final long ANIMATION_TIME_MS = 100;

    private long totalTime = 0;

    private MoveAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long time)
    {
        if (firstFrame)
        {
            // The start point is taken from the view at the first frame, not when the target is
            // set.
            firstFrame = false;
            startX = view.getImageX();
            startY = view.getImageY();
        }
        totalTime += time;
        // A linear ratio capped at 1. At 50 ms the ratio is 0.5; any frame past 100 ms lands
        // exactly on the target and ends the animation.
        float ratio = Math.min(1f, (float) totalTime / ANIMATION_TIME_MS);
        if (listener != null)
        {
            listener.onMove(startX + (targetX - startX) * ratio, startY + (targetY - startY) * ratio);
        }
        return ratio < 1f;
    }

    /**
     * 重新从当前位置开始
     */
    public void reset()
    {
        firstFrame = true;
        totalTime = 0;
    }

    public void setTargetX(float targetX)
    {
        this.targetX = targetX;
    }

    public void setTargetY(float targetY)
    {
        this.targetY = targetY;
    }

    public void setMoveAnimationListener(MoveAnimationListener listener)
    {
        this.listener = listener;
    }
}
