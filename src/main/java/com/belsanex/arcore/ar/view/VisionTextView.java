/*
 * A TextView that draws its text along vertical lines: top to bottom for orientation 2 or any
 * other value, and bottom to top for 3. When the text, measured slightly larger than it is drawn,
 * is longer than the view height, onDraw breaks it at the last space whose prefix still fits and
 * draws the two parts as two columns. A long first word, or text without spaces, is drawn as a
 * single column. setTextOrientation changes the direction and redraws.
 */
package com.belsanex.arcore.ar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Vision Text View for Android
 *
 */
public class VisionTextView extends TextView
{

    // TOP TO DOWN == 2
    // DOWN TO TOP == 3
    protected int textOrientation = 2;

    public VisionTextView(Context context)
    {
        super(context);
    }

    public VisionTextView(Context context, AttributeSet attr)
    {
        super(context, attr);
    }

    public void setTextOrientation(int orientation)
    {
        this.textOrientation = orientation;
        this.invalidate();
    }

    /**
     * super.onDraw is not called, so the usual horizontal text is not drawn.
     */
    @Override
    public void onDraw(Canvas canvas)
    {

        Paint mPaint = new Paint();
        // Text is measured at 2 px larger than normal but drawn at 1 px smaller, which leaves a
        // margin in the fit test.
        mPaint.setTextSize(this.getTextSize()+2);
        Rect bounds = new Rect();
        mPaint.getTextBounds(this.getText().toString(), 0, this.getText().toString().length(), bounds);
        int textLength = bounds.right - bounds.left;

        int h = this.getHeight();
        int w = this.getWidth();

        int split = 1;
        // The text runs along the height, so its pixel length is compared with h, not with w.
        if(textLength > h)
        {
            split = 2;
        }

        String textLeft = this.getText().toString();
        String textRight = "";

        if(split > 1)
        {
            // NEED SPLIT: break at the last space whose prefix still fits the height
            try
            {
                int pointer = -1;
                do
                {
                    // Each pass moves to the next space. As long as the prefix before it fits, the
                    // split point moves forward. For example, if "Open camera" fits but "Open
                    // camera now" does not, the text splits as "Open camera" and "now" (when the
                    // full text is longer).
                    pointer = this.getText().toString().indexOf(" ", pointer + 1);
                    if(pointer > -1)
                    {
                        mPaint.getTextBounds(this.getText().toString().substring(0, pointer), 0, pointer, bounds);
                        textLength = bounds.right - bounds.left;
                        if(textLength <= h)
                        {
                            textLeft = this.getText().toString().substring(0, pointer);
                            textRight = this.getText().toString().substring(pointer + 1);
                        }
                        else
                        {
                            // The first prefix that does not fit ends the loop, so the last
                            // fitting split is kept.
                            pointer = -1;
                        }
                    }
                }
                while (pointer > -1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        Path mPath;

        // An empty right part means one column, centred at w/2.
        if(textRight.equalsIgnoreCase(""))
        {
            switch (textOrientation)
            {
                case 3:
                    // DOWN TO TOP
                    mPath = new Path();
                    mPath.moveTo(w/2, h);
                    mPath.rLineTo(0, -h);
                    break;
                case 2:
                default:
                    // TOP TO DOWN
                    mPath = new Path();
                    mPath.moveTo(w/2, 0);
                    mPath.rLineTo(0, h);
                    break;
            }
        }
        else
        {
            switch (textOrientation)
            {
                case 3:
                    // DOWN TO TOP
                    mPath = new Path();
                    // For bottom-to-top text the first line goes at w/3 and the second at 2w/3.
                    // For top-to-bottom text the order is reversed, so the first line is always
                    // the one read first. With w = 48 the columns sit at 16 and 32.
                    mPath.moveTo(w/3, h);
                    mPath.rLineTo(0, -h);
                    break;
                case 2:
                default:
                    // TOP TO DOWN
                    mPath = new Path();
                    mPath.moveTo(w*2/3, 0);
                    mPath.rLineTo(0, h);
                    break;
            }
        }

        Paint mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setColor(this.getCurrentTextColor());
        mPathPaint.setTextSize(this.getTextSize()-1);
        mPathPaint.setTextAlign(Paint.Align.CENTER);

        canvas.drawTextOnPath(textLeft, mPath, 0, 0, mPathPaint);

        if(!textRight.equalsIgnoreCase(""))
        {
            switch (textOrientation)
            {
                case 3:
                    // DOWN TO TOP
                    mPath = new Path();
                    mPath.moveTo(w*2/3, h);
                    mPath.rLineTo(0, -h);
                    break;
                case 2:
                default:
                    // TOP TO DOWN
                    mPath = new Path();
                    mPath.moveTo(w/3, 0);
                    mPath.rLineTo(0, h);
                    break;
            }

            mPathPaint = new Paint();
            mPathPaint.setAntiAlias(true);
            mPathPaint.setColor(this.getCurrentTextColor());
            mPathPaint.setTextSize(this.getTextSize()-1);
            mPathPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawTextOnPath(textRight, mPath, 0, 0, mPathPaint);
        }
    }
}
