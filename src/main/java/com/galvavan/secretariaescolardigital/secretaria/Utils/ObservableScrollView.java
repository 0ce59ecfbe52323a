/*
 * A ScrollView that passes every scroll offset change to one optional ScrollViewListener, after
 * the base class has handled the change. The listener is given in the constructor or through the
 * setter, and a later setter call replaces the earlier one.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.content.Context;
import android.widget.ScrollView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.ScrollViewListener;

/**
 * A ScrollView that tells its listener each time it scrolls, so two columns can be kept at the
 * same offset.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, ScrollViewListener scrollViewListener) {
        super(context);
        this.scrollViewListener = scrollViewListener;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class runs first, so the listener is called with offsets the view already
        // holds. Each callback passes this view as its source.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
