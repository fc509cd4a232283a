package com.hw.common.view.gesture;

/**
 * 甩动动画
 */
public class FlingAnimation implements Animation
{
    private float factor = 0.95f;
    private float threshold = 10;
    private float velocityX;
    private float velocityY;

    private FlingAnimationListener listener;
    
    @Override
    public boolean update(GestureImageView view, long time)
    {
        // Velocity is per second and time in milliseconds: 2000 px/s over 16 ms moves 32 px.
        float dX = velocityX * (time / 1000f);
        float dY = velocityY * (time / 1000f);
        velocityX *= factor;
        velocityY *= factor;

        // Goes on while either axis is still above the threshold, so a fling with zero vertical
        // velocity keeps moving sideways until it slows down.
        boolean next = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;

        if (listener != null) {
            listener.onMove(dX, dY);
            
            if (!next) {
                listener.onComplete();
            }
        }

        return next;
    }

    public void setVelocityX(float velocityX)
    {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY)
    {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor)
    {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener)
    {
        this.listener = listener;
    }

}
