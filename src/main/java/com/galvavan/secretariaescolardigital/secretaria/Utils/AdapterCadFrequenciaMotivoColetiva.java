/*
 * Supplies rows for a list of MotivoColetiva items. For each position it builds a horizontal
 * LinearLayout holding one black TextView, 18 units in size, that shows the item's motivo text.
 * The list passed to the constructor is kept by reference, so changes to it appear after the list
 * view refreshes.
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

import com.galvavan.secretariaescolardigital.secretaria.Models.MotivoColetiva;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AdapterCadFrequenciaMotivoColetiva extends BaseAdapter {

	ArrayList<MotivoColetiva> motivos;
	Context context;

	public AdapterCadFrequenciaMotivoColetiva(Context context,
			ArrayList<MotivoColetiva> motivos) {
		this.motivos = motivos;
		this.context = context;
	}

	public int getCount() {
		return motivos.size();
	}

	public MotivoColetiva getItem(int position) {
		return motivos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new row on every call and leaves the passed-in view unused. It also logs the
	 * position under the tag "posicao" each time it runs.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		MotivoColetiva m;
		Log.i("posicao", String.valueOf(position));
		m = motivos.get(position);

		
		LinearLayout layoutmotivo = new LinearLayout(context);
		layoutmotivo.setOrientation(LinearLayout.HORIZONTAL);
		layoutmotivo.setBackgroundResource(R.drawable.list_item_selector);
		
		TextView txmotivo = new TextView(context);
		txmotivo.setText(m.getMotivo());
		txmotivo.setTextSize(18);
		txmotivo.setPadding(20,10,10,10);
		txmotivo.setId(0);
		txmotivo.setTextColor(Color.parseColor("#000000"));

		layoutmotivo.addView(txmotivo);
		
    return layoutmotivo;
	}
}
