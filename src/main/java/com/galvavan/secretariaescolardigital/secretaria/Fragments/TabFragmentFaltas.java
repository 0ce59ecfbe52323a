/*
 * Inflates the shared vidafuncional layout as one tab's content and returns it without filling any
 * data.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvavan.secretariaescolardigital.secretaria.R;

public class TabFragmentFaltas extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false keeps its layout params and leaves
        // attaching the view to the fragment system.
        LinearLayout layoutmain = (LinearLayout) inflater.inflate(R.layout.fragmentvidafuncional, container, false);
        LinearLayout layout = (LinearLayout) layoutmain.findViewById(R.id.layouttempos);

        return layoutmain;
    }
}
