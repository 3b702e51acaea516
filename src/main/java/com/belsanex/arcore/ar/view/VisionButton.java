/*
 * A Button that draws its own label along a vertical line, so the text reads turned a quarter
 * turn. The direction comes from textOrientation: 3 runs the text bottom to top near the right
 * edge, and any other value runs it top to bottom near the left edge. setTextOrientation stores
 * the value and asks for a redraw.
 */
package com.belsanex.arcore.ar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Vision Button for Android
 *
 */
public class VisionButton extends Button
{

    // TOP TO DOWN == 2
    // DOWN TO TOP == 3
    protected int textOrientation = 2;

    public VisionButton(Context context, AttributeSet attr)
    {
        super(context, attr);
    }

    public void setTextOrientation(int orientation)
    {
        this.textOrientation = orientation;
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // super.onDraw is never called, so the usual horizontal label is not drawn and only the
        // text on the path shows.
        int w = this.getWidth();
        int h = this.getHeight();

        Path mPath;

        switch (textOrientation)
        {
            case 3:
                // DOWN TO TOP
                mPath = new Path();
                // The path starts 5 px in from the right edge at the bottom and rises the full
                // height. With CENTER alignment the label is centred halfway along it.
                mPath.moveTo(w-5, h);
                mPath.rLineTo(0, -h);
                break;
            case 2:
            default:
                // TOP TO DOWN
                mPath = new Path();
                // Mirror case: the path starts 5 px in from the left edge at the top and runs down
                // the full height.
                mPath.moveTo(5, 0);
                mPath.rLineTo(0, h);
                break;
        }

        Paint mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setColor(this.getCurrentTextColor());
        mPathPaint.setTextSize(this.getTextSize());
        mPathPaint.setTextAlign(Paint.Align.CENTER);

        canvas.drawTextOnPath(this.getText().toString(), mPath, 0, 0, mPathPaint);
    }
}
