/*
 * Builds a small clickable tile that stacks an icon and a label, laid out for one of three screen
 * placements picked by an int code. Code 2 gives a right-hand tile: horizontal, with the label
 * before the icon. Code 3 gives a left-hand tile: horizontal, with the icon before the label. 0 or
 * any other value gives a vertical tile with the icon above the label. Every generate method fills
 * the public image and text fields, which callers then set. All sizes and margins go through
 * VisionUtils.scalePixels.
 */
package com.belsanex.arcore.ar.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanex.arcore.utils.VisionUtils;

/**
 * Vision Corner Option View for Android
 */
public class VisionCornerOption extends LinearLayout
{

    /**
     * Always assigned by one of the generate methods. For codes 2 and 3 it holds a VisionTextView,
     * so callers can cast it to set a vertical text direction.
     */
    public TextView text;
    public ImageView image;
    /**
     * Number of text lines passed to text.setLines. It stays 1 unless the three-argument
     * constructor sets it.
     */
    public int lines = 1;

    /**
     * Builds the tile right away with the default single text line.
     */
    public VisionCornerOption(Context context, int orientation)
    {
        super(context);

        switch(orientation)
        {
            case 2:
                this.generateCornerRight();
                break;
            case 3:
                this.generateCornerLeft();
                break;
            case 0:
            default:
                this.generateCorner();
                break;
        }
    }

    public VisionCornerOption(Context context, int orientation, int lines)
    {
        super(context);

        // This must come before the generate call, because each generate method reads lines when
        // it sets up the label.
        this.lines = lines;

        switch(orientation)
        {
            case 2:
                this.generateCornerRight();
                break;
            case 3:
                this.generateCornerLeft();
                break;
            case 0:
            default:
                this.generateCorner();
                break;
        }
    }

    /**
     * Vertical layout: a tile 50 scaled units wide, with height sized to its content, margins of 5
     * on the sides and 2 on top, and 3 of padding above and below.
     */
    protected void generateCorner()
    {
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                VisionUtils.scalePixels(50),
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        linearParams.setMargins(VisionUtils.scalePixels(5), VisionUtils.scalePixels(2), VisionUtils.scalePixels(5), 0);
        this.setLayoutParams(linearParams);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setClickable(true);
        this.setPadding(0, VisionUtils.scalePixels(3), 0, VisionUtils.scalePixels(3));
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // The background drawable is looked up by name at run time, so a drawable with this name
        // must exist in the app resources.
        this.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_corner_option_background", "drawable"));

        image = new ImageView(this.getContext());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                VisionUtils.scalePixels(30),
                VisionUtils.scalePixels(16)
        );
        image.setLayoutParams(iconParams);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.addView(image);

        text = new TextView(this.getContext());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        text.setLayoutParams(textParams);
        text.setTextColor(Color.WHITE);
        text.setTextSize(9);
        // The two gravity flags do not share bits, so adding them gives the same value as
        // combining them with OR.
        text.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        text.setLines(lines);

        this.addView(text);
    }

    /**
     * Genera la esquina izquierda
     */
    protected void generateCornerLeft()
    {
        // Turned layout for the left side: a fixed height of 50 with width sized to content, and
        // the icon placed before the label.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                VisionUtils.scalePixels(50)
        );
        // left 3, top 5, right 0, bottom 5
        linearParams.setMargins(VisionUtils.scalePixels(3), VisionUtils.scalePixels(5), 0, VisionUtils.scalePixels(5));
        this.setLayoutParams(linearParams);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setClickable(true);
        this.setPadding(VisionUtils.scalePixels(3), 0, VisionUtils.scalePixels(3), 0);
        this.setGravity(Gravity.CENTER_VERTICAL);

        this.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_corner_option_background", "drawable"));

        image = new ImageView(this.getContext());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                VisionUtils.scalePixels(16),
                VisionUtils.scalePixels(30)
        );
        image.setLayoutParams(iconParams);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.addView(image);

        // A VisionTextView is used here so the label can be drawn vertically inside the narrow box
        // set below.
        text = new VisionTextView(this.getContext());
        // The label box is 16 wide and 50 tall, the same height as the tile, so the vertical text
        // has the full length to run along.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                VisionUtils.scalePixels(16),
                VisionUtils.scalePixels(50)
        );
        text.setLayoutParams(textParams);
        text.setTextColor(Color.WHITE);
        text.setTextSize(9);
        text.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        text.setLines(lines);

        this.addView(text);
    }

    /**
     * Genera la esquina derecha
     */
    protected void generateCornerRight()
    {
        // Right-side mirror of the left layout: the margins are swapped, and the label is added
        // before the icon so the icon sits at the outer right edge.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                VisionUtils.scalePixels(50)
        );
        // left 0, top 5, right 3, bottom 5
        linearParams.setMargins(0, VisionUtils.scalePixels(5), VisionUtils.scalePixels(3), VisionUtils.scalePixels(5));
        this.setLayoutParams(linearParams);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setClickable(true);
        this.setPadding(VisionUtils.scalePixels(3), 0, VisionUtils.scalePixels(3), 0);
        this.setGravity(Gravity.CENTER_VERTICAL);

        this.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_corner_option_background", "drawable"));

        text = new VisionTextView(this.getContext());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                VisionUtils.scalePixels(16),
                VisionUtils.scalePixels(50)
        );
        text.setLayoutParams(textParams);
        text.setTextColor(Color.WHITE);
        text.setTextSize(9);
        text.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        text.setLines(lines);

        this.addView(text);

        // The icon is added last, so in this horizontal layout it ends up to the right of the
        // label.
        image = new ImageView(this.getContext());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                VisionUtils.scalePixels(16),
                VisionUtils.scalePixels(30)
        );
        image.setLayoutParams(iconParams);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.addView(image);
    }
}
