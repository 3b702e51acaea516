/*
 * A menu panel that stays hidden until it is toggled and shows up to three entries taken from a
 * list of VisionMenuItem. On opening, when the list is empty or null, it asks
 * VisionCore.core.ar.onAndroidMenu to fill it. It then binds the first three items to views found
 * by fixed ids: 1001/2001/3001 for the containers, x002 for the icons and x003 for the labels.
 * textOrientation sets whether icons are turned 90 or -90 degrees and which way the labels run, to
 * match the side the menu sits on.
 */
package com.belsanex.arcore.ar.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.VisionCameraView;
import com.belsanex.arcore.utils.VisionUtils;

import java.util.List;
import java.util.Vector;

/**
 * Menu layout
 */
public class VisionMenuLayout extends LinearLayout
{

    /**
     * Tracks whether the menu is shown. toggle changes it, and updateMenu may set it back to
     * false.
     */
    protected boolean open = false;

    protected List<VisionMenuItem> items = new Vector<VisionMenuItem>();

    // RELATED VIEW ORIENTATION
    protected int textOrientation = 0;

    /**
     * The panel starts GONE. orientation uses the same codes as VisionCornerOption: 2 or 3 for
     * turned layouts, 0 for upright.
     */
    public VisionMenuLayout(Context ctxt, int orientation)
    {
        super(ctxt);
        this.setVisibility(View.GONE);
        this.textOrientation = orientation;
    }

    /**
     * The inflated form leaves textOrientation at 0, so icons are set upright and labels are left
     * as they are.
     */
    public VisionMenuLayout(Context ctxt, AttributeSet attributeSet)
    {
        super(ctxt, attributeSet);
        this.setVisibility(View.GONE);

    }

    public boolean isOpen()
    {
        return this.open;
    }

    /**
     * After updateMenu, open is checked again because updateMenu sets it to false when no items
     * are available. In that case the panel stays GONE and the next toggle tries to open it again.
     */
    public void toggle(Activity act, VisionCameraView camera)
    {
        this.open = !this.open;
        if(this.open)
        {
            updateMenu(act, camera);
            if (this.open)
            {
                this.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            this.setVisibility(View.GONE);
        }
    }

    public List<VisionMenuItem> getItems()
    {
        return items;
    }

    /**
     * Replaces the list used by updateMenu. The list is bound only while it is empty, so items set
     * after a successful opening are not shown.
     */
    public void setItems(List<VisionMenuItem> items)
    {
        this.items = items;
    }

    /**
     * Updates the menu items
     * @param act current android activity
     */
    private void updateMenu(Activity act, VisionCameraView camera)
    {
        // Binding runs only when the list is null or empty. Once items exist, later openings show
        // the views as they were bound before.
        if (this.items == null || this.items.size() == 0)
        {
            // After this call, items is read again. The callback is expected to fill the list and
            // to add the views with the ids used below as descendants of this layout.
            VisionCore.core.ar.onAndroidMenu(this,act,camera);

            if (this.items != null && this.items.size() > 0)
            {
                // RETRIEVE ONLY THREE ITEMS
                LinearLayout container = (LinearLayout) this.findViewById(1001);
                if(this.items != null && this.items.size() > 0)
                {
                    VisionMenuItem firstItem = this.items.get(0);
                    container.setVisibility(View.VISIBLE);
                    container.setOnClickListener(firstItem.getClick());
                    ImageView icon = (ImageView) this.findViewById(1002);
                    TextView text = (TextView) this.findViewById(1003);
                    text.setText(firstItem.getTitle());

                    // For codes 2 and 3 the label is cast to VisionTextView, so these ids must
                    // refer to VisionTextView instances or a ClassCastException follows.
                    switch(this.textOrientation)
                    {
                        case 2:
                            // An icon id of 0 or less clears the icon instead of loading a
                            // resource.
                            if(firstItem.getIcon() > 0)
                            {
                                icon.setImageDrawable(VisionUtils.rotateDrawable(act.getResources().getDrawable(firstItem.getIcon()),90));
                            }
                            else
                            {
                                icon.setImageDrawable(null);
                            }
                            ((VisionTextView)text).setTextOrientation(2);
                            break;
                        case 3:
                            if(firstItem.getIcon() > 0)
                            {
                                icon.setImageDrawable(VisionUtils.rotateDrawable(act.getResources().getDrawable(firstItem.getIcon()),-90));
                            }
                            else
                            {
                                icon.setImageDrawable(null);
                            }
                            ((VisionTextView)text).setTextOrientation(3);
                            break;
                        case 0:
                        default:
                            // The upright case passes the icon id straight to setImageResource,
                            // with no check that it is positive.
                            icon.setImageResource(firstItem.getIcon());
                            break;
                    }
                }

                LinearLayout container1 = (LinearLayout) this.findViewById(2001);
                if(this.items != null && this.items.size() > 1)
                {
                    VisionMenuItem secondItem = this.items.get(1);
                    container1.setVisibility(View.VISIBLE);
                    container1.setOnClickListener(secondItem.getClick());
                    ImageView icon = (ImageView) this.findViewById(2002);
                    TextView text = (TextView) this.findViewById(2003);
                    text.setText(secondItem.getTitle());

                    switch(this.textOrientation)
                    {
                        case 2:
                            if(secondItem.getIcon() > 0)
                            {
                                icon.setImageDrawable(VisionUtils.rotateDrawable(act.getResources().getDrawable(secondItem.getIcon()),90));
                            }
                            else
                            {
                                icon.setImageDrawable(null);
                            }
                            ((VisionTextView)text).setTextOrientation(2);
                            break;
                        case 3:
                            if(secondItem.getIcon() > 0)
                            {
                                icon.setImageDrawable(VisionUtils.rotateDrawable(act.getResources().getDrawable(secondItem.getIcon()),-90));
                            }
                            else
                            {
                                icon.setImageDrawable(null);
                            }
                            ((VisionTextView)text).setTextOrientation(3);
                            break;
                        case 0:
                        default:
                            icon.setImageResource(secondItem.getIcon());
                            break;
                    }
                }

                LinearLayout container2 = (LinearLayout) this.findViewById(3001);
                // No null check is needed here, because the outer branch already found the list to
                // be non-null and non-empty.
                if(this.items.size() > 2)
                {
                    VisionMenuItem thirdItem = this.items.get(2);
                    container2.setVisibility(View.VISIBLE);
                    container2.setOnClickListener(thirdItem.getClick());
                    ImageView icon = (ImageView) this.findViewById(3002);
                    TextView text = (TextView) this.findViewById(3003);
                    text.setText(thirdItem.getTitle());

                    switch(this.textOrientation)
                    {
                        case 2:
                            if(thirdItem.getIcon() > 0)
                            {
                                icon.setImageDrawable(VisionUtils.rotateDrawable(act.getResources().getDrawable(thirdItem.getIcon()),90));
                            }
                            else
                            {
                                icon.setImageDrawable(null);
                            }
                            ((VisionTextView)text).setTextOrientation(2);
                            break;
                        case 3:
                            if(thirdItem.getIcon() > 0)
                            {
                                icon.setImageDrawable(VisionUtils.rotateDrawable(act.getResources().getDrawable(thirdItem.getIcon()),-90));
                            }
                            else
                            {
                                icon.setImageDrawable(null);
                            }
                            ((VisionTextView)text).setTextOrientation(3);
                            break;
                        case 0:
                        default:
                            icon.setImageResource(thirdItem.getIcon());
                            break;
                    }
                }
            }
            else
            {
                // With no items the menu is marked closed, so toggle does not make it visible.
                this.open = false;
            }
        }
    }
}
