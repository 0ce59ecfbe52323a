/*
 * Builds a student card screen in code rather than from a layout file. It shows a photo at the
 * top, then a grey scrolling box with one bold title and value pair for each item in the
 * "Informacoes" extra, then a footer with two buttons. The photo comes from the optional
 * "ImagemAluno" extra. "Voltar" closes the screen. "Repetir" starts a QR scan with request code 0,
 * and onActivityResult passes the scanned text, with this activity, to ThreadValidaCarteira.
 */
package com.galvavan.secretariaescolardigital.secretaria;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Informacao;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadValidaCarteira;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.util.ArrayList;

public class ActivityDetalheCarteira extends Activity
{
	private ArrayList<Informacao> arraynformacao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Orientacao.lockOrientacao(this);
		// Requires the launching intent to carry extras with a serializable ArrayList of
		// Informacao under "Informacoes". The cast is unchecked, and the list drives the loop
		// below.
		arraynformacao = (ArrayList<Informacao>) getIntent().getExtras().getSerializable("Informacoes");
		LinearLayout layoutmain = new LinearLayout(this);
		layoutmain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		layoutmain.setGravity(Gravity.CENTER);
		layoutmain.setBackgroundResource(R.drawable.bg_carteirinha);
		// getDimension already returns pixels, yet the value is truncated and scaled again as dp.
		// For example, a 100 px dimension on a density-2 screen becomes 200 px. The height on the
		// next line and the details height below are computed the same way.
		int widhtimperson = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)getResources().getDimension(R.dimen.widht_imperson), getResources().getDisplayMetrics());
		int heightimperson = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)getResources().getDimension(R.dimen.height_imperson), getResources().getDisplayMetrics());
		LinearLayout.LayoutParams layparams = new LinearLayout.LayoutParams(widhtimperson, heightimperson);
		layparams.setMargins(0, 0, 0, (int)getResources().getDimension(R.dimen.margin_bottom_imperson));		
		ImageView imperson = new ImageView(this);
		imperson.setLayoutParams(layparams);
		imperson.setBackgroundResource(R.drawable.borderconfig3);
		// With no bitmap under "ImagemAluno", the screen falls back to the bundled placeholder
		// image.
		if(getIntent().getExtras().getParcelable("ImagemAluno") != null)
		{
			imperson.setImageBitmap((Bitmap)getIntent().getExtras().getParcelable("ImagemAluno"));
		}
		else
		{
			imperson.setImageResource(R.drawable.foto);	
		}
		int alturadetalhes = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) getResources().getDimension(R.dimen.height_detalhes), getResources().getDisplayMetrics());
		LinearLayout layoutdetalhes = new LinearLayout(this);
		layoutdetalhes.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,alturadetalhes));
		layoutdetalhes.setOrientation(LinearLayout.VERTICAL);
		layoutdetalhes.setGravity(Gravity.CENTER);
		layoutdetalhes.setPadding((int)getResources().getDimension(R.dimen.pad_left_right_layout_detalhes), (int)getResources().getDimension(R.dimen.pad_top_bottom_layout_detalhes), (int)getResources().getDimension(R.dimen.pad_left_right_layout_detalhes), (int)getResources().getDimension(R.dimen.pad_top_bottom_layout_detalhes));
		for(int i=0;i<arraynformacao.size();i++)
		{
			Informacao inf = arraynformacao.get(i);
			// Each item becomes the bold title, a line break, then a dash and the value.
			// Html.fromHtml parses the whole string, so any markup inside a title or value is
			// rendered rather than shown as text.
			String extraformat = "<b>"+inf.getTitulo()+"</b><br> -"+inf.getInformacao();
			TextView txextra = new TextView(this);
			// setTextSize(float) reads its argument as sp, so the pixel dimension is used as an sp
			// value here.
			txextra.setTextSize((int)getResources().getDimension(R.dimen.textsize_detalhes));
			txextra.setText(Html.fromHtml(extraformat));
			txextra.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.padding_bottom_detalhes));
			layoutdetalhes.addView(txextra);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layoutdetalhes);
		scroll.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.widht_scroll_detalhes),(int)getResources().getDimension(R.dimen.height_scroll_detalhes)));
		scroll.setBackgroundColor(Color.parseColor("#d6d6d6"));
		LinearLayout layoutrodape = new LinearLayout(this);
		layoutrodape.setOrientation(LinearLayout.HORIZONTAL);
		layoutrodape.setGravity(Gravity.CENTER);
		layoutrodape.setPadding((int)getResources().getDimension(R.dimen.padding_left_right_layout_rodape_detalhes), (int)getResources().getDimension(R.dimen.padding_top_layout_rodape_detalhes), (int)getResources().getDimension(R.dimen.padding_left_right_layout_rodape_detalhes), 0);
		// Both button containers share these params. With width MATCH_PARENT and weight 1, they
		// split the footer width equally.
		LinearLayout.LayoutParams paramsrodape = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1);
		LinearLayout layoutbtrepetir = new LinearLayout(this);
		layoutbtrepetir.setGravity(Gravity.CENTER);
		layoutbtrepetir.setLayoutParams(paramsrodape);
		layoutbtrepetir.setPadding(0, 0, (int)getResources().getDimension(R.dimen.padding_bts_detalhes), 0);
		LinearLayout layoutbtvoltar = new LinearLayout(this);
		layoutbtvoltar.setGravity(Gravity.CENTER);
		layoutbtvoltar.setLayoutParams(paramsrodape);
		layoutbtvoltar.setPadding((int)getResources().getDimension(R.dimen.padding_bts_detalhes), 0, 0, 0);
		Button btrepetir = new Button(this);
		btrepetir.setText("Repetir");
		btrepetir.setTextColor(Color.parseColor("#ffffff"));
		btrepetir.setBackgroundResource(R.drawable.btrepetirdetcarteira);
		btrepetir.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// The scanner is launched in QR mode. Request code 0 is the value onActivityResult
				// checks for.
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				try
				{
					startActivityForResult(intent, 0);
				}
				catch (ActivityNotFoundException e)
				{
					// No installed app handles the scan action; nothing is launched.
				}
			}
		});
		Button btvoltar = new Button(this);
		btvoltar.setText("Voltar");
		btvoltar.setBackgroundResource(R.drawable.btvoltarcarteira);
		btvoltar.setTextColor(Color.parseColor("#ffffff"));
		btvoltar.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		layoutbtrepetir.addView(btrepetir);
		layoutbtvoltar.addView(btvoltar);
		layoutrodape.addView(layoutbtrepetir);
		layoutrodape.addView(layoutbtvoltar);
		layoutmain.addView(imperson);
		layoutmain.addView(scroll);
		layoutmain.addView(layoutrodape);
		setContentView(layoutmain);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // Only the scan started by "Repetir" uses request code 0. A cancelled scan, or any other
	   // result code, does nothing.
	   if (requestCode == 0) {
	      if (resultCode == RESULT_OK) {
	         // The object is only constructed here; nothing on this line calls start.
	         new ThreadValidaCarteira(ActivityDetalheCarteira.this,data.getStringExtra("SCAN_RESULT"));
	      } 
	   }
	}
}
