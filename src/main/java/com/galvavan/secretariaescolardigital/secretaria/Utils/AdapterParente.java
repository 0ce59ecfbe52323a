/*
 * Shows one row per Parente, with the responsible person's name on the left and the relationship
 * centered on the right. Both are grey single-line text that ends in an ellipsis when too long.
 * Even and odd rows use different background drawables, and a new view tree is built on every
 * call.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Parente;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class AdapterParente extends BaseAdapter {

    private Activity activity;
    /**
     * Read by position in getCount, getItem and getView, so changes to this list show up the next
     * time the list redraws.
     */
    private ArrayList<Parente> arrayparente;


    public AdapterParente (Activity a, ArrayList<Parente> arrayparente){
        this.arrayparente = arrayparente;
        activity = a;
    }

    @Override
    public int getCount() {
        return arrayparente.size();
    }

    @Override
    public Parente getItem(int index) {
        return arrayparente.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Log.i("posicao", String.valueOf(i));

        Parente parente = arrayparente.get(i);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // Even rows get selector2 and odd rows get selector3, the reverse of the pairing used by
        // the timetable and planning adapters.
        if (i % 2 == 0)
            layout.setBackgroundResource(R.drawable.list_item_selector2);
        else
            layout.setBackgroundResource(R.drawable.list_item_selector3);

        LinearLayout layoutnome = new LinearLayout(activity);
        layoutnome.setOrientation(LinearLayout.VERTICAL);
        // The height of 40 is in raw pixels, because LayoutParams takes pixel values. The name and
        // relationship columns then share the width by weights 1 and 1.4.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                MATCH_PARENT,
                40,
                1f);
        layoutnome.setLayoutParams(param);
        layoutnome.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        TextView txnome = new TextView(activity);
        txnome.setText(parente.getNomeresponsavel());
        txnome.setTextSize(20);
        txnome.setTextColor(Color.parseColor("#6e6f70"));
        txnome.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        // Together with setSingleLine, a long name is shown on one line and ends in an ellipsis
        // instead of wrapping and growing the 40-pixel row.
        txnome.setEllipsize(TextUtils.TruncateAt.END);
        txnome.setSingleLine(true);
        // A 10-pixel left inset keeps the name off the row's left edge.
        txnome.setPadding(10,0,0,0);

        layoutnome.addView(txnome);

        LinearLayout layoutparentesco = new LinearLayout(activity);
        layoutparentesco.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                MATCH_PARENT,
                40,
                1.4f);
        layoutparentesco.setLayoutParams(param1);
        layoutparentesco.setGravity(Gravity.CENTER);
        TextView txparentesco = new TextView(activity);
        txparentesco.setText(parente.getParentesco());
        txparentesco.setTextSize(20);
        txparentesco.setTextColor(Color.parseColor("#6e6f70"));
        txparentesco.setGravity(Gravity.CENTER);

        txparentesco.setEllipsize(TextUtils.TruncateAt.END);
        txparentesco.setSingleLine(true);
        layoutparentesco.addView(txparentesco);

        layout.addView(layoutnome);
        layout.addView(layoutparentesco);

        // The recycled view is ignored, so a new row is made each time.
        return layout;
    }
}
