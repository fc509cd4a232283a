/*
 * Clips the whole view, background and image alike, to a rounded rectangle. It draws into an
 * offscreen layer and then erases the area outside the rounded shape.
 */
package com.hw.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hw.common.utils.TextStyleUtils;

/**
 * 
 * <br>类描述: 圆角图片。背景和图片的四个角都切成圆角
 */
public class IrregularImageView extends ImageView
{

    /** 圆角半径，dp */
    private static final float ROUND_DP = 8;

    private float round;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path maskPath = new Path();

    private final RectF rect = new RectF();

    public IrregularImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // The 8 dp radius is turned into pixels once here with dip2px, so it follows the screen
        // density.
        round = TextStyleUtils.dip2px(getContext(), ROUND_DP);
        // 擦掉圆角以外的部分
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    public void draw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        // A zero-size view has no layer to draw into, so it is drawn normally.
        if (width == 0 || height == 0)
        {
            super.draw(canvas);
            return;
        }
        // Drawing into a layer keeps the erase below from clearing what the parent drew.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.draw(canvas);
        rect.set(0, 0, width, height);
        maskPath.reset();
        maskPath.addRoundRect(rect, round, round, Path.Direction.CW);
        // The inverse fill covers only the corners outside the rounded rectangle, which DST_OUT
        // then clears.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(layer);
    }
}
