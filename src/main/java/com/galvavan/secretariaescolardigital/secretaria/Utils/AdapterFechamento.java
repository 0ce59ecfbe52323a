/*
 * Adapts a list of PeriodoFechamento to simple rows. Each row is a LinearLayout wrapping one black
 * TextView that shows the period's text, with size and padding taken from dimension resources. A
 * new row is built on every call.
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

import com.galvavan.secretariaescolardigital.secretaria.Models.PeriodoFechamento;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AdapterFechamento extends BaseAdapter {	
	private Activity activity;
	private ArrayList<PeriodoFechamento> arrayperiodo;
	public AdapterFechamento(ArrayList<PeriodoFechamento> arrayperiodo,Activity activity) {
		this.arrayperiodo = arrayperiodo;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return arrayperiodo.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayperiodo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		LinearLayout layout = new LinearLayout(activity);
		
		TextView txfechamento = new TextView(activity);
		// COMPLEX_UNIT_PX is used because getDimension already returns pixels, and passing the
		// value as sp would scale it a second time.
		txfechamento.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsizetextsecundario));
		txfechamento.setTextColor(Color.parseColor("#000000"));
		txfechamento.setText(arrayperiodo.get(position).getPeriodo());
		
		// The left side gets the large margin and the top and bottom get the medium one. The right
		// side gets no padding, so long text runs up to the row's edge.
		txfechamento.setPadding((int)activity.getResources().getDimension(R.dimen.marginlarge),(int)activity.getResources().getDimension(R.dimen.marginmedium),0,(int)activity.getResources().getDimension(R.dimen.marginmedium));
		
		layout.addView(txfechamento);
		
		return layout;
	}

}
