/*
 * Holds one menu entry's title, icon id and click listener, set once by the constructor and only
 * read back through the getters.
 */
package com.belsanex.arcore.ar.view;

import android.view.View;

/**
 * Item of the Android menu (VisionMenuLayout): a title, a drawable id (0 or less shows no icon)
 * and the click listener of its slot.
 */
public class VisionMenuItem
{
    protected String title;
    protected int icon;
    /**
     * The listener is kept as given, null included.
     */
    protected View.OnClickListener click;

    public VisionMenuItem(String title, int icon, View.OnClickListener click)
    {
        this.title = title;
        this.icon = icon;
        this.click = click;
    }

    public String getTitle()
    {
        return title;
    }

    public int getIcon()
    {
        return icon;
    }

    public View.OnClickListener getClick()
    {
        return click;
    }
}
