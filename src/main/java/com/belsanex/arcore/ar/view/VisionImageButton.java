/*
 * An ImageButton whose current image can be turned a quarter turn either way, chosen by an int
 * code. setOrientation rotates the held drawable with 90 degrees for 2 or -90 for 3, leaves it
 * unchanged for any other value, and then redraws.
 */
package com.belsanex.arcore.ar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.belsanex.arcore.utils.VisionUtils;

/**
 * Vision Image Button for Android
 */
public class VisionImageButton extends ImageButton
{
    // 2 == ROTATE 90 DEG
    // 3 == ROTATE -90 DEG
    protected int orientation = 0;

    public VisionImageButton(Context context)
    {
        super(context);

    }

    public VisionImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;

        // The rotation uses the drawable held right now, so the image should be set first. Each
        // later call rotates the result of the previous one again.
        switch(orientation)
        {
            case 2:
                this.setImageDrawable(VisionUtils.rotateDrawable(this.getDrawable(),90));
                break;
            case 3:
                this.setImageDrawable(VisionUtils.rotateDrawable(this.getDrawable(),-90));
                break;
            case 0:
            default:

                break;
        }

        this.invalidate();
    }
}
