/*
 * Interpolates the scale linearly from the view's current scale to the target over 200 ms. It
 * moves the centre so the touch point stays fixed on the image. The start centre and scale are
 * read on the first frame after reset.
 */
package com.hw.common.view.gesture;

/**
 * 
 * <br>类描述: 缩放动画：以触摸点为中心，把图片从当前比例缩放到目标比例
 */
public class ZoomAnimation implements Animation
{

    private boolean firstFrame = true;

    /** 目标比例 */
    private float zoom;

    private float touchX;

    private float touchY;

    private float startX;

    private float startY;

    private float startScale;

    private static final long ANIMATION_LENGTH_MS = 200;

    private long totalTime = 0;

    private ZoomAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long time)
    {
        if (firstFrame)
        {
            firstFrame = false;
            startX = view.getImageX();
            startY = view.getImageY();
            startScale = view.getScale();
        }
        totalTime += time;
        float ratio = Math.min(1f, (float) totalTime / ANIMATION_LENGTH_MS);
        float scale = startScale + (zoom - startScale) * ratio;
        // 触摸点在图片上的位置保持不动
        float x = touchX + (startX - touchX) * (scale / startScale);
        float y = touchY + (startY - touchY) * (scale / startScale);
        boolean next = ratio < 1f;
        if (listener != null)
        {
            listener.onZoom(scale, x, y);
            // onComplete fires once, on the frame where the ratio reaches 1, after the final
            // onZoom.
            if (!next)
            {
                listener.onComplete();
            }
        }
        return next;
    }

    /**
     * 重新从当前状态开始
     */
    public void reset()
    {
        firstFrame = true;
        totalTime = 0;
    }

    public void setZoom(float zoom)
    {
        this.zoom = zoom;
    }

    public void setTouchX(float touchX)
    {
        this.touchX = touchX;
    }

    public void setTouchY(float touchY)
    {
        this.touchY = touchY;
    }

    public void setListener(ZoomAnimationListener listener)
    {
        this.listener = listener;
    }
}
