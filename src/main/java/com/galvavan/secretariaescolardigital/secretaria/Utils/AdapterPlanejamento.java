/*
 * Lists month labels, inflating layoutplanejamento for each row and putting the string in tvMes.
 * Backgrounds alternate between two selector drawables by position, and no view is recycled.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AdapterPlanejamento extends BaseAdapter {
    private ArrayList<String> arrayMeses;
    private Activity activity;
    /**
     * This field is overwritten on every getView call, so it only ever refers to the root of the
     * most recently built row.
     */
    private LinearLayout layoutmain;

    public AdapterPlanejamento(Activity a, ArrayList<String> meses){
        this.activity = a;
        this.arrayMeses = meses;

    }

    @Override
    public int getCount() {
        return arrayMeses.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayMeses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so item IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the parent and false uses the parent's layout parameters without
        // attaching the row, which the list attaches itself.
        View row = inflater.inflate(R.layout.layoutplanejamento, parent, false);

        layoutmain = (LinearLayout) row.findViewById(R.id.layoutmain);
        TextView tvMes = (TextView) row.findViewById(R.id.tvMes);
        // Even positions get selector3 and odd positions selector2, giving striped rows.
        if (position % 2 == 0) {
            layoutmain.setBackgroundResource(R.drawable.list_item_selector3);
        } else {
            layoutmain.setBackgroundResource(R.drawable.list_item_selector2);
        }
            tvMes.setText(arrayMeses.get(position));

        return row;
    }
}
