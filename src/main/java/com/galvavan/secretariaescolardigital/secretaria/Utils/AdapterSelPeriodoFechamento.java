/*
 * Adapts a list of PeriodoFechamento entries into simple one-line rows that show each period's
 * text for a selection list. Each getView call builds a new horizontal row holding one black
 * TextView on the list_item_selector background, and the other methods read the caller's list
 * directly by position.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.PeriodoFechamento;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AdapterSelPeriodoFechamento extends BaseAdapter {
    ArrayList<PeriodoFechamento> arrayperiodo;
    Context context;

    public AdapterSelPeriodoFechamento(Context context, ArrayList<PeriodoFechamento> arrayperiodo) {
        this.arrayperiodo = arrayperiodo;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayperiodo.size();
    }

    @Override
    public PeriodoFechamento getItem(int position) {
        return arrayperiodo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not a value from the period.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Logs each built position under the tag posicao.
        Log.i("posicao",String.valueOf(position));
        PeriodoFechamento periodo =  arrayperiodo.get(position);

        //layout principal
        LinearLayout layoutmotivo = new LinearLayout(context);
        layoutmotivo.setOrientation(LinearLayout.HORIZONTAL);
        layoutmotivo.setBackgroundResource(R.drawable.list_item_selector);

        TextView txperiodo = new TextView(context);
        txperiodo.setText(periodo.getPeriodo());
        // setTextSize without a unit is in sp, so 18 scales with the user's font setting; the
        // padding values are raw pixels.
        txperiodo.setTextSize(18);
        txperiodo.setPadding(20,10,10,10);
        txperiodo.setId(0);
        txperiodo.setTextColor(Color.parseColor("#000000"));

        layoutmotivo.addView(txperiodo);

        return layoutmotivo;
    }
}
