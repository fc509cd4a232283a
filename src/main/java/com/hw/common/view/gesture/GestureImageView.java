/*
 * Shows a drawable centred and scaled to fit, then lets the user pinch, drag, fling and double-tap
 * it. onTouchEvent feeds the scale detector, drags the image itself, then feeds the gesture
 * detector. On release it snaps the image back with a zoom or move animation unless a gesture
 * already started one. The view state is the centre x/y and scale; every animation reads and
 * writes it through getImageX, getImageY, getScale, setPosition and setScale. A single Animator
 * runs the fling, zoom and move animations, so starting one cancels the previous one. Layout is
 * computed lazily in onDraw and reset whenever the drawable or size changes.
 */
package com.hw.common.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 
 * <br>类描述: 可缩放、拖动、甩动的图片。图片先按比例完整显示在中间；双指缩放，单指拖动，
 * 松手后超出的部分弹回；双击放大或还原；单击当作点击（OnClickListener）
 */
public class GestureImageView extends ImageView
{

    /** 最大比例是完整显示比例的倍数 */
    private static final float MAX_ZOOM = 5f;

    /** 双击放大到完整显示比例的倍数 */
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    /** 双指缩小时可以比完整显示再小一些，松手后弹回 */
    private static final float MIN_ZOOM = 0.75f;

    /** 图片中心在控件中的位置 */
    private float x;

    private float y;

    /**
     * Multiplier from drawable pixels to view pixels; equals startingScale when the image just
     * fits.
     */
    private float scale = 1f;

    /** 完整显示时的比例 */
    private float startingScale = 1f;

    private int imageWidth;

    private int imageHeight;

    /** 是否已按控件大小放好图片 */
    private boolean layout = false;

    /**
     * Previous pointer position, turning each ACTION_MOVE into a drag delta.
     */
    private float lastX;

    private float lastY;

    /**
     * Shared by all three animations, so play on one cancels any other in progress.
     */
    private final Animator animator = new Animator(this);

    private final FlingAnimation flingAnimation = new FlingAnimation();

    private final ZoomAnimation zoomAnimation = new ZoomAnimation();

    private final MoveAnimation moveAnimation = new MoveAnimation();

    private GestureDetector gestureDetector;

    private ScaleGestureDetector scaleGestureDetector;

