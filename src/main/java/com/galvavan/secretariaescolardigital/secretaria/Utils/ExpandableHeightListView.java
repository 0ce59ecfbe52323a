/*
 * A ListView that, once setExpanded(true) is called, measures itself with a nearly unbounded
 * AT_MOST height and then pins its layout height to the result. Until that call it measures
 * exactly like a plain ListView.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView that, once expanded, takes the full height of its rows, so that it can sit inside a
 * ScrollView without scrolling by itself.
 */
public class ExpandableHeightListView extends ListView {

    private boolean expanded = false;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest size a MeasureSpec can carry, so every row is measured.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            // Writing the measured height back into the layout params stops the parent from giving
            // the list less room than all its rows.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // requestLayout() makes onMeasure run again, so the new flag takes effect on the next
        // pass.
        requestLayout();
    }
}
