/*
 * Lets a grid inside a scrolling layout grow to fit all its rows instead of scrolling by itself.
 * When expanded, it measures with a very large upper bound and writes the result back into its
 * layout height.
 */
package com.solvorix.madridcard.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, measures its full height so every cell shows inside a
 * scrolling page.
 */
public class ExpandableHeightGridView extends GridView {

	private boolean expanded = false;

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// A MeasureSpec keeps its mode in the top two bits, so the size is shifted down to fit
			// the remaining 30; AT_MOST lets the grid take the height of every row.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Writing the measured height into the layout params makes the parent lay the grid out
			// at its full height.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
