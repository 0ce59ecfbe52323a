/*
 * A touch listener for a scrolling view nested inside another. On press and drag it stops the
 * parent chain from intercepting, and on lift or cancel it lets the parent intercept again.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a scrolling view scroll inside another one: while a finger is on it, its parent is told not
 * to take the touch.
 */
public class ListenerScrollInterno implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            // UP and CANCEL both end a gesture, so either one hands later touches back to the
            // parent.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // false leaves the touch to the view itself, which does the scrolling.
        return false;
    }
}
