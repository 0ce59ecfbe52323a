/*
 * Builds a grade-closing screen for one class. It shows a fixed column of student names beside a
 * horizontally scrollable grid, where each student has a mention spinner, an absence count, a
 * compensated-absences field, a justification icon and an activities icon. onCreateView reads the
 * data from the arguments or from saved state, then constroeNome builds the name column and calls
 * constroeFechamento to build the grid. onScrollChanged keeps the two vertical scroll views in
 * step. Spinner and dialog edits are written straight into the Fechamento objects of
 * arrayfechamento, which the Salvar button hands to ThreadCadFechamentoSalvar. The background
 * threads receive this fragment as their Ifechamento target, and its constroeAlertAtividades and
 * constroeAlertConselho methods turn lists into table dialogs.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Ifechamento;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.ScrollViewListener;
import com.galvavan.secretariaescolardigital.secretaria.Models.AtividadeResumo;
import com.galvavan.secretariaescolardigital.secretaria.Models.Banca;
import com.galvavan.secretariaescolardigital.secretaria.Models.Conselho;
import com.galvavan.secretariaescolardigital.secretaria.Models.Fechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Mencao;
import com.galvavan.secretariaescolardigital.secretaria.Models.PeriodoFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadCadFechamentoSalvar;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadFechamentoAtividades;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListaMembrosConselho;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterFechamentoBanca;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.ObservableScrollView;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

import java.util.ArrayList;

public class FragmentCadFechamento extends Fragment implements ScrollViewListener, Ifechamento {
	private Activity activity;
	private LinearLayout layoutmain;
	private ObservableScrollView scroll;
	private ObservableScrollView scrollaula;
	/**
	 * Holds only the error dialog from getAlertErro. It is kept apart from alert so that closing
	 * the error can cancel it while the absence dialog it reopens is stored in alert.
	 */
	private AlertDialog alert1;
	/**
	 * Holds whichever was created last of the save confirmation, compensated-absence,
	 * justification, activities or council dialogs. The Não, Cancelar and Fechar handlers all
	 * cancel through this field, so they act on the dialog stored here when they run.
	 */
	private AlertDialog alert;
	private PeriodoFechamento periodo;
	private Turma t;
	/**
	 * One Fechamento per student. Row i of the name column and row i of every grid column all
	 * refer to element i, and the edit handlers change these objects in place.
	 */
	private ArrayList<Fechamento> arrayfechamento;
	/**
	 * Backs every row's mention spinner. A position in this list equals the spinner position, and
	 * the selection listener relies on that to look up the chosen item.
	 */
	private ArrayList<Mencao> arraymencao;
	/**
	 * Root containers taken from the inflated layout: the name column is added into
	 * layoutraizaluno and the grid into layoutraizfechamento.
	 */
	private LinearLayout layoutraizaluno;
	private LinearLayout layoutraizfechamento;
	/**
	 * Read from the arguments or saved state. Only the value 1 adds the board spinner and the
	 * member lookup button, and only then is arraybanca loaded and saved.
	 */
	private int ehconselho;
	/**
	 * Loaded and saved only when ehconselho is 1; otherwise it stays null.
	 */
	private ArrayList<Banca> arraybanca;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		activity = getActivity();
		// Tablets and phones inflate different layouts. Both must contain laybtsalvar, txescola,
		// txdisciplina, layraizaluno and layraizaula, plus layoutconselho when ehconselho is 1.
		// The tablet layout also needs txturma, txtipoensino and txdiretoria, because all of these
		// are looked up below.
		if(TipoDevice.isTablet(getActivity())) {
			layoutmain = (LinearLayout) inflater.inflate(R.layout.fragmentcadfechamentotablet, null);
		}else {
			layoutmain = (LinearLayout) inflater.inflate(R.layout.fragmentcadfechamentosmartphone, null);
		}

		LinearLayout laybtsalvar   = (LinearLayout)layoutmain.findViewById(R.id.laybtsalvar);
		
		// A fresh fragment reads its data from the arguments bundle. After recreation it reads the
		// same keys from the state written by onSaveInstanceState, so the key names must stay
		// identical in both places.
		if(savedInstanceState == null) {
			ehconselho = this.getArguments().getInt("EhConselho");
			arrayfechamento = (ArrayList<Fechamento>) this.getArguments().getSerializable("ArrayFechamento");
			arraymencao = (ArrayList<Mencao>) this.getArguments().getSerializable("ArrayMencao");
			periodo = (PeriodoFechamento) this.getArguments().getSerializable("PeriodoFechamento");
			t = (Turma) this.getArguments().getSerializable("Turma");
			if (ehconselho == 1) {
				arraybanca = (ArrayList<Banca>) this.getArguments().getSerializable("Banca");
			}
		}else {
			ehconselho = savedInstanceState.getInt("EhConselho");
			arrayfechamento = (ArrayList<Fechamento>) savedInstanceState.getSerializable("ArrayFechamento");
			arraymencao = (ArrayList<Mencao>) savedInstanceState.getSerializable("ArrayMencao");
			periodo = (PeriodoFechamento) savedInstanceState.getSerializable("PeriodoFechamento");
			t = (Turma) savedInstanceState.getSerializable("Turma");
			if (ehconselho == 1) {
				arraybanca = (ArrayList<Banca>) savedInstanceState.getSerializable("Banca");
			}
		}
		// For a council closing, a board spinner and a "Consultar Membros" button are created in
		// code and appended to layoutconselho in that order, so the spinner comes first.
		if(ehconselho == 1){
			LinearLayout layoutconselho   = (LinearLayout)layoutmain.findViewById(R.id.layoutconselho);
			final Spinner spbanca = new Spinner(activity);
			spbanca.setAdapter(new AdapterFechamentoBanca(arraybanca, activity));
			LinearLayout.LayoutParams paramsbtconsultar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)getResources().getDimension(R.dimen.heightbtsalvar));
			paramsbtconsultar.setMargins((int)getResources().getDimension(R.dimen.marginmedium), 0, 0, 0);
			final Button btconsultar = new Button(activity);
			btconsultar.setTextColor(Color.parseColor("#ffffff"));
			btconsultar.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextedit));
			btconsultar.setText("Consultar Membros");
			btconsultar.setLayoutParams(paramsbtconsultar);
			btconsultar.setBackgroundColor(Color.parseColor("#175a83"));
			btconsultar.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			btconsultar.setPadding((int)getResources().getDimension(R.dimen.marginmedium), 0, (int)getResources().getDimension(R.dimen.marginmedium), 0);

			spbanca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					// Position 0 leaves the button disabled and dimmed to alpha 0.2; any other
					// position enables it at full opacity. For example, choosing item 2 enables
					// the button, and going back to item 0 disables it again.
					if(i == 0){
						btconsultar.setEnabled(false);
						btconsultar.setAlpha(0.2f);
					}else{
						btconsultar.setEnabled(true);
						btconsultar.setAlpha(1);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});

			btconsultar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The board id comes from arraybanca at the spinner's current position, so the
					// adapter order must match arraybanca. The local named t here is the thread
					// and hides the field of the same name. The fragment passes itself as the
					// Ifechamento argument.
					ThreadListaMembrosConselho t = new ThreadListaMembrosConselho(activity, FragmentCadFechamento.this, arraybanca.get(spbanca.getSelectedItemPosition()).getId());
					t.start();
				}
			});
			layoutconselho.addView(spbanca);
			layoutconselho.addView(btconsultar);
		}

		// Tablets show five header values from t, while phones show only the school and
		// discipline. Each value is kept to one line and cut with an ellipsis at the end.
		if(TipoDevice.isTablet(getActivity())){
			TextView txescola = (TextView) layoutmain.findViewById(R.id.txescola);
			txescola.setText(t.getEscola());
			txescola.setSingleLine(true);
			txescola.setEllipsize(TextUtils.TruncateAt.END);
			TextView txturma = (TextView)layoutmain.findViewById(R.id.txturma);
			txturma.setText(t.getTurma());
			txturma.setSingleLine(true);
			txturma.setEllipsize(TextUtils.TruncateAt.END);
			TextView txtipoensino = (TextView)layoutmain.findViewById(R.id.txtipoensino);
			txtipoensino.setText(t.getTipoensino());
			txtipoensino.setSingleLine(true);
			txtipoensino.setEllipsize(TextUtils.TruncateAt.END);
			TextView txdiretoria = (TextView)layoutmain.findViewById(R.id.txdiretoria);
			txdiretoria.setText(t.getDiretoria());
			txdiretoria.setSingleLine(true);
			txdiretoria.setEllipsize(TextUtils.TruncateAt.END);
			TextView txdiscplina = (TextView)layoutmain.findViewById(R.id.txdisciplina);
			txdiscplina.setText(t.getDisciplina());
			txdiscplina.setSingleLine(true);
			txdiscplina.setEllipsize(TextUtils.TruncateAt.END);
		}else{
			TextView txescola = (TextView) layoutmain.findViewById(R.id.txescola);
			txescola.setText(t.getEscola());
			txescola.setSingleLine(true);
			txescola.setEllipsize(TextUtils.TruncateAt.END);
			TextView txdiscplina = (TextView)layoutmain.findViewById(R.id.txdisciplina);
			txdiscplina.setText(t.getDisciplina());
			txdiscplina.setSingleLine(true);
			txdiscplina.setEllipsize(TextUtils.TruncateAt.END);
		}
		
		// Both roots must be assigned before constroeNome runs, because it and constroeFechamento
		// add their views into them.
		layoutraizaluno 	  		   = (LinearLayout)layoutmain.findViewById(R.id.layraizaluno);
		layoutraizfechamento           = (LinearLayout)layoutmain.findViewById(R.id.layraizaula);
		
		// Builds the name column and, through its final call, the grid as well.
		constroeNome();
		
		Button btsalvar = new Button(activity);
		btsalvar.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.widhtbtsalvar), (int)getResources().getDimension(R.dimen.heightbtsalvar)));
		btsalvar.setTextColor(Color.parseColor("#ffffff"));
		btsalvar.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextedit));
		btsalvar.setText("Salvar");
		btsalvar.setPadding(0, 0, 0, 0);
		btsalvar.setBackgroundColor(Color.parseColor("#175a83"));
		btsalvar.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		btsalvar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Saving asks for confirmation first; only the "Sim" button starts the save
				// thread.
				AlertDialog.Builder alertasalvar = new AlertDialog.Builder(activity);
				alertasalvar.setTitle("Aviso!");
				alertasalvar.setMessage("Deseja realmente cadastrar os Fechamentos?");
				alertasalvar.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The thread receives the same arrayfechamento list that the spinners and
						// dialogs have been editing, so the current on-screen values are what it
						// gets. AnoLetivo is always read from the arguments, including after
						// recreation.
						ThreadCadFechamentoSalvar thread = new ThreadCadFechamentoSalvar(activity, arrayfechamento, periodo, t, getArguments().getString("AnoLetivo"));
						thread.start();
					}
				});
				alertasalvar.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// alert refers to this confirmation dialog, because it is assigned just
						// below, right before the dialog is shown.
						alert.cancel();
					}
				});
				alert = alertasalvar.create();
				alert.show();
			}
		});
		laybtsalvar.addView(btsalvar);
		
		
		return layoutmain;
	}
	
	/**
	 * Builds the fixed left column: a "Nome" title cell, then a vertically scrollable stack with
	 * one row per Fechamento. Each row shows "number - name" with the student's status beneath it.
	 * Rows use height_coluna_fechamento, the same height as the grid cells, which keeps each name
	 * level with its grid row.
	 */
	public void constroeNome(){ 
		layoutraizaluno.addView(getTituloFechamento("Nome", (int)getResources().getDimension(R.dimen.larguranomeconsavaliacao), (int)getResources().getDimension(R.dimen.height_coluna_tit_fechamento)));
		// TableLayout is a vertical LinearLayout, so the rows added below stack from top to
		// bottom.
		LinearLayout layoutnome = new TableLayout(activity);
		
		for(int i=0; i < arrayfechamento.size(); i++){
			final LinearLayout colunanome = new LinearLayout(activity);
			colunanome.setOrientation(LinearLayout.VERTICAL);
			colunanome.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.height_coluna_fechamento)));
			colunanome.setGravity(Gravity.CENTER_VERTICAL);
			
			// Even rows get #ecf4fe and odd rows white. The grid uses the same rule, so a row's
			// tint matches on both sides: rows 0 and 2 are tinted and row 1 is white.
			if((i % 2) == 0){
				colunanome.setBackgroundColor(Color.parseColor("#ecf4fe"));
			}else{
				colunanome.setBackgroundColor(Color.WHITE);
			}
			
			TextView txaluno = new TextView(activity);
			txaluno.setPadding(10, 0, 0, 0);
			txaluno.setLines(1);
			txaluno.setEllipsize(TextUtils.TruncateAt.END);
			txaluno.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getActivity().getResources().getDimension(R.dimen.fontsizetextedit));
			// Joins the call number and the name with " - ". For example, a call number of 7 gives
			// "7 - " followed by the student's name.
			txaluno.setText(String.valueOf(arrayfechamento.get(i).getAluno().getNumerochamada())+" - "+ arrayfechamento.get(i).getAluno().getNome());
			
			TextView txsituacao = new TextView(activity);
			txsituacao.setPadding(10, 0, 0, 0);
			txsituacao.setEllipsize(TextUtils.TruncateAt.END);
			txsituacao.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getActivity().getResources().getDimension(R.dimen.fontsizetextedit));
			txsituacao.setText(arrayfechamento.get(i).getAluno().getStatus());
			
			colunanome.addView(txaluno);
			colunanome.addView(txsituacao);
			
			layoutnome.addView(colunanome);
		}
		
		// Registers the fragment as listener so that vertical scrolling here is mirrored onto
		// scrollaula. scrollaula is created in constroeFechamento, which runs at the end of this
		// method.
		scroll = new ObservableScrollView(activity);
		scroll.setScrollViewListener(this);
		scroll.setLayoutParams(new TableRow.LayoutParams(ScrollView.LayoutParams.WRAP_CONTENT, ScrollView.LayoutParams.WRAP_CONTENT));
		scroll.setScrollContainer(false);
		scroll.addView(layoutnome);
		layoutraizaluno.addView(scroll);
		
		// Called last, so both scroll fields are set once this returns and onScrollChanged can use
		// either one.
		constroeFechamento();
	}
	
	/**
	 * Builds the grid: a horizontal scroll view wraps a vertical stack of the title row and
	 * scrollaula, and inside scrollaula five vertical column lists sit side by side. The titles
	 * sit outside scrollaula, so they scroll only horizontally and stay above the rows during
	 * vertical scrolling. Each loop pass adds one fixed-size cell for the same student to every
	 * column.
	 */
	public void constroeFechamento(){
		scrollaula = new ObservableScrollView(activity);
		scrollaula.setScrollContainer(false);
		scrollaula.setScrollViewListener(this);
		LinearLayout layoutfechamentoscrollh = new LinearLayout(activity);
		layoutfechamentoscrollh.setOrientation(LinearLayout.VERTICAL);

		LinearLayout layouttitulofechamento = new LinearLayout(activity);
		layouttitulofechamento.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout layoutfechamento = new LinearLayout(activity);
		layoutfechamento.setOrientation(LinearLayout.HORIZONTAL);

		HorizontalScrollView scrollh = new HorizontalScrollView(activity);

		layouttitulofechamento.addView(getTituloFechamento("Men\u00e7\u00e3o", (int)getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)getResources().getDimension(R.dimen.height_coluna_tit_fechamento)));
		layouttitulofechamento.addView(getTituloFechamento("Faltas", (int)getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)getResources().getDimension(R.dimen.height_coluna_tit_fechamento)));
		layouttitulofechamento.addView(getTituloFechamento("Faltas\nCompensadas", (int)getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)getResources().getDimension(R.dimen.height_coluna_tit_fechamento)));
		layouttitulofechamento.addView(getTituloFechamento("justificativa", (int)getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)getResources().getDimension(R.dimen.height_coluna_tit_fechamento)));
		layouttitulofechamento.addView(getTituloFechamento("Atividades", (int)getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)getResources().getDimension(R.dimen.height_coluna_tit_fechamento)));


		layoutfechamentoscrollh.addView(layouttitulofechamento);
		
		LinearLayout layoutmencao = new LinearLayout(activity);
		layoutmencao.setOrientation(LinearLayout.VERTICAL);

		LinearLayout layoutfaltas = new LinearLayout(activity);
		layoutfaltas.setOrientation(LinearLayout.VERTICAL);

		LinearLayout layoutfaltascompensadas = new LinearLayout(activity);
		layoutfaltascompensadas.setOrientation(LinearLayout.VERTICAL);

		LinearLayout layoutjustificativa = new LinearLayout(activity);
		layoutjustificativa.setOrientation(LinearLayout.VERTICAL);

		LinearLayout layoutatividades = new LinearLayout(activity);
		layoutatividades.setOrientation(LinearLayout.VERTICAL);

		for(int i=0; i < arrayfechamento.size(); i++){
			// Final so that the click and selection listeners created in this pass capture this
			// row's Fechamento.
			final Fechamento fechamento = arrayfechamento.get(i);

			LinearLayout colunamencao = new LinearLayout(activity);
			colunamencao.setGravity(Gravity.CENTER);
			colunamencao.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)getResources().getDimension(R.dimen.height_coluna_fechamento)));

			LinearLayout colunafaltas = new LinearLayout(activity);
			colunafaltas.setGravity(Gravity.CENTER);
			colunafaltas.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)getResources().getDimension(R.dimen.height_coluna_fechamento)));

			LinearLayout colunafaltascompensadas = new LinearLayout(activity);
			colunafaltascompensadas.setGravity(Gravity.CENTER);
			colunafaltascompensadas.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)getResources().getDimension(R.dimen.height_coluna_fechamento)));

			LinearLayout colunajustificativa = new LinearLayout(activity);
			colunajustificativa.setGravity(Gravity.CENTER);
			colunajustificativa.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)getResources().getDimension(R.dimen.height_coluna_fechamento)));

			LinearLayout colunaatividades = new LinearLayout(activity);
			colunaatividades.setGravity(Gravity.CENTER);
			colunaatividades.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)getResources().getDimension(R.dimen.height_coluna_fechamento)));


			if((i % 2) == 0){
				colunamencao.setBackgroundColor(Color.parseColor("#ecf4fe"));
				colunafaltas.setBackgroundColor(Color.parseColor("#ecf4fe"));
				colunafaltascompensadas.setBackgroundColor(Color.parseColor("#ecf4fe"));
				colunajustificativa.setBackgroundColor(Color.parseColor("#ecf4fe"));
				colunaatividades.setBackgroundColor(Color.parseColor("#ecf4fe"));
			}else{
				colunamencao.setBackgroundColor(Color.WHITE);
				colunafaltas.setBackgroundColor(Color.WHITE);
				colunafaltascompensadas.setBackgroundColor(Color.WHITE);
				colunajustificativa.setBackgroundColor(Color.WHITE);
				colunaatividades.setBackgroundColor(Color.WHITE);
			}
			// Each row gets its own adapter over the shared arraymencao. The starting position
			// comes from getIdselecao, and choosing an item stores arraymencao.get(position) into
			// this row's Fechamento.
			Spinner selnota = new Spinner(activity);
			ArrayAdapter<Mencao> adapterselnota = new ArrayAdapter<Mencao>(activity, R.layout.spinneritem4, arraymencao);
			selnota.setAdapter(adapterselnota);
			selnota.setGravity(Gravity.CENTER);
			selnota.setSelection(fechamento.getIdselecao());
			selnota.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.widhtnota), (int)getResources().getDimension(R.dimen.heightnota)));
			selnota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					fechamento.setMencao(arraymencao.get(position));
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			colunamencao.addView(selnota);
			layoutmencao.addView(colunamencao);


			// The absence count is shown as plain text and cannot be edited here.
			TextView txfaltas = new TextView(activity);
			txfaltas.setText(String.valueOf(fechamento.getFaltas()));
			txfaltas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getActivity().getResources().getDimension(R.dimen.fontsizetextedit));
			txfaltas.setGravity(Gravity.CENTER);

			colunafaltas.addView(txfaltas);
			layoutfaltas.addView(colunafaltas);

			// Shows the compensated count but cannot be typed into, because the key listener is
			// removed and focus is disabled. A tap opens constroeAlertFaltasCompensadas, and that
			// dialog's Ok button writes the new value back into this field.
			final EditText edfaltascompensadas = new EditText(activity);
			edfaltascompensadas.setText(String.valueOf(fechamento.getFaltascompensadas()));
			edfaltascompensadas.setSingleLine(true);
			edfaltascompensadas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getActivity().getResources().getDimension(R.dimen.fontsizetextedit));
			edfaltascompensadas.setInputType(InputType.TYPE_CLASS_NUMBER);
			edfaltascompensadas.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.widhtnota), (int)getResources().getDimension(R.dimen.heightnota)));
			edfaltascompensadas.setKeyListener(null);
			edfaltascompensadas.setFocusable(false);
			edfaltascompensadas.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					constroeAlertFaltasCompensadas(fechamento, edfaltascompensadas);
				}
			});
			colunafaltascompensadas.addView(edfaltascompensadas);
			layoutfaltascompensadas.addView(colunafaltascompensadas);

			final ImageView imjustificativa = new ImageView(activity);
			imjustificativa.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.size_icon_grafico), (int)getResources().getDimension(R.dimen.size_icon_grafico)));
			imjustificativa.setScaleType(ImageView.ScaleType.CENTER);

			// The icon is grey when the justification is the text "null" or empty, and red
			// otherwise. The justification dialog's Ok button switches it the same way after an
			// edit.
			if ((fechamento.getJustificativa().equals("null")) || (fechamento.getJustificativa().equals("")) || (fechamento.getJustificativa().equals(null))) {
				imjustificativa.setImageDrawable(getResources().getDrawable(R.drawable.balao_cinza));
			}else{
				imjustificativa.setImageDrawable(getResources().getDrawable(R.drawable.balao_vermelho));
			}

			imjustificativa.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					constroeAlertJustificativa(fechamento, imjustificativa);
				}
			});
			colunajustificativa.addView(imjustificativa);
			layoutjustificativa.addView(colunajustificativa);

			final ImageView imatividades = new ImageView(activity);
			imatividades.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.size_icon_grafico), (int) getResources().getDimension(R.dimen.size_icon_grafico)));
			imatividades.setScaleType(ImageView.ScaleType.CENTER);
			imatividades.setImageDrawable(getResources().getDrawable(R.drawable.search));
			// Starts ThreadFechamentoAtividades with t, this row's Fechamento and periodo, and
			// passes the fragment as the Ifechamento argument.
			imatividades.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ThreadFechamentoAtividades thread = new ThreadFechamentoAtividades(activity, FragmentCadFechamento.this, t, fechamento, periodo);
					thread.start();
				}
			});
			colunaatividades.addView(imatividades);
			layoutatividades.addView(colunaatividades);
		}
		// The columns are added in the same order as the title cells (Menção, Faltas, Faltas
		// Compensadas, justificativa, Atividades). All of them use widht_coluna_fechamento, so
		// each title sits over its own column.
		layoutfechamento.addView(layoutmencao);
		layoutfechamento.addView(layoutfaltas);
		layoutfechamento.addView(layoutfaltascompensadas);
		layoutfechamento.addView(layoutjustificativa);
		layoutfechamento.addView(layoutatividades);
		scrollaula.addView(layoutfechamento);
		layoutfechamentoscrollh.addView(scrollaula);
		scrollh.addView(layoutfechamentoscrollh);
		layoutraizfechamento.addView(scrollh);
	}
	
	/**
	 * Creates a header cell: centred white text in a TextView of the given pixel width and height,
	 * on the row_border background, wrapped in a vertical LinearLayout. It is used for the grid,
	 * name column and dialog headers, and the width must match the cells below it for columns to
	 * line up.
	 */
	public LinearLayout getTituloFechamento(String titulo, int widht, int height){
		LinearLayout layouttitulo = new LinearLayout(activity);
		layouttitulo.setOrientation(LinearLayout.VERTICAL);
		layouttitulo.setGravity(Gravity.CENTER);
		
		TextView txtitulo = new TextView(activity);
		txtitulo.setGravity(Gravity.CENTER);
		txtitulo.setWidth(widht);
		txtitulo.setHeight(height);
		txtitulo.setText(titulo);
    	txtitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getActivity().getResources().getDimension(R.dimen.fontsizetextedit));
    	txtitulo.setTextColor(Color.parseColor("#FFFFFF"));
		txtitulo.setBackgroundResource(R.drawable.row_border);
    	
    	layouttitulo.addView(txtitulo);
    	return layouttitulo;
	}
	
	/**
	 * Opens a dialog showing the student's name and absence count, with a numeric field prefilled
	 * with the current compensated count. On Ok, an empty entry counts as 0. A value above
	 * getFaltas opens getAlertErro instead of saving; otherwise the value goes into the Fechamento
	 * and the row's field. For example, with 4 absences, entering 5 shows the error and entering 3
	 * stores 3.
	 */
	public void constroeAlertFaltasCompensadas(final Fechamento fechamento, final EditText edfaltascompensadas){
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
		alertbuilder.setTitle("Compensa\u00e7\u00e3o de Faltas");
		
		LinearLayout layoutmain = new LinearLayout(activity);
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		layoutmain.setPadding((int)activity.getResources().getDimension(R.dimen.marginmedium), (int)activity.getResources().getDimension(R.dimen.marginmedium), (int)activity.getResources().getDimension(R.dimen.marginmedium), (int)activity.getResources().getDimension(R.dimen.marginmedium));
		
		String nomeformat  = "<b>Aluno(a): </b>"+fechamento.getAluno().getNome();
		String faltasformat  = "<b>Faltas:</b>"+fechamento.getFaltas();
		
		layoutmain.addView(getTextAlert(nomeformat));
		layoutmain.addView(getTextAlert(faltasformat));
		
		TextView txdigite = new TextView(activity);
		txdigite.setText("Digite a quantidade de faltas compensadas:");
		txdigite.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextedit));
		txdigite.setSingleLine(true);
		txdigite.setEllipsize(TextUtils.TruncateAt.END);
		txdigite.setPadding(0, (int)activity.getResources().getDimension(R.dimen.marginmedium), 0, (int)activity.getResources().getDimension(R.dimen.marginmedium));
		layoutmain.addView(txdigite);
		
		final EditText edfaltascompensadasd = new EditText(activity);
		edfaltascompensadasd.setText(String.valueOf(fechamento.getFaltascompensadas()));
		edfaltascompensadasd.setSingleLine(true);
		edfaltascompensadasd.setInputType(InputType.TYPE_CLASS_NUMBER);
		edfaltascompensadasd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.heightnota)));
		// On any focus change, a lone "0" is cleared so the user can type without deleting it
		// first; other values are left alone. The focus flag is not checked, so this runs both
		// when focus is gained and when it is lost.
		edfaltascompensadasd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (edfaltascompensadasd.getText().toString().equals("0")){

					edfaltascompensadasd.setText("");
				}
			}
		});
		layoutmain.addView(edfaltascompensadasd);
		
		alertbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String valor = edfaltascompensadasd.getText().toString();
				// Empty text becomes 0, so clearing the field and pressing Ok stores zero
				// compensated absences.
				int faltascompensadas = valor.equals("") ? 0 : Integer.parseInt(valor);
				if(faltascompensadas > fechamento.getFaltas()){
		    		// The error path receives the row's field, not this dialog's field. The
		    		// reopened dialog therefore starts again from the value stored in the
		    		// Fechamento, not from the rejected entry.
		    		getAlertErro(fechamento, edfaltascompensadas);
		    	}else{
					fechamento.setFaltascompensadas(faltascompensadas);
					edfaltascompensadas.setText(String.valueOf(faltascompensadas));
					alert.cancel();
				}
			}
		});
		alertbuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				alert.cancel();

			}
		});
		alertbuilder.setView(layoutmain);
		alert = alertbuilder.create();
		alert.show();
	}
	
	/**
	 * Opens a dialog showing the student's name and a five-line text field. Ok stores the entered
	 * text and sets the row icon; Cancelar leaves both the Fechamento and the icon unchanged.
	 */
	public void constroeAlertJustificativa(final Fechamento fechamento, final ImageView imjustificativa){
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
		alertbuilder.setTitle("Justificativa");
		
		LinearLayout layoutmain = new LinearLayout(activity);
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		layoutmain.setPadding((int)activity.getResources().getDimension(R.dimen.marginmedium), (int)activity.getResources().getDimension(R.dimen.marginmedium), (int)activity.getResources().getDimension(R.dimen.marginmedium), (int)activity.getResources().getDimension(R.dimen.marginmedium));
		
		String nomeformat  = "<b>Aluno(a): </b>"+fechamento.getAluno().getNome();
		
		layoutmain.addView(getTextAlert(nomeformat));
		
		TextView txdigite = new TextView(activity);
		txdigite.setText("Digite o motivo da compensa\u00e7\u00e3o da falta:");
		txdigite.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextedit));
		txdigite.setSingleLine(true);
		txdigite.setEllipsize(TextUtils.TruncateAt.END);
		txdigite.setPadding(0, (int)activity.getResources().getDimension(R.dimen.marginmedium), 0, (int)activity.getResources().getDimension(R.dimen.marginmedium));
		layoutmain.addView(txdigite);
		
		final EditText edjustificativa = new EditText(activity);

		// The literal text "null" is treated as no justification, so the field starts empty in
		// that case.
		if(!fechamento.getJustificativa().equals("null")){
			edjustificativa.setText(fechamento.getJustificativa());
		}

		edjustificativa.setInputType(InputType.TYPE_CLASS_TEXT);
		edjustificativa.setLines(5);
		edjustificativa.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.heightnota)));
		layoutmain.addView(edjustificativa);
		
		alertbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String justificativa = edjustificativa.getText().toString();

				// An empty entry switches the icon to grey and clears the justification stored
				// on the Fechamento.
				fechamento.setJustificativa(justificativa);
				if(!justificativa.equals("")){
					imjustificativa.setImageDrawable(getResources().getDrawable(R.drawable.balao_vermelho));
				}else{
					imjustificativa.setImageDrawable(getResources().getDrawable(R.drawable.balao_cinza));
				}
			}
		});
		alertbuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				alert.cancel();
			}
		});
		alertbuilder.setView(layoutmain);
		alert = alertbuilder.create();
		alert.show();
	}
	
	@Override
	public void constroeAlertAtividades(ArrayList<AtividadeResumo> arrayatividades){
		if(arrayatividades.size() > 0){
			AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
	
			LinearLayout layoutmain = new LinearLayout(activity);
			layoutmain.setOrientation(LinearLayout.VERTICAL);
			
			layoutmain.addView(constroeTopoAlert("Atividades"));
			
			LinearLayout layouttitulofechamento = new LinearLayout(activity);
			layouttitulofechamento.setOrientation(LinearLayout.HORIZONTAL);
	
			layouttitulofechamento.addView(getTituloFechamento("Nome",(int)getResources().getDimension(R.dimen.widht_dialog_col_principal_fechamento), (int)activity.getResources().getDimension(R.dimen.height_coluna_tit_fechamento)));
			layouttitulofechamento.addView(getTituloFechamento("Nota\nM\u00e1xima", (int)activity.getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)activity.getResources().getDimension(R.dimen.height_coluna_tit_fechamento)));
			layouttitulofechamento.addView(getTituloFechamento("Nota", (int)activity.getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)activity.getResources().getDimension(R.dimen.height_coluna_tit_fechamento)));
			layoutmain.addView(layouttitulofechamento);
			
			for(int i =0; i< arrayatividades.size(); i++){
				AtividadeResumo a = arrayatividades.get(i);
				LinearLayout layoutcorpofechamento = new LinearLayout(activity);
				layoutcorpofechamento.setOrientation(LinearLayout.HORIZONTAL);
				
				LinearLayout colunanome = new LinearLayout(activity);
				colunanome.setGravity(Gravity.CENTER);
				// The cell widths match the header cells: the name uses
				// widht_dialog_col_principal_fechamento, and the two score columns use
				// widht_coluna_fechamento.
				colunanome.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.widht_dialog_col_principal_fechamento), (int)activity.getResources().getDimension(R.dimen.heighttglido)));
				colunanome.addView(getTextFechamento(a.getNomeatividade()));
				
				LinearLayout colunanotamaxima = new LinearLayout(activity);
				colunanotamaxima.setGravity(Gravity.CENTER);
				colunanotamaxima.setLayoutParams(new ViewGroup.LayoutParams((int)activity.getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)activity.getResources().getDimension(R.dimen.heighttglido)));
				colunanotamaxima.addView(getTextFechamento(a.getNotamaxima()));
				
				LinearLayout colunanota = new LinearLayout(activity);
				colunanota.setGravity(Gravity.CENTER);
				colunanota.setLayoutParams(new ViewGroup.LayoutParams((int)activity.getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)activity.getResources().getDimension(R.dimen.heighttglido)));
				colunanota.addView(getTextFechamento(a.getNota()));
				
				layoutcorpofechamento.addView(colunanome);
				layoutcorpofechamento.addView(colunanotamaxima);
				layoutcorpofechamento.addView(colunanota);
				
				// Rows alternate backgrounds: even rows use list_item_selector2 and odd rows use
				// list_item_selector3.
				if((i % 2) == 0){
					layoutcorpofechamento.setBackgroundResource(R.drawable.list_item_selector2);
				}else{
					layoutcorpofechamento.setBackgroundResource(R.drawable.list_item_selector3);
				}
				
				layoutmain.addView(layoutcorpofechamento);
			}
			
			alertbuilder.setView(layoutmain);
			// Stored in alert before being shown, so the Fechar link in the top bar cancels this
			// dialog.
			alert = alertbuilder.create();
			alert.show();
		}else{
			AlertFactory.constroealertaerro("Ops!", "N\u00e3o existem atividades", activity).show();
		}
	}
	
	@Override
	public void constroeAlertConselho(ArrayList<Conselho> arrayconselho){
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);

		LinearLayout layoutmain = new LinearLayout(activity);
		layoutmain.setOrientation(LinearLayout.VERTICAL);
		layoutmain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		layoutmain.addView(constroeTopoAlert("Conselho"));

		LinearLayout layouttitulofechamento = new LinearLayout(activity);
		layouttitulofechamento.setOrientation(LinearLayout.HORIZONTAL);
		layouttitulofechamento.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		layouttitulofechamento.addView(getTituloFechamento("CPF", (int)activity.getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)activity.getResources().getDimension(R.dimen.heightedityear)));
		layouttitulofechamento.addView(getTituloFechamento("Integrante",(int)getResources().getDimension(R.dimen.widht_dialog_col_principal_fechamento), (int)activity.getResources().getDimension(R.dimen.heightedityear)));
		layouttitulofechamento.addView(getTituloFechamento("Papel", (int)activity.getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)activity.getResources().getDimension(R.dimen.heightedityear)));
		layoutmain.addView(layouttitulofechamento);

		for(int i =0; i< arrayconselho.size(); i++){
			Conselho c = arrayconselho.get(i);
			LinearLayout layoutcorpofechamento = new LinearLayout(activity);
			layoutcorpofechamento.setOrientation(LinearLayout.HORIZONTAL);
			layoutcorpofechamento.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout colunacpf = new LinearLayout(activity);
			colunacpf.setGravity(Gravity.CENTER);
			colunacpf.setLayoutParams(new ViewGroup.LayoutParams((int)activity.getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)activity.getResources().getDimension(R.dimen.heighttglido)));
			colunacpf.addView(getTextFechamento(c.getCpf()));

			LinearLayout colunaintegrante = new LinearLayout(activity);
			colunaintegrante.setGravity(Gravity.CENTER);
			colunaintegrante.setLayoutParams(new ViewGroup.LayoutParams((int)getResources().getDimension(R.dimen.widht_dialog_col_principal_fechamento), (int)activity.getResources().getDimension(R.dimen.heighttglido)));
			colunaintegrante.addView(getTextFechamento(c.getNome()));

			LinearLayout colunapapel = new LinearLayout(activity);
			colunapapel.setGravity(Gravity.CENTER);
			colunapapel.setLayoutParams(new ViewGroup.LayoutParams((int)activity.getResources().getDimension(R.dimen.widht_coluna_fechamento), (int)activity.getResources().getDimension(R.dimen.heighttglido)));
			colunapapel.addView(getTextFechamento(c.getPapel()));

			layoutcorpofechamento.addView(colunacpf);
			layoutcorpofechamento.addView(colunaintegrante);
			layoutcorpofechamento.addView(colunapapel);

			if((i % 2) == 0){
				layoutcorpofechamento.setBackgroundResource(R.drawable.list_item_selector2);
			}else{
				layoutcorpofechamento.setBackgroundResource(R.drawable.list_item_selector3);
			}

			layoutmain.addView(layoutcorpofechamento);
		}

		alertbuilder.setView(layoutmain);
		// Assigned to alert so that the top bar's Fechar link cancels this dialog.
		alert = alertbuilder.create();
		alert.show();
	}

	
	/**
	 * Builds the top bar for the table dialogs: the title on the left and a "Fechar" link on the
	 * right that cancels alert. Sizes are converted from dp and sp: 20dp padding, a bar height of
	 * 50dp on tablets and 25dp on phones, a title of 28sp or 20sp, and Fechar at 20sp or 15sp. For
	 * example, at density 2.0 the 20dp padding becomes 40px.
	 */
	public LinearLayout constroeTopoAlert(String titulo){
		int padtopomain = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());

		LinearLayout layouttopomain = new LinearLayout(activity);
		layouttopomain.setOrientation(LinearLayout.HORIZONTAL);
		layouttopomain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layouttopomain.setPadding(padtopomain, padtopomain, padtopomain, padtopomain);
		layouttopomain.setBackgroundColor(Color.parseColor("#f0f0f0"));

		int heighlayouttitletopo;
		if (TipoDevice.isTablet(activity)) {
			heighlayouttitletopo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
		}else{
			heighlayouttitletopo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
		}

		LinearLayout layouttitletopo = new LinearLayout(activity);
		layouttitletopo.setOrientation(LinearLayout.HORIZONTAL);
		// The title half and the button half share the bar's width by the weights 1 and 1.3.
		layouttitletopo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heighlayouttitletopo, 1));
		layouttitletopo.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

		TextView txtitle = new TextView(activity);
		if (TipoDevice.isTablet(activity)) {
			txtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		}else{
			txtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		txtitle.setSingleLine(true);
		txtitle.setEllipsize(TextUtils.TruncateAt.END);
		txtitle.setText(titulo);
		txtitle.setTextColor(Color.parseColor("#000000"));

		layouttitletopo.addView(txtitle);

		LinearLayout layoutbuttonstopo = new LinearLayout(activity);
		layoutbuttonstopo.setOrientation(LinearLayout.HORIZONTAL);
		layoutbuttonstopo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heighlayouttitletopo, 1.3f));
		layoutbuttonstopo.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

		int padlefttxfechar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15, activity.getResources().getDisplayMetrics());

		TextView txfechar = new TextView(activity);
		txfechar.setText("Fechar");
		if (TipoDevice.isTablet(activity)) {
			txfechar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}else{
			txfechar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}

		txfechar.setTextColor(Color.parseColor("#017eba"));
		txfechar.setPadding(padlefttxfechar, 0, 0, 0);
		txfechar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancels whatever alert holds at click time. Both callers assign the dialog
				// containing this bar to alert before showing it.
				alert.cancel();
			}
		});

		layoutbuttonstopo.addView(txfechar);

		layouttopomain.addView(layouttitletopo);
		layouttopomain.addView(layoutbuttonstopo);

		return layouttopomain;

	}
	
	/**
	 * Creates a table cell for the dialogs: centred text on a single line, cut with an ellipsis,
	 * at the fontsizetextview size.
	 */
	public TextView getTextFechamento(String texto){
		TextView tx = new TextView(activity);
		tx.setText(texto);
		tx.setSingleLine(true);
		tx.setEllipsize(TextUtils.TruncateAt.END);
		tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)activity.getResources().getDimension(R.dimen.fontsizetextview));
		tx.setGravity(Gravity.CENTER);
		
		return tx;
	}
	
	/**
	 * Renders the text as HTML so that the <b> labels used in the dialogs appear bold. The text is
	 * kept to one line with an ellipsis and gets marginmedium of top padding.
	 */
	public TextView getTextAlert(String text){
		TextView txalert = new TextView(activity);

		txalert.setText(Html.fromHtml(text));
		txalert.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextedit));
		txalert.setSingleLine(true);
		txalert.setEllipsize(TextUtils.TruncateAt.END);
		txalert.setPadding(0, (int)activity.getResources().getDimension(R.dimen.marginmedium), 0, 0);
		return txalert;
	}

	/**
	 * Shows the error for a compensated count above the absence count. Its Ok button cancels the
	 * error through alert1 and reopens the absence dialog for the same Fechamento and row field,
	 * returning the user to the entry.
	 */
	public void getAlertErro(final Fechamento fechamento, final EditText edfaltascompensadas){
		AlertDialog.Builder alertaerro = new AlertDialog.Builder(activity);
		alertaerro.setTitle("Ops!");
		alertaerro.setMessage("A quantidade de faltas compensadas está maior do que as faltas!");
		alertaerro.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				alert1.cancel();
				constroeAlertFaltasCompensadas(fechamento,edfaltascompensadas);
			}
		});

		alert1= alertaerro.create();
		alert1.show();
	}
	

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(this.getFragmentManager().findFragmentByTag("FragCadFechamento").isVisible()) {
        	outState.putSerializable("ArrayFechamento", arrayfechamento);
        	outState.putSerializable("ArrayMencao", arraymencao);
        	outState.putSerializable("Turma", t);
        	outState.putSerializable("PeriodoFechamento", periodo);
        	if(ehconselho == 1){
        		outState.putSerializable("Banca", arraybanca);
			}
        	outState.putInt("EhConselho", ehconselho);
        }
    }

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		if(scrollView == scroll) {
			scrollaula.scrollTo(x, y);
		} else if (scrollView == scrollaula) {
			scroll.scrollTo(x, y);
		}
	}
}