    public GestureImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        flingAnimation.setListener(new FlingAnimationListener()
        {
            @Override
            public void onMove(float dX, float dY)
            {
                // The fling position is clamped every frame, so a fling stops at the edge rather
                // than overshooting.
                setPosition(x + dX, y + dY);
                keepInBounds();
                redraw();
            }

            @Override
            public void onComplete()
            {
            }
        });
        zoomAnimation.setListener(new ZoomAnimationListener()
        {
            @Override
            public void onZoom(float newScale, float pointX, float pointY)
            {
                setScale(newScale);
                setPosition(pointX, pointY);
                redraw();
            }

            @Override
            public void onComplete()
            {
                // A zoom can leave a gap at an edge, so it is eased back once the zoom finishes.
                moveBackInBounds();
            }
        });
        moveAnimation.setMoveAnimationListener(new MoveAnimationListener()
        {
            @Override
            public void onMove(float newX, float newY)
            {
                setPosition(newX, newY);
                redraw();
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                // More than 5% above the fitted scale counts as zoomed in and returns to fit;
                // otherwise it zooms to 2.5 times fit. For example, a fitted scale of 0.4 gives a
                // target of 1.0.
                float target = scale > startingScale * 1.05f ? startingScale : startingScale * DOUBLE_TAP_ZOOM;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                // Lifting fingers after a pinch can look like a fling; it is ignored while scaling
                // is in progress.
                if (scaleGestureDetector.isInProgress())
                {
                    return false;
                }
                flingAnimation.setVelocityX(velocityX);
                flingAnimation.setVelocityY(velocityY);
                animator.play(flingAnimation);
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                float newScale = scale * detector.getScaleFactor();
                // The scale is clamped to 0.75 to 5 times the fitted scale; anything below 1 times
                // is undone on release.
                newScale = Math.max(startingScale * MIN_ZOOM, Math.min(startingScale * MAX_ZOOM, newScale));
                float ratio = newScale / scale;
                float fx = detector.getFocusX();
                float fy = detector.getFocusY();
                setScale(newScale);
                // The centre is scaled about the focus so the image point under the fingers stays
                // put. For example, with fx 100, x 300 and ratio 2, x becomes 500.
                setPosition(fx + (x - fx) * ratio, fy + (y - fy) * ratio);
                redraw();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        // Forces setupImage to refit the new drawable on the next draw.
        layout = false;
        invalidate();
    }

    @Override
    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
        layout = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        layout = false;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Stops frames being posted to a view that is no longer attached.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * 按控件大小算出完整显示的比例，图片放在中间
     */
    private void setupImage()
    {
        Drawable drawable = getDrawable();
        // Drawables without an intrinsic size report -1 and are treated as the size of the view.
        imageWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        imageHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (imageWidth <= 0 || imageHeight <= 0)
        {
            return;
        }
        // Uses the smaller ratio so the whole image fits. A 1080x1920 view and a 2000x1000 image
        // give min(0.54, 1.92) = 0.54.
        startingScale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        scale = startingScale;
        x = getWidth() / 2f;
        y = getHeight() / 2f;
        layout = true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0)
        {
            return;
        }
        if (!layout)
        {
            // Runs here because the view size is known by the time of drawing; if it still fails,
            // nothing is drawn.
            setupImage();
            if (!layout)
            {
                return;
            }
        }
        canvas.save();
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        // Bounds are centred on the origin, so the translate places the image centre at x, y. An
        // odd width such as 5 gives -2 to 3.
        drawable.setBounds(-imageWidth / 2, -imageHeight / 2, imageWidth - imageWidth / 2, imageHeight - imageHeight / 2);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Before the first layout, touches get the plain ImageView handling, and the detectors see
        // none of them.
        if (!layout || getDrawable() == null)
        {
            return super.onTouchEvent(event);
        }
        // Fed first so that isInProgress below reflects this event.
        scaleGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            // A new touch stops any running fling, zoom or move so the finger takes over.
            animator.cancel();
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_POINTER_UP:
        {
            // 剩下的那根手指接着拖动
            int index = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
            break;
        }
        case MotionEvent.ACTION_MOVE:
            if (!scaleGestureDetector.isInProgress() && event.getPointerCount() == 1)
            {
                // Drags only with one finger and no pinch. lastX/lastY are still updated below so
                // that the next drag does not jump.
                setPosition(x + event.getX() - lastX, y + event.getY() - lastY);
                redraw();
            }
            lastX = event.getX();
            lastY = event.getY();
            break;
        default:
            break;
        }
        // 甩动、单击、双击在这里识别，会开始它们的动画
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Runs only when the gesture detector has not just started a fling or double-tap
        // animation. A scale below fit zooms back about the view centre; otherwise the image moves
        // back in bounds.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !animator.isActive())
        {
            if (scale < startingScale)
            {
                zoomTo(startingScale, getWidth() / 2f, getHeight() / 2f);
            }
            else
            {
                moveBackInBounds();
            }
        }
        // Consumes every event, so parents get none of these touches and onClick only comes from
        // onSingleTapConfirmed.
        return true;
    }

    private void zoomTo(float target, float touchX, float touchY)
    {
        // reset makes the animation read its start centre and scale from the view on its first
        // frame.
        zoomAnimation.reset();
        zoomAnimation.setZoom(target);
        zoomAnimation.setTouchX(touchX);
        zoomAnimation.setTouchY(touchY);
        animator.play(zoomAnimation);
    }

    /**
     * 图片比控件小的方向居中，比控件大的方向不露出空白
     */
    private float boundX(float value)
    {
        float half = imageWidth * scale / 2f;
        if (half * 2 <= getWidth())
        {
            return getWidth() / 2f;
        }
        // Keeps both edges outside the view. A width of 1000 and a displayed width of 1600 give
        // half = 800, so x is kept within 200 to 800.
        return Math.max(getWidth() - half, Math.min(half, value));
    }

    private float boundY(float value)
    {
        float half = imageHeight * scale / 2f;
        if (half * 2 <= getHeight())
        {
            return getHeight() / 2f;
        }
        return Math.max(getHeight() - half, Math.min(half, value));
    }

    private void keepInBounds()
    {
        // Snaps immediately; used every fling frame, where animating would fight the fling.
        setPosition(boundX(x), boundY(y));
    }

    /**
     * 超出范围时用动画移回
     */
    private void moveBackInBounds()
    {
        float targetX = boundX(x);
        float targetY = boundY(y);
        // Plays no animation when already in bounds, so the animator stays idle.
        if (targetX != x || targetY != y)
        {
            moveAnimation.reset();
            moveAnimation.setTargetX(targetX);
            moveAnimation.setTargetY(targetY);
            animator.play(moveAnimation);
        }
    }

    public void redraw()
    {
        // postInvalidate can be called off the UI thread, unlike invalidate.
        postInvalidate();
    }

    public float getImageX()
    {
        return x;
    }

    public float getImageY()
    {
        return y;
    }

    public void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public float getScale()
    {
        return scale;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }
}
