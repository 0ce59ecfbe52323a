/*
 * Touch listener that keeps a view and returns true for every touch event, reporting it as handled
 * without any other action.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.view.MotionEvent;
import android.view.View;

public class ClickColor implements View.OnTouchListener
{
    private View view;
    ClickColor(View view)
    {
        this.view = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        return true;

    }


}
