/*
 * Shows Faltas records as rows inflated from layoutfaltas. Each row fills four text views with the
 * record's description, its validity start and end dates, and its absence count. Backgrounds
 * alternate with the parity of the position, which gives a striped list, and each call inflates a
 * new row.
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

import com.galvavan.secretariaescolardigital.secretaria.Models.Faltas;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AdapterFaltas extends BaseAdapter {

	private ArrayList<Faltas> arrayfaltas;
	private LinearLayout layoutmain;
	private Activity activity;
	
	public AdapterFaltas(ArrayList<Faltas> arrayfaltas, Activity activity){
		this.arrayfaltas = arrayfaltas;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return arrayfaltas.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayfaltas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.layoutfaltas, parent, false);

		// layoutmain is reassigned on every call, so it refers only to the container of the row
		// built most recently.
		layoutmain = (LinearLayout) row.findViewById(R.id.layoutmain);
		TextView tvFrequencia = (TextView) row.findViewById(R.id.tvFrequencia);
		TextView tvInicio = (TextView) row.findViewById(R.id.tvInicio);
		TextView tvFim = (TextView) row.findViewById(R.id.tvFim);
		TextView tvQuantidade = (TextView) row.findViewById(R.id.tvQuantidade);
		
		// Even positions (0, 2, 4…) get list_item_selector3 and odd positions get
		// list_item_selector2, so the stripes follow the position rather than the record.
		if(position%2 == 0){
			layoutmain.setBackgroundResource(R.drawable.list_item_selector3);
		}else{
			layoutmain.setBackgroundResource(R.drawable.list_item_selector2);
		}
		
		tvFrequencia.setText(arrayfaltas.get(position).getDescricao());;
		tvInicio.setText(arrayfaltas.get(position).getDataInicioVigencia());
		tvQuantidade.setText(String.valueOf(arrayfaltas.get(position).getQuantidadeFaltas()));	
		tvFim.setText(arrayfaltas.get(position).getDataFimVigencia());		
		
		return row;
	}

}
