/*
 * Draws the view, background and image alike, into an offscreen layer. It then erases everything
 * outside the inscribed circle, leaving a round picture.
 */
package com.hw.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 
 * <br>类描述: 圆形图片（头像）。背景和图片都只显示中间的内切圆
 */
public class CircularImage extends ImageView
{

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path maskPath = new Path();

    public CircularImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // 擦掉圆以外的部分
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    public void draw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        // A zero-size view would give an empty layer, so it is drawn normally.
        if (width == 0 || height == 0)
        {
            super.draw(canvas);
            return;
        }
        // The layer keeps the erase from reaching whatever the parent drew underneath.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.draw(canvas);
        maskPath.reset();
        maskPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the circle, which DST_OUT then
        // makes transparent.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(layer);
    }
}
