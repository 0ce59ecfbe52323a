/*
 * Lists Evento items as rows built entirely in code. Each row is a horizontal container padded on
 * both sides that holds a date cell and a description cell of the same fixed height. Each cell has
 * one single-line text view that ends in an ellipsis when the text is too long. Heights, paddings
 * and text size come from dimension resources, and a new row is built on every call.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Evento;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AdapterEventos extends BaseAdapter {

	ArrayList<Evento> arrayevento;
	Context context;

	public AdapterEventos(Context context, ArrayList<Evento> arrayevento) {
		this.arrayevento = arrayevento;
		this.context = context;
	}

	public int getCount() {
		return arrayevento.size();
	}

	public Evento getItem(int position) {
		return arrayevento.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		Evento e;
		Log.i("posicao", String.valueOf(position));
		e = arrayevento.get(position);

		
		LinearLayout layoutmain = new LinearLayout(context);
		layoutmain.setOrientation(LinearLayout.HORIZONTAL);
		layoutmain.setPadding((int) context.getResources().getDimension(
				R.dimen.padleftrightpanel), 0, (int) context.getResources()
				.getDimension(R.dimen.padleftrightpanel), 0);
		
		LinearLayout layoutdata = new LinearLayout(context);
		// Both cells ask for MATCH_PARENT width, with weight 3 for the date and 1 for the
		// description, so the leftover space LinearLayout shares out by weight is negative. The
		// larger weight therefore shrinks more: for an inner width of 400 pixels, the date gets
		// 400 − 400·3/4 = 100 and the description gets 400 − 400·1/4 = 300.
		layoutdata.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) context
						.getResources()
						.getDimension(R.dimen.heightitenspanel), 3));
		layoutdata.setGravity(Gravity.CENTER);


		LinearLayout layoutdescricao = new LinearLayout(context);
		layoutdescricao.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) context
						.getResources()
						.getDimension(R.dimen.heightitenspanel), 1));
		layoutdescricao.setGravity(Gravity.CENTER_VERTICAL);
		


		
		TextView txdata = new TextView(context);
		txdata.setText(e.getData());
		// getDimension returns pixels, while setTextSize with a single number reads it as scaled
		// pixels, so the resource's pixel value is used as an sp size.
		txdata.setTextSize((int) context.getResources().getDimension(R.dimen.textsizepanel));
		txdata.setSingleLine(true);
		txdata.setEllipsize(TextUtils.TruncateAt.END);
		layoutdata.addView(txdata);
		
	
		TextView txdescricao = new TextView(context);
		txdescricao.setText(e.getDescricao());
		txdescricao.setTextSize((int) context.getResources().getDimension(R.dimen.textsizepanel));
		txdescricao.setPadding((int) context.getResources().getDimension(R.dimen.padlefttextpanel), 0, 0, 0);
		txdescricao.setSingleLine(true);
		txdescricao.setEllipsize(TextUtils.TruncateAt.END);
		layoutdescricao.addView(txdescricao);


		layoutmain.addView(layoutdata);
		layoutmain.addView(layoutdescricao);

    return layoutmain;
	}
}
