/*
 * Shows one class's planning calendar for a single month: a header with school, teaching type,
 * class and subject from the Turma argument, a MonthView, and a colour legend. Data comes from two
 * chained GET requests through ConnectHandler. listaNaoLetivos asks for the school days; its reply
 * (tag 0) is handled in requisicaoConcluida, which marks the non-school days on the calendar and
 * calls listaCalendarioAula. That call's reply (tag 1) marks the lesson days and ends the progress
 * dialog. The fields mes, dias and aulas link these steps and are saved in onSaveInstanceState, so
 * a recreated view can redraw without reloading or reload only the lessons.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.MonthView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPlanejamento extends Fragment implements IConnectHandler,IcontroleSessao{

	/**
	 * Read from the "Turma" argument, so the fragment must be created with an arguments bundle
	 * holding it. Its school, subject and codes fill both the header and every request.
	 */
	private Turma turma;
	private Activity activity;
	private ActionBar actionBar;
	/**
	 * Set at creation and replaced in onConfigurationChanged.
	 */
	public Configuration config;
	private LinearLayout linearLayout;
	private LinearLayout linearCalendario;
	private ConnectHandler connectHandler;

	/**
	 * School year string from the "AnoLetivo" argument. It is sent as anoLetivo and also parsed
	 * with Integer.parseInt for each MonthView, so it must be numeric.
	 */
	private String ano;
	private MonthView mv;
	/**
	 * Month on screen, 1 to 12, saved under "Mes". listaNaoLetivos and mudaMes overwrite it.
	 */
	private int mes;
	/**
	 * Day numbers within the month that the server flagged as not letivo. It stays null until the
	 * first tag 0 reply.
	 */
	private ArrayList<Integer> dias;
	/**
	 * Lessons of the month from the tag 1 reply. It is null while that request is pending, which
	 * the restore path uses to decide whether to ask again.
	 */
	private ArrayList<Aula> aulas;
	/**
	 * Dialog returned by startProgress when a load begins. It is dismissed directly only in
	 * controlarLoginPerfilDiferente; the other paths close it through endProgress.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Builds the whole screen in code inside the inflated default list layout, then starts or
	 * restores the month's data. The MonthView is created before any request, because both reply
	 * branches draw on mv.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		config = getActivity().getResources().getConfiguration();
		actionBar = activity.getActionBar();
		if(actionBar != null){
			this.actionBar.setTitle("Aula");
		}
		
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragmentdefaultlista, null);
		LinearLayout corpo = (LinearLayout) layout.findViewById(R.id.laycorpofrequencia);
		TextView txtitulo = (TextView) layout.findViewById(R.id.textViewTitulo);
		TextView txsubtitulo = (TextView) layout.findViewById(R.id.txsubtitulo);
		txsubtitulo.setVisibility(View.GONE);
		
		LinearLayout layoutdata = new LinearLayout(activity);
		txtitulo.setText("Planejamento - Calendário");
		
		Bundle args = getArguments();
		turma = (Turma) args.getSerializable("Turma");
		// The constructor's IOException and JSONException are only printed. setTela then registers
		// this fragment and the activity with the handler for later requests.
		try {
			connectHandler = new ConnectHandler();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		connectHandler.setTela(this, activity);
		Calendar calendar = Calendar.getInstance();
		
		linearCalendario = new LinearLayout(activity);
		LinearLayout.LayoutParams paramslinearCalendario = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearCalendario.setLayoutParams(paramslinearCalendario);
		linearCalendario.setOrientation(LinearLayout.VERTICAL);
		linearCalendario.setPadding(0, 20, 0, 0);
		ano = args.getString("AnoLetivo");
		// Calendar.MONTH is zero-based, so adding 1 gives the month the server and MonthView
		// receive; for example, MONTH 2 becomes 3.
		int mesAtual = calendar.get(Calendar.MONTH) + 1;

		// First creation shows the current month and runs the full chain, non-school days first
		// and lessons second.
		if(savedInstanceState == null){
			mes = mesAtual;
			mv = new MonthView(activity, 0,  Integer.parseInt(ano), mes);
			mv.fragmentPlanejamento = this;
			linearCalendario.addView(mv);
			
			listaNaoLetivos(mes);
		}
        else{
        	// When neither list was saved, the first reply never arrived, so loading restarts
        	// exactly as on first creation.
        	if(savedInstanceState.getSerializable("Dias") == null
        			&& savedInstanceState.getSerializable("Aulas") == null){
        		mes = mesAtual;
    			mv = new MonthView(activity, 0,  Integer.parseInt(ano), mes);
    			mv.fragmentPlanejamento = this;
    			linearCalendario.addView(mv);
    			
    			listaNaoLetivos(mes);
        	}
        	else{
        		// If only the non-school days were saved because the lesson request had not
        		// finished, aulas stays null here and the lessons are requested again.
        		dias = (ArrayList<Integer>) savedInstanceState.getSerializable("Dias");
        		aulas = (ArrayList<Aula>) savedInstanceState.getSerializable("Aulas");
        		// The saved month is redrawn rather than the current one, so the month that was on
        		// screen survives recreation.
        		mes = savedInstanceState.getInt("Mes");
        		
        		mv = new MonthView(activity, 0,  Integer.parseInt(ano), mes);
        		mv.fragmentPlanejamento = this;
        		linearCalendario.addView(mv);
        		// Inactive days are applied before lessons, in the same order the live replies
        		// use.
        		mv.defineDiaInativo(dias);
        		if(aulas == null){
        			// listaCalendarioAula opens no dialog of its own. One is opened here so that
        			// the tag 1 branch's endProgress has a dialog to close.
        			progressDialog = connectHandler.startProgress();
        			listaCalendarioAula(mes);
        		}
        		else{
                	mv.defineDiaAula(aulas);
        		}
        	}
        }

		layoutdata.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		layoutdata.setOrientation(LinearLayout.VERTICAL);
		layoutdata.setPadding(20, 0, 20, 20);

		// Four label/value rows follow, then the month prompt. Labels are bold and right-aligned,
		// and values are padded 10 px from them.
		TableLayout tableLayout = new TableLayout(activity);

		// Row Escola
		TableRow row1 = new TableRow(activity);			
		row1.setPadding(0, 0, 0, 15);
		row1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		TextView tvEscola = new TextView(activity);
		tvEscola.setText("Escola:");
		tvEscola.setTypeface(null, Typeface.BOLD);
		tvEscola.setGravity(Gravity.RIGHT);
		row1.addView(tvEscola);
		TextView textEscola = new TextView(activity);
		textEscola.setText(turma.getEscola());
		textEscola.setPadding(10, 0, 0, 0);
		row1.addView(textEscola);

		//adiciona a tabela
		tableLayout.addView(row1,new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

		// Row TipoEnsino
		TableRow row2 = new TableRow(activity);			
		row2.setPadding(0, 0, 0, 15);
		row2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		TextView tvTipoEnsino = new TextView(activity);
		tvTipoEnsino.setText("Tipo de Ensino:");
		tvTipoEnsino.setTypeface(null, Typeface.BOLD);
		tvTipoEnsino.setGravity(Gravity.RIGHT);
		row2.addView(tvTipoEnsino);
		TextView textTipoEnsino = new TextView(activity);
		// A teaching type equal to the literal text "null" is shown as "-". Any other value, an
		// empty one included, is shown unchanged.
		if(!turma.getTipoensino().equals("null")){
			textTipoEnsino.setText(turma.getTipoensino());
		}
		else{
			textTipoEnsino.setText("-");
		}
		textTipoEnsino.setPadding(10, 0, 0, 0);
		row2.addView(textTipoEnsino);

		//adiciona a tabela
		tableLayout.addView(row2,new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

		// Row Turma
		TableRow row3 = new TableRow(activity);			
		row3.setPadding(0, 0, 0, 15);
		row3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		TextView tvTurma = new TextView(activity);
		tvTurma.setText("Turma:");
		tvTurma.setTypeface(null, Typeface.BOLD);
		tvTurma.setGravity(Gravity.RIGHT);
		row3.addView(tvTurma);
		TextView textTurma = new TextView(activity);
		textTurma.setText(turma.getTurma());
		textTurma.setPadding(10, 0, 0, 0);
		row3.addView(textTurma);

		//adiciona a tabela
		tableLayout.addView(row3,new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

		// Row Disciplina
		TableRow row4 = new TableRow(activity);			
		row4.setPadding( 0, 0, 0, 40);
		row4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		TextView tvDisciplina = new TextView(activity);
		tvDisciplina.setText("Disciplina:");
		tvDisciplina.setTypeface(null, Typeface.BOLD);
		tvDisciplina.setGravity(Gravity.RIGHT);
		row4.addView(tvDisciplina);
		TextView textDisciplina = new TextView(activity);
		textDisciplina.setText(turma.getDisciplina());
		textDisciplina.setPadding(10, 0, 0, 0);
		row4.addView(textDisciplina);

		//adiciona a tabela
		tableLayout.addView(row4,new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

		TableRow row5 = new TableRow(activity);			
		row4.setPadding(0, 0, 0, 20);
		row5.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		TextView tvSelecione = new TextView(activity);
		tvSelecione.setText("Selecione o mês:");
		// getDimension already returns scaled pixels, so COMPLEX_UNIT_PX keeps the size from being
		// scaled a second time.
		tvSelecione.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextview));
		row5.addView(tvSelecione);

		//adiciona a tabela
		tableLayout.addView(row5,new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

		// The table, the calendar container and the legends all sit in one vertical LinearLayout
		// inside this ScrollView, so they scroll together.
		ScrollView scrollView = new ScrollView(activity);
		FrameLayout.LayoutParams paramscrollview = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(paramscrollview);

		linearLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams paramsSrollViewLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(paramsSrollViewLinearLayout);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(tableLayout);
		linearLayout.addView(linearCalendario);

		/****************** Adiciona os Legendas **********************/

		//verifica a densidade
		int screenSize = getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Multiplying the scale factor by 160 recovers a dpi bucket. A factor of 1.5 gives 240
		// (DENSITY_HIGH) and 2.0 gives 320 (DENSITY_XHIGH). A factor such as 1.33 gives 212,
		// matches no case, and leaves every legend circle unsized by the switches below.
		int densidade = (int) (metrics.density * 160);

		//Linear Panel Legendas
		LinearLayout linearLegendas = new LinearLayout(activity);
		LinearLayout.LayoutParams paramslinearLegendas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLegendas.setLayoutParams(paramslinearLegendas);
		linearLegendas.setOrientation(LinearLayout.VERTICAL);
		linearLegendas.setPadding(0, 20, 0, 0);

		//Linear Legendas Superiores
		LinearLayout linearLegendasSuperiores = new LinearLayout(activity);
		LinearLayout.LayoutParams paramslinearLegendasSuperiores = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLegendasSuperiores.setLayoutParams(paramslinearLegendasSuperiores);
		linearLegendasSuperiores.setOrientation(LinearLayout.HORIZONTAL);
		linearLegendasSuperiores.setPadding(0, 0, 0, 15);


		//TextView Cor não Planejado
		TextView tvCorNaoPlanejado = new TextView(activity);
		tvCorNaoPlanejado.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// setBackground exists only from API 16 (JELLY_BEAN). Older devices take the deprecated
		// setBackgroundDrawable, which is why the method carries SuppressLint and
		// SuppressWarnings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tvCorNaoPlanejado.setBackground(getResources().getDrawable(R.drawable.circulonaoplanejado));
		} else {
			tvCorNaoPlanejado.setBackgroundDrawable(getResources().getDrawable(R.drawable.circulonaoplanejado));
		}
		// Circle edges are raw pixels per density bucket: 26 for medium, 28 for high, 30 for xhigh
		// and 40 for xxhigh; low and xxxhigh only log. This switch is repeated for each of the
		// four circles, so a size change must be made in all four.
		switch (densidade) {
		case DisplayMetrics.DENSITY_LOW:
			Log.i("DENSIDADE", "LDPI");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			Log.i("DENSIDADE", "MDPI");
			Log.d("SIZE NORMAL", "WIDTH: " + width + " HEIGHT: " + height);
			tvCorNaoPlanejado.setWidth(26);
			tvCorNaoPlanejado.setHeight(26);

			// círculo menor nessas resoluções
			if(width == 600 && height == 976 ||
			width == 1024 && height==552 ){
				tvCorNaoPlanejado.setWidth(18);
				tvCorNaoPlanejado.setHeight(18);
			}
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Log.i("DENSIDADE", "HDPI");
			tvCorNaoPlanejado.setWidth(28);
			tvCorNaoPlanejado.setHeight(28);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			Log.i("DENSIDADE", "XHDPI");
			tvCorNaoPlanejado.setWidth(30);
			tvCorNaoPlanejado.setHeight(30);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			Log.i("DENSIDADE", "XXHDPI");
			tvCorNaoPlanejado.setWidth(40);
			tvCorNaoPlanejado.setHeight(40);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			Log.i("DENSIDADE", "XXXHDPI");
			break;
		}
		linearLegendasSuperiores.addView(tvCorNaoPlanejado);

		//TextView Texto não Planejado
		TextView tvTextNaoPlanejado = new TextView(activity);
		// Width 0 with weight 0.5 makes the two labels in this row share the space left after the
		// circles equally. TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the
		// weight applies inside this LinearLayout.
		tvTextNaoPlanejado.setWidth(0);
		tvTextNaoPlanejado.setPadding(10, 5, 0, 0);
		tvTextNaoPlanejado.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT, 0.5F));
		tvTextNaoPlanejado.setText(R.string.lnaoplanejado);
		linearLegendasSuperiores.addView(tvTextNaoPlanejado);

		//TextView Cor Planejado
		TextView tvCorPlanejado = new TextView(activity);
		tvCorPlanejado.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tvCorPlanejado.setBackground(getResources().getDrawable(R.drawable.circuloplanejado));
		} else {
			tvCorPlanejado.setBackgroundDrawable(getResources().getDrawable(R.drawable.circuloplanejado));
		}
		switch (densidade) {
		case DisplayMetrics.DENSITY_LOW:
			Log.i("DENSIDADE", "LDPI");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			Log.i("DENSIDADE", "MDPI");
			tvCorPlanejado.setWidth(26);
			tvCorPlanejado.setHeight(26);

			// círculo menor nessas resoluções
			if(width == 600 && height == 976 ||
			width == 1024 && height==552 ){
				tvCorPlanejado.setWidth(18);
				tvCorPlanejado.setHeight(18);
			}
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Log.i("DENSIDADE", "HDPI");
			tvCorPlanejado.setWidth(28);
			tvCorPlanejado.setHeight(28);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			Log.i("DENSIDADE", "XHDPI");
			tvCorPlanejado.setWidth(30);
			tvCorPlanejado.setHeight(30);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			Log.i("DENSIDADE", "XXHDPI");
			tvCorPlanejado.setWidth(40);
			tvCorPlanejado.setHeight(40);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			Log.i("DENSIDADE", "XXXHDPI");
			break;
		}
		linearLegendasSuperiores.addView(tvCorPlanejado);

		//TextView Texto Planejado
		TextView tvTextPlanejado = new TextView(activity);
		tvTextPlanejado.setPadding(10, 5, 0, 0);
		tvTextPlanejado.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT, 0.5F));
		tvTextPlanejado.setText(R.string.lplanejado);
		linearLegendasSuperiores.addView(tvTextPlanejado);
		linearLegendas.addView(linearLegendasSuperiores);

		//Linear Panel Legendas Inferiores
		LinearLayout linearLegendasInferiores = new LinearLayout(activity);
		LinearLayout.LayoutParams paramslinearLegendasInferiores = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLegendasInferiores.setLayoutParams(paramslinearLegendasInferiores);
		linearLegendasInferiores.setOrientation(LinearLayout.HORIZONTAL);

		//TextView Cor Realizada
		TextView tvCorRealizado = new TextView(activity);
		tvCorRealizado.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tvCorRealizado.setBackground(getResources().getDrawable(R.drawable.circulorealizado));
		} else {
			tvCorRealizado.setBackgroundDrawable(getResources().getDrawable(R.drawable.circulorealizado));
		}
		switch (densidade) {
		case DisplayMetrics.DENSITY_LOW:
			Log.i("DENSIDADE", "LDPI");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			Log.i("DENSIDADE", "MDPI");
			tvCorRealizado.setWidth(26);
			tvCorRealizado.setHeight(26);

			// círculo menor nessas resoluções
			if(width == 600 && height == 976 ||
			width == 1024 && height==552 ){
				tvCorRealizado.setWidth(18);
				tvCorRealizado.setHeight(18);
			}
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Log.i("DENSIDADE", "HDPI");
			tvCorRealizado.setWidth(28);
			tvCorRealizado.setHeight(28);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			Log.i("DENSIDADE", "XHDPI");
			tvCorRealizado.setWidth(30);
			tvCorRealizado.setHeight(30);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			Log.i("DENSIDADE", "XXHDPI");
			tvCorRealizado.setWidth(40);
			tvCorRealizado.setHeight(40);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			Log.i("DENSIDADE", "XXXHDPI");
			break;
		}
		linearLegendasInferiores.addView(tvCorRealizado);

		//TextView Texto Cor Realizada
		TextView tvTextRealizado = new TextView(activity);
		tvTextRealizado.setPadding(10, 5, 0, 0);
		tvTextRealizado.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT, 0.5F));
		tvTextRealizado.setText(R.string.lrealizado);
		linearLegendasInferiores.addView(tvTextRealizado);

		//TextView Cor Não Realizado
		TextView tvCorNaoRealizado = new TextView(activity);
		tvCorNaoRealizado.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tvCorNaoRealizado.setBackground(getResources().getDrawable(R.drawable.circulonaorealizado));
		} else {
			tvCorNaoRealizado.setBackgroundDrawable(getResources().getDrawable(R.drawable.circulonaorealizado));
		}
		switch (densidade) {
		case DisplayMetrics.DENSITY_LOW:
			Log.i("DENSIDADE", "LDPI");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			Log.i("DENSIDADE", "MDPI");
			tvCorNaoRealizado.setWidth(26);
			tvCorNaoRealizado.setHeight(26);

			// círculo menor nessas resoluções
			if(width == 600 && height == 976 ||
			width == 1024 && height==552 ){
				tvCorNaoRealizado.setWidth(18);
				tvCorNaoRealizado.setHeight(18);
			}
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Log.i("DENSIDADE", "HDPI");
			tvCorNaoRealizado.setWidth(28);
			tvCorNaoRealizado.setHeight(28);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			Log.i("DENSIDADE", "XHDPI");
			tvCorNaoRealizado.setWidth(30);
			tvCorNaoRealizado.setHeight(30);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			Log.i("DENSIDADE", "XXHDPI");
			tvCorNaoRealizado.setWidth(40);
			tvCorNaoRealizado.setHeight(40);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			Log.i("DENSIDADE", "XXXHDPI");
			break;
		}
		linearLegendasInferiores.addView(tvCorNaoRealizado);

		//TextView Texto Cor Não Realizado
		TextView tvTextNaoRealizado = new TextView(activity);
		tvTextNaoRealizado.setPadding(10, 5, 0, 0);
		tvTextNaoRealizado.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT, 0.5F));
		tvTextNaoRealizado.setText(R.string.lnaorealizado);
		linearLegendasInferiores.addView(tvTextNaoRealizado);

		linearLegendas.addView(linearLegendasInferiores);
		linearLayout.addView(linearLegendas);
		scrollView.addView(linearLayout);
		// The scroll view goes into the inflated body container, and the inflated root is what the
		// fragment returns.
		corpo.addView(scrollView);
		
		return layout;
	}

	/**
	 * Android calls this only for changes the activity declares it handles. Other changes recreate
	 * the view, which then goes through the saved-state path in onCreateView.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.config = newConfig;
	}

	public Turma getTurma() {
		return turma;
	}

	/**
	 * Only records the month and starts no request. Loading a month goes through listaNaoLetivos,
	 * which also sets mes.
	 */
	public void mudaMes(int mes) {
		this.mes = mes;

	}

	/**
	 * Asks for the lessons of one month for this class and subject under tag 1. It relies on a
	 * progress dialog already being open, which the tag 1 branch then closes.
	 */
	public void listaCalendarioAula(int mes){
		List<NameValuePair> parametros = new ArrayList<NameValuePair>();

		parametros.add(new BasicNameValuePair("anoLetivo", ano));
		parametros.add(new BasicNameValuePair("Mes", String.valueOf(mes)));
		parametros.add(new BasicNameValuePair("CodigoDiretoria", String.valueOf(turma.getIddiretoria())));
		parametros.add(new BasicNameValuePair("CodigoEscola", String.valueOf(turma.getCodigoescola())));
		parametros.add(new BasicNameValuePair("codigoDisciplina", String.valueOf(turma.getCodigoDisciplina())));
		parametros.add(new BasicNameValuePair("codigoTurma", String.valueOf(turma.getCodigoturma())));
		
		connectHandler.openConnectionGet("/Planejamento/CalendarioAula", 1, parametros);
	}

	/**
	 * Starts the chain for one month. mes is stored first so that the tag 0 branch requests
	 * lessons for the same month. The dialog is then opened, and the school days are requested
	 * using only the year, month, CodigoDiretoria and CodigoEscola.
	 */
	public void listaNaoLetivos(int mes) {
		List<NameValuePair> parametros = new ArrayList<NameValuePair>();

		parametros.add(new BasicNameValuePair("anoLetivo", ano));
		parametros.add(new BasicNameValuePair("Mes", String.valueOf(mes)));
		parametros.add(new BasicNameValuePair("CodigoDiretoria", String.valueOf(turma.getIddiretoria())));
		parametros.add(new BasicNameValuePair("CodigoEscola", String.valueOf(turma.getCodigoescola())));

		// chamada WebService
		this.mes = mes;
		progressDialog = connectHandler.startProgress();
		connectHandler.openConnectionGet("/CalendarioEscolar/DiasLetivos", 0, parametros);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(this.actionBar != null){
			this.actionBar.setTitle("Seleção de Turmas");
		}
	}

	@Override
	public void requisicaoConcluida(JSONObject retorno, boolean error, int tag) throws JSONException {
		Log.i("Json Retorno", retorno.toString(2));
		if(tag == 0){
			dias = new ArrayList<Integer>();
			JSONArray jsonarraylista = retorno.getJSONArray("Lista");
			for(int index=0; index<jsonarraylista.length(); index++){
				JSONObject jsonitem = jsonarraylista.getJSONObject(index);
				boolean letivo = jsonitem.getBoolean("Letivo");

				if(!letivo){
					String dia = jsonitem.getString("Dia");
					// Takes the two characters at indexes 8 and 9 of "Dia" as the day of the
					// month; "07" there yields 7, because parseInt drops the leading zero. A
					// shorter string throws StringIndexOutOfBoundsException.
					dias.add(Integer.parseInt(dia.substring(8, 10)));
				}
			}
			// Even an empty list is applied before the chain moves on, so one dialog stays open
			// across both requests.
			mv.defineDiaInativo(dias);
			listaCalendarioAula(mes);
		}else if (tag == 1){
			aulas = new ArrayList<Aula>();
			JSONArray jsonarraylista = retorno.getJSONArray("Lista");
			for(int index=0; index<jsonarraylista.length(); index++){
				JSONObject jsonitem = jsonarraylista.getJSONObject(index);

				int codigoPlanejamento  = jsonitem.getInt("CodigoPlanejamento");
				int codigoAula = jsonitem.getInt("CodigoAula");
				String dataAula = jsonitem.getString("DataAula");
				String descricaoHorario = jsonitem.getString("DescricaoHorario");
				String horaFim = jsonitem.getString("HoraFim");
				String horaInicio = jsonitem.getString("HoraInicio");
				String ordenacao = jsonitem.getString("Ordenacao");
				String tipoPlanejamento = jsonitem.getString("TipoPlanejamento");

				// The constructor argument order differs from the order in which the fields are
				// read above. It must match Aula's constructor, not the JSON.
				Aula aula = new Aula(ordenacao, tipoPlanejamento, horaFim, horaInicio, dataAula, descricaoHorario, codigoPlanejamento, codigoAula);
				aulas.add(aula);
			}
			mv.defineDiaAula(aulas);
			// Closes the dialog opened by listaNaoLetivos or by the restore path.
			connectHandler.endProgress();
		}
	}

	@Override
	public void tokenExpirado(JSONObject retorno) {

		// Shows the session alert with this fragment as its IcontroleSessao, the interface whose
		// two methods follow.
		new AlertSessao(activity, this);
	}

	/**
	 * Closes the open dialog and reloads the current month from the start; listaNaoLetivos opens a
	 * fresh dialog for it.
	 */
	@Override
	public void controlarLoginPerfilIgual() throws JSONException {
		connectHandler.endProgress();
		listaNaoLetivos(mes);
	}

	@Override
	public void controlarLoginPerfilDiferente() throws JSONException {
		// progressDialog is assigned where a load starts: listaNaoLetivos, or a restore without the lessons.
		progressDialog.dismiss();
		// Stops loading and shows the different-profile message; nothing is reloaded on this path.
		AlertSessao.carregarPerfilDiferente(activity);
	}

	/**
	 * Either list may be null if its reply had not arrived yet, and onCreateView tests for exactly
	 * that. Aula has to be Serializable for the lesson list to be written.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {	
		super.onSaveInstanceState(outState);
		
		outState.putSerializable("Aulas", this.aulas);
		outState.putSerializable("Dias", this.dias);
		outState.putInt("Mes", this.mes);
	}
}
