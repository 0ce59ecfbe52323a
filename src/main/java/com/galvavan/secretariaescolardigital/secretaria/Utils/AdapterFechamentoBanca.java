/*
 * Adapts a list of Banca items to single-text rows. Each call builds a LinearLayout holding one
 * black TextView with the item's description, sized from fontsizetextedit and padded from the
 * margin dimensions. The list is kept by reference, so edits to it appear on the next refresh.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Banca;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AdapterFechamentoBanca extends BaseAdapter {	
	private Activity activity;
	private ArrayList<Banca> arraybanca;
	public AdapterFechamentoBanca(ArrayList<Banca> arraybanca,Activity activity) {
		this.arraybanca = arraybanca;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return arraybanca.size();
	}

	@Override
	public Object getItem(int position) {
		return arraybanca.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id identifies the same item only while the list
		// order stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		LinearLayout layout = new LinearLayout(activity);		
		TextView txfechamento = new TextView(activity);
		// The pixel unit matches getDimension, which returns the resource already converted to
		// pixels for the screen density.
		txfechamento.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsizetextedit));
		txfechamento.setTextColor(Color.parseColor("#000000"));
		txfechamento.setText(arraybanca.get(position).getDescricao());		
		txfechamento.setPadding((int)activity.getResources().getDimension(R.dimen.marginlarge),
				(int)activity.getResources().getDimension(R.dimen.marginmedium),
				0,
				(int)activity.getResources().getDimension(R.dimen.marginmedium));		
		layout.addView(txfechamento);		
		return layout;
	}

}
