/*
 * Adapts a list of strings to rows inflated from layoutlistcalendar, and each row shows the string
 * at its position. Positions 0 to 3 each get their own background drawable, and positions 0, 2 and
 * 3 also turn the text white. Later positions keep the layout's default background and text color.
 * A fresh row is inflated on every getView call.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AdapterCalendar extends BaseAdapter {
	
	private LinearLayout layoutmain;
	private ArrayList<String> arrayAulas;
	private Context context;
	
	public AdapterCalendar(Context context, ArrayList<String> arrayAulas){
		this.arrayAulas = arrayAulas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return arrayAulas.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayAulas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with attachToRoot false lets the root take layout params suited to the
		// list without being added to it, because the list adds the row itself.
		View row = inflater.inflate(R.layout.layoutlistcalendar, parent, false);

		layoutmain = (LinearLayout) row.findViewById(R.id.layoutmain);
		TextView tvMes = (TextView) row.findViewById(R.id.tvMes);

		// Styling depends only on the position, not on the string's content, so reordering the
		// list moves the colors onto other entries.
		switch (position) {
          case 0: 
        	layoutmain.setBackgroundResource(R.drawable.list_item_nao_planejado);
        	tvMes.setTextColor(Color.WHITE);
        	break;
          case 1: 
        	layoutmain.setBackgroundResource(R.drawable.list_item_planejado);
        	break;
          case 2: 
        	layoutmain.setBackgroundResource(R.drawable.list_item_realizado);
        	tvMes.setTextColor(Color.WHITE);
        	break;
          case 3: 
        	layoutmain.setBackgroundResource(R.drawable.list_item_nao_realizado);
        	tvMes.setTextColor(Color.WHITE);
        	break;
        }
		
		tvMes.setText(arrayAulas.get(position));

		return row;
	}

}
