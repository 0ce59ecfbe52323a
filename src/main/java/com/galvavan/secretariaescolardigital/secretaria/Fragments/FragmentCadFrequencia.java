package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.ScrollViewListener;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.Models.MotivoColetiva;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioAlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioTurmaAlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadCadFrequenciaSalvar;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterCadFrequenciaMotivoColetiva;
import com.galvavan.secretariaescolardigital.secretaria.Utils.EditDataFrequenciaListener;
import com.galvavan.secretariaescolardigital.secretaria.Utils.ObservableScrollView;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

import java.util.ArrayList;

/**
 * Implements ScrollViewListener so it receives the scroll events of both ObservableScrollViews it
 * creates and can keep them aligned.
 */
public class FragmentCadFrequencia extends Fragment implements ScrollViewListener {

	private int versaoandroid;
	/**
	 * Grid built in constroeaula: child i is student i's row, a LinearLayout whose child j is
	 * lesson j's cell, holding the ToggleButton at index 0 and the comment ImageView at index 1.
	 * presencaFaltaColetiva, the individual button and the repeat checkbox reach the toggles only
	 * through these indices.
	 */
	private TableLayout tableaula;
	private RelativeLayout.LayoutParams paramsbarright;
	private RelativeLayout.LayoutParams paramsbarleft;
	private RelativeLayout.LayoutParams paramsbtdata;
	private RelativeLayout layoutbar;
	private LinearLayout layoutraizaluno;
	private LinearLayout layoutraizaula;
	private Context contexto;
	private LayoutInflater inflater;
	/**
	 * One Aula per lesson column; its size sets how many headers and cells are built, how far
	 * every loop over presenças goes, and the name-column width. It stays empty unless
	 * setCabecalhoaulas is called or saved state restores it before the grid is built.
	 */
	private ArrayList<Aula> cabecalhoaulas = new ArrayList<Aula>();
	private ArrayList<Button> arraybtrodape;
	/**
	 * Wraps the name column; scrollaula wraps the toggle grid, and onScrollChanged tells the two
	 * apart by identity.
	 */
	private ObservableScrollView scroll;
	private ObservableScrollView scrollaula;
	/**
	 * Reused by the save confirmation and the justification dialog; each of their Cancel handlers
	 * cancels whichever of the two was created last, which is the one on screen.
	 */
	private AlertDialog alerta = null;
	/**
	 * Choice dialog opened from a lesson title; every button in it cancels this field when done.
	 */
	private AlertDialog alerta2 = null;
	/**
	 * alerta3 holds the collective-reason dialog and alerta4 the error shown when Ok is pressed
	 * with no reason; the error's Ok reopens alerta3.
	 */
	private AlertDialog alerta3 = null;
	private AlertDialog alerta4 = null;
	/**
	 * Shared counter: constroeAluno increments it once per student, then constroeaula resets it
	 * and uses it as loop index for the headers and again for the rows, so afterwards it equals
	 * the student count. Listeners declare their own local cont.
	 */
	private int cont = 0;
	private CheckBox checkrepetepresenca;
	/**
	 * True while the repeat checkbox is checked; toggle changes, justifications, collective marks
	 * and reasons then apply to every lesson of a row instead of a single cell. It is saved and
	 * restored with the instance state.
	 */
	private boolean repetirpresenca = false;
	private ArrayList<MotivoColetiva> arraymotivosfaltacoletiva;
	private ArrayList<MotivoColetiva> arraymotivospresencacoletiva;
	private Button btdata;
	private Turma t;
	/**
	 * Label shown on btdata, kept so a restored screen shows the same text instead of recomputing
	 * it from the arguments.
	 */
	private String selecaodata = "";
	private int posicao = 0;
	private int posicaoselecionadarodape = 0;
	private ArrayList<Integer> arraysize = new ArrayList<Integer>();
	/**
	 * Saved as a whole, but only its first entry (index 0) is drawn and edited here. Without saved
	 * state it must be set through this field or the setter before onCreateView runs, since
	 * onCreateView reads it unconditionally.
	 */
	public RepositorioTurmaAlunoPresenca repturmaalunopresenca;
	/**
	 * Reason picked in the collective dialog; null means nothing picked yet, which that dialog's
	 * Ok checks. Each button in the lesson dialog resets it to null first.
	 */
	private String motivocoletiva;
	private int idmotivocoletiva;
	private LinearLayout layoutmain;
	private ActionBar actionBar;
	private Button btsalvar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedinstance) {

		// Every view and dialog in this class is created with this activity context.
		contexto = getActivity();

		this.inflater = inflater;

		versaoandroid = Build.VERSION.SDK_INT;
		Log.i("Vesão Android", String.valueOf(versaoandroid));

		// Recebendo parametros
		dia = this.getArguments().getInt("Dia");
		mes = this.getArguments().getInt("Mes");
		ano = this.getArguments().getInt("Ano");
		// The arguments must carry Dia, Mes, Ano and Turma; setData copies the date into the
		// fields that getData and getDataFormatoJson format.
		this.setData(dia, mes, ano);

		t = (Turma) this.getArguments().getSerializable("Turma");

		// verifica o tipo de Activity a ser instanciada
		if (TipoDevice.isTablet(getActivity())) {

			// Both layouts must provide every id looked up below (layraizaluno, layraizaula,
			// layoutbar, laybtsalvar and the tx header fields), otherwise the casts and setText
			// calls meet a null view.
			layoutmain = (LinearLayout) inflater.inflate(
					R.layout.fragmentcadfrequenciatablet, null);

		} else {
			layoutmain = (LinearLayout) inflater.inflate(
					R.layout.fragmentcadfrequenciasmart, null);
		}

		// Restoring happens before any view is built, so the grid, the checkbox and the date label
		// come from saved values; the saved repository and lesson list replace any set by the
		// caller.
		if (savedinstance != null) {

			this.repetirpresenca = savedinstance.getBoolean("checkRepetePresenca");
			this.posicaoselecionadarodape = savedinstance.getInt("posicaoAtualSelecionada");
			// posicao is simply made equal to the restored posicaoselecionadarodape.
			this.setPosicao(posicaoselecionadarodape);
			this.setCabecalhoaulas((ArrayList<Aula>) savedinstance.getSerializable("Cabecalho_Aulas"));
			this.setRepturmaalunopresenca((RepositorioTurmaAlunoPresenca) savedinstance.getSerializable("repTurmaAlunoPresenca"));

		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);

		this.layoutraizaluno = (LinearLayout) layoutmain
				.findViewById(R.id.layraizaluno);
		this.layoutraizaula = (LinearLayout) layoutmain
				.findViewById(R.id.layraizaula);

		// Both root columns wrap their content with zero margins.
		layoutraizaluno.setLayoutParams(params);
		layoutraizaula.setLayoutParams(params);

		HorizontalScrollView scrollrodape = (HorizontalScrollView) layoutmain
				.findViewById(R.id.scrollrodape);

		layoutbar = (RelativeLayout) layoutmain.findViewById(R.id.layoutbar);

		paramsbarright = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		paramsbarright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		paramsbarleft = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		paramsbarleft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		paramsbtdata = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsbtdata.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		LinearLayout laybtaulas = (LinearLayout) layoutmain
				.findViewById(R.id.laybtaulas);
		LinearLayout laybtsalvar = (LinearLayout) layoutmain
				.findViewById(R.id.laybtsalvar);


		// Tablet and phone fill the same five TextViews from the Turma; each is forced to one line
		// and cut with an ellipsis at the end.
		if (TipoDevice.isTablet(getActivity())) {
			// Informações - Cabeçalho para Tablet
			TextView txescola = (TextView) layoutmain
					.findViewById(R.id.txescola);
			txescola.setText(t.getEscola());
			txescola.setSingleLine(true);
			txescola.setEllipsize(TruncateAt.END);

			TextView txturma = (TextView) layoutmain.findViewById(R.id.txturma);
			txturma.setText(t.getTurma());
			txturma.setSingleLine(true);
			txturma.setEllipsize(TruncateAt.END);

			TextView txtipoensino = (TextView) layoutmain
					.findViewById(R.id.txtipoensino);
			txtipoensino.setText(t.getTipoensino());
			txtipoensino.setSingleLine(true);
			txtipoensino.setEllipsize(TruncateAt.END);

			TextView txdiretoria = (TextView) layoutmain
					.findViewById(R.id.txdiretoria);
			txdiretoria.setText(t.getDiretoria());
			txdiretoria.setSingleLine(true);
			txdiretoria.setEllipsize(TruncateAt.END);

			TextView txdiscplina = (TextView) layoutmain
					.findViewById(R.id.txdisciplina);
			txdiscplina.setText(t.getDisciplina());
			txdiscplina.setSingleLine(true);
			txdiscplina.setEllipsize(TruncateAt.END);

		} else {
			// Informações - Cabeçalho para Smartphones
			TextView txescola = (TextView) layoutmain
					.findViewById(R.id.txescola);

			txescola.setText(t.getEscola());
			txescola.setSingleLine(true);
			txescola.setEllipsize(TruncateAt.END);

			TextView txturma = (TextView) layoutmain.findViewById(R.id.txturma);
			// Only on phones turma and diretoria get a trailing " - " separator.
			txturma.setText(t.getTurma() + " - ");
			txturma.setSingleLine(true);
			txturma.setEllipsize(TruncateAt.END);

			TextView txtipoensino = (TextView) layoutmain
					.findViewById(R.id.txtipoensino);
			txtipoensino.setText(t.getTipoensino());
			txtipoensino.setSingleLine(true);
			txtipoensino.setEllipsize(TruncateAt.END);

			TextView txdiretoria = (TextView) layoutmain
					.findViewById(R.id.txdiretoria);
			txdiretoria.setText(t.getDiretoria() + " - ");
			txdiretoria.setSingleLine(true);
			txdiretoria.setEllipsize(TruncateAt.END);

			TextView txdiscplina = (TextView) layoutmain
					.findViewById(R.id.txdisciplina);
			txdiscplina.setText(t.getDisciplina());
			txdiscplina.setSingleLine(true);
			txdiscplina.setEllipsize(TruncateAt.END);
		}

		int marginbtdata = (int) getResources().getDimension(R.dimen.margins_btdata);

		// btdata is placed in the activity's action bar rather than in this fragment's layout,
		// which is why onDestroyView removes it.
		this.btdata = new Button(contexto);
		btdata.setWidth((int) getResources().getDimension(
				R.dimen.widht_btdata));
		btdata.setBackgroundColor(Color.parseColor("#000000"));
		btdata.setTextColor(Color.parseColor("#ffffff"));
		btdata.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.fontsizetextview));
		btdata.setLayoutParams(paramsbtdata);
		btdata.setGravity(Gravity.CENTER);

		// The listener receives the day, month and year from the arguments as they were when the
		// view was created, with the month shifted to the zero-based form the picker takes.
		btdata.setOnClickListener(new EditDataFrequenciaListener(dia, mes - 1, ano,
				t, getActivity()));

		// Formatando o Actionbar para ficar o botão e a Label Data
		if (savedinstance == null) {

			// A fresh screen labels the button from the arguments through getData, e.g. dia 5 and
			// mes 9 show as 05/09/ followed by the year, and keeps the same text in selecaodata
			// for saving.
			btdata.setText(getData());
			this.setSelecaodata(getData());

		} else {
			// After a restore the label is the saved one, not one rebuilt from the arguments.
			this.setSelecaodata(savedinstance.getString("selecaoData"));
			btdata.setText(getSelecaodata());
		}

		LinearLayout layouteddataactionbar = new LinearLayout(contexto);
		layouteddataactionbar.setOrientation(LinearLayout.HORIZONTAL);
		layouteddataactionbar.addView(btdata);

		// Colocando o LinearLayout na ActionBar
		actionBar = getActivity().getActionBar();
		// getActionBar must return a bar here; the custom view replaces any previous one and stays
		// until onDestroyView clears it.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);

		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setCustomView(layouteddataactionbar);


		checkrepetepresenca = new CheckBox(contexto);
		checkrepetepresenca.setLayoutParams(paramsbarleft);
		checkrepetepresenca.setGravity(Gravity.CENTER);

		// The restored flag is applied before constroeaula attaches the checkbox listener, so
		// restoring a checked box does not rerun the copy across lessons.
		checkrepetepresenca.setChecked(this.repetirpresenca);

		TextView txrepetepresenca = new TextView(contexto);
		txrepetepresenca.setText(getResources()
				.getString(R.string.lrepetirpresenca));
		txrepetepresenca.setLayoutParams(paramsbarleft);
		txrepetepresenca.setGravity(Gravity.CENTER_VERTICAL);
		txrepetepresenca.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		LinearLayout layoutcheckrepetepresenca = new LinearLayout(contexto);
		layoutcheckrepetepresenca.setOrientation(LinearLayout.HORIZONTAL);
		layoutcheckrepetepresenca.addView(checkrepetepresenca);
		layoutcheckrepetepresenca.addView(txrepetepresenca);

		// The bar must be ready before the grid is built, because constroeAluno goes on into
		// constroeaula, which attaches a listener to checkrepetepresenca.
		layoutbar.addView(layoutcheckrepetepresenca);

		// Construindo os Alunos
		constroeAluno(repturmaalunopresenca.getTurmaAlunoPresenca(0));

		// Estilo botão salvar

		int marginrightbtrodape =
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						20, getActivity().getResources().getDisplayMetrics());
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, marginrightbtrodape, 0);

		btsalvar = new Button(contexto);
		btsalvar.setLayoutParams(new LinearLayout.LayoutParams((int) getResources()
				.getDimension(R.dimen.widhtbtsalvar), (int) getResources()
						.getDimension(R.dimen.heightbtsalvar)));
		btsalvar.setTextColor(Color.parseColor("#ffffff"));
		btsalvar.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.fontsizetextedit));
		btsalvar.setText("Salvar");
		btsalvar.setPadding(0, 0, 0, 0);

		btsalvar.setBackgroundColor(Color.parseColor("#175a83"));
		btsalvar.setGravity(Gravity.CENTER);

		// Nothing is sent until the user confirms in the dialog below.
		btsalvar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertasalvar = new AlertDialog.Builder(contexto);
				alertasalvar.setTitle("Aviso!");
				alertasalvar.setMessage("Deseja realmente cadastrar as frequências?");
				alertasalvar.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						// The thread receives the whole repository, the Turma and the current
						// button label, so the date sent is the text on btdata: getData's
						// day/month/year form or the restored label.
						ThreadCadFrequenciaSalvar thread = new ThreadCadFrequenciaSalvar(getActivity(), repturmaalunopresenca,
								t, btdata.getText().toString());
						thread.start();
					}
				});
				alertasalvar.setNegativeButton("Não", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// alerta is this confirmation dialog, assigned just below before it is
						// shown.
						alerta.cancel();
					}
				});
				alerta = alertasalvar.create();
				alerta.show();
			}
		});
		laybtsalvar.addView(btsalvar);

		return layoutmain;
	}

	/**
	 * Builds the left column: a "Nome" header cell and one two-line name row per student of
	 * repalAlunoPresenca in repository order, wrapped in scroll and added to layoutraizaluno. It
	 * ends by calling constroeaula with the same repository, so one call builds the whole grid and
	 * appends new views each time it runs.
	 */
	public void constroeAluno(RepositorioAlunoPresenca repalAlunoPresenca) {

		// Variaveis Principais
		TableLayout tbtitulonome = new TableLayout(contexto);

		TableRow linhatitulo = new TableRow(contexto);

		// Identificando as colunas

		linhatitulo.setGravity(Gravity.CENTER);

		TextView titulonome = new TextView(contexto);
		titulonome.setGravity(Gravity.CENTER);
		titulonome.setHeight((int) getResources().getDimension(R.dimen.heightedityear));
		titulonome.setText("Nome");
		titulonome.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity()
				.getResources().getDimension(R.dimen.fontsizetextview));
		titulonome.setTextColor(Color.parseColor("#FFFFFF"));

		// Name width depends on the lesson count: 1, 2 or 3 lessons pick their own dimension, and
		// any other count, 0 included, picks larguranomecadfrequencia_mais. The student rows
		// repeat the same choice so header and rows line up.
		if (getCabecalhoaulas().size() == 1) {
			titulonome
			.setWidth((int) getResources().getDimension(R.dimen.larguranomecadfrequencia_1aula));
		} else if (getCabecalhoaulas().size() == 2) {
			titulonome
			.setWidth((int) getResources().getDimension(R.dimen.larguranomecadfrequencia_2aula));
		} else if (getCabecalhoaulas().size() == 3) {
			titulonome
			.setWidth((int) getResources().getDimension(R.dimen.larguranomecadfrequencia_3aula));
		} else {
			titulonome
			.setWidth((int) getResources().getDimension(R.dimen.larguranomecadfrequencia_mais));
		}

		titulonome.setBackgroundResource(R.drawable.row_border);

		linhatitulo.addView(titulonome);
		tbtitulonome.addView(linhatitulo);

		layoutraizaluno.addView(tbtitulonome);

		TableLayout tablenome = new TableLayout(contexto);
		tablenome.setShrinkAllColumns(true);

		for (int i = 0; i < repalAlunoPresenca.repalunopresencasize(); i++) {

			LinearLayout colunanome = new LinearLayout(contexto);
			// Each row is heighttglido tall, the same height as the grid cells, which keeps
			// student i's name beside student i's toggles.
			colunanome.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, (int) getResources()
							.getDimension(R.dimen.heighttglido)));
			colunanome.setGravity(Gravity.CENTER_VERTICAL);

			// Even rows get #ecf4fe and odd rows white, the same pattern the grid rows use, so a
			// name and its toggles share one stripe.
			if (i % 2 == 0) {
				colunanome.setBackgroundColor(Color.parseColor("#ecf4fe"));
			} else {
				colunanome.setBackgroundColor(Color.WHITE);
			}

			TextView aluno = new TextView(contexto);
			aluno.setPadding(10, 0, 0, 0);
			aluno.setLines(2);
			aluno.setEllipsize(TruncateAt.END);
			aluno.setGravity(Gravity.CENTER_VERTICAL);

			if (getCabecalhoaulas().size() == 1) {
				aluno.setWidth((int) getResources().getDimension(R.dimen.larguranomecadfrequencia_1aula));
			} else if (getCabecalhoaulas().size() == 2) {
				aluno.setWidth((int) getResources().getDimension(R.dimen.larguranomecadfrequencia_2aula));
			} else if (getCabecalhoaulas().size() == 3) {
				aluno.setWidth((int) getResources().getDimension(R.dimen.larguranomecadfrequencia_3aula));
			} else {
				aluno.setWidth((int) getResources().getDimension(R.dimen.larguranomecadfrequencia_mais));
			}
			aluno.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity()
					.getResources().getDimension(R.dimen.fontsizetextedit));
			aluno.setText(repalAlunoPresenca.getAlunoPresenca(i).getAluno().getNome());
			colunanome.addView(aluno);
			tablenome.addView(colunanome);
			cont++;
		}
		scroll = new ObservableScrollView(contexto);
		// Registering the fragment lets a scroll of the names move the grid too.
		scroll.setScrollViewListener(this);
		scroll.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		scroll.setScrollContainer(false);
		scroll.addView(tablenome);

		layoutraizaluno.addView(scroll);
		constroeaula(repalAlunoPresenca);

	}

	/**
	 * Builds the right-hand part: a header row with one clickable title per lesson, and tableaula
	 * with one row per student holding a toggle and a comment icon per lesson, all inside a
	 * horizontal scroll view so wide grids can be reached. It also attaches the repeat checkbox
	 * listener. Every listener captures repalunopresenca and writes changes into it as they
	 * happen.
	 */
	public void constroeaula(final RepositorioAlunoPresenca repalunopresenca) {

		LinearLayout layouttablelaaula = new LinearLayout(contexto);
		layouttablelaaula.setOrientation(LinearLayout.VERTICAL);

		// Criando HorizontalScrollView
		HorizontalScrollView scrollh = new HorizontalScrollView(contexto);
		scrollh.setScrollContainer(false);

		// Criando Tabela
		TableLayout tabletituloaula = new TableLayout(contexto);
		TableRow linhatituloaula = new TableRow(contexto);

		// Variadeis de apoio
		cont = 0;
		int idtitulaaula = 0;

		while (cont < getCabecalhoaulas().size()) {
			final TextView tituloaula = new TextView(contexto);
			tituloaula.setHeight((int) getResources().getDimension(R.dimen.heightedityear));
			tituloaula
			.setWidth((int) getActivity().getResources().getDimension(
					R.dimen.largura_coluna_aula));
			tituloaula.setGravity(Gravity.CENTER);
			tituloaula.setText(getCabecalhoaulas().get(cont).getDescricao());
			tituloaula.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity()
					.getResources().getDimension(R.dimen.fontsizetextview));
			tituloaula.setTextColor(Color.parseColor("#FFFFFF"));
			// Ids go 0, 2, 4 and so on, while the tag is the plain column index, so the third
			// title has id 4 and tag 2; the dialog buttons and the dialog title read the tag.
			tituloaula.setId(idtitulaaula);
			tituloaula.setTag(cont);

			tituloaula.setBackgroundResource(R.drawable.row_border);

			linhatituloaula.addView(tituloaula);

			linhatituloaula.setBackgroundColor(Color.parseColor("#1E90FF"));

			// A tap opens a dialog offering collective presence, collective absence or individual
			// marking for this title's column.
			tituloaula.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Criando Janela dialog para seleção de Presença Coletiva
					// ou Falta Coletiva
					LinearLayout.LayoutParams paramsbtlayout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					paramsbtlayout.setMargins(20, 10, 20, 10);

					LinearLayout btlayout = new LinearLayout(contexto);
					btlayout.setOrientation(LinearLayout.VERTICAL);
					btlayout.setLayoutParams(paramsbtlayout);
					btlayout.setGravity(Gravity.CENTER_HORIZONTAL);

					TextView lbtfaltas = new TextView(contexto);
					lbtfaltas.setText("Selecione a opção desejada:");
					lbtfaltas.setPadding(0, (int) getResources()
							.getDimension(R.dimen.marginlarge), 0,
							(int) getResources().getDimension(R.dimen.marginlarge));
					lbtfaltas.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextsecundario));
					lbtfaltas.setGravity(Gravity.CENTER);
					lbtfaltas.setGravity(Gravity.CENTER_HORIZONTAL);

					// Estilo dos botões
					LinearLayout.LayoutParams paramsbutton = new LinearLayout.LayoutParams(
							(int) getResources().getDimension(R.dimen.widhtbtpresenca),
							(int) getResources().getDimension(R.dimen.heightbtpresenca));
					paramsbutton.setMargins(0, 0, 0, (int) getResources()
							.getDimension(R.dimen.marginlarge));

					// Botão de presença Coletiva
					Button btpresencacoletiva = new Button(
							contexto);
					btpresencacoletiva.setText("Presença Coletiva");
					btpresencacoletiva.setGravity(Gravity.CENTER_HORIZONTAL);
					btpresencacoletiva.setBackgroundColor(Color
							.parseColor("#1E90FF"));
					btpresencacoletiva.setTextColor(Color.parseColor("#ffffff"));
					btpresencacoletiva.setLayoutParams(paramsbutton);

					// Estilo do botão Falta Coletiva
					Button btfaltacoletiva = new Button(contexto);
					btfaltacoletiva.setText("Falta Coletiva");
					btfaltacoletiva.setLayoutParams(new LinearLayout.LayoutParams(200, 40));
					btfaltacoletiva.setGravity(Gravity.CENTER_HORIZONTAL);
					btfaltacoletiva.setBackgroundColor(Color
							.parseColor("#1E90FF"));
					btfaltacoletiva.setTextColor(Color.parseColor("#ffffff"));
					btfaltacoletiva.setLayoutParams(paramsbutton);
					btfaltacoletiva.setWidth(200);

					// Estilo do botão Falta Individual
					Button btfaltaindividual = new Button(contexto);
					btfaltaindividual.setText("Individual");
					btfaltaindividual.setLayoutParams(new LinearLayout.LayoutParams(200, 40));
					btfaltaindividual.setGravity(Gravity.CENTER_HORIZONTAL);
					btfaltaindividual.setBackgroundColor(Color.parseColor("#1E90FF"));
					btfaltaindividual.setTextColor(Color.parseColor("#ffffff"));
					btfaltaindividual.setLayoutParams(paramsbutton);
					btfaltaindividual.setWidth(200);

					btpresencacoletiva.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clearing the reason first lets justificativaColetiva's Ok notice
							// that nothing has been picked in this round.
							setMotivocoletiva(null);
							int idaula = (Integer) tituloaula.getTag();

							// Marks and locks the column, or every column when repeating, as
							// present, then asks for a reason; the marks are already in the
							// repository while the reason dialog is open.
							presencaFaltaColetiva(repalunopresenca, idaula,
									tituloaula.getId(), false, false);

							justificativaColetiva(repalunopresenca, idaula,
									false);
							// Closes only the choice dialog; the reason dialog opened just above
							// stays on screen.
							alerta2.cancel();
						}
					});

					btfaltacoletiva.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							setMotivocoletiva(null);

							int idaula = (Integer) tituloaula.getTag();
							// Same flow with checked true: the toggles turn on, meaning absence,
							// and the reason list offers the absence reasons.
							presencaFaltaColetiva(repalunopresenca, idaula,
									tituloaula.getId(), true, false);

							justificativaColetiva(repalunopresenca, idaula,
									true);
							alerta2.cancel();
						}
					});

					// Evento de click para Falta Individual
					btfaltaindividual.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							setMotivocoletiva(null);

							int idaula = (Integer) tituloaula.getTag();

							// Individual mode passes the first student's first toggle state, so it
							// needs at least one student row; the toggles keep their own states. It
							// then clears the collective reason's text from every presença of every
							// student, and its code where justificativaColetiva would have set it.
							LinearLayout colunaaula = (LinearLayout) tableaula
									.getChildAt(0);
							LinearLayout celula = (LinearLayout) colunaaula
									.getChildAt(0);
							ToggleButton swaula = (ToggleButton) celula
									.getChildAt(0);

							presencaFaltaColetiva(repalunopresenca, idaula,
									tituloaula.getId(), swaula.isChecked(),
									true);

							for (int cont = 0; cont < repalunopresenca
									.repalunopresencasize(); cont++) {
								int cont1 = 0;
								while (cont1 < getCabecalhoaulas().size()) {
									repalunopresenca.getAlunoPresenca(cont)
											.getPresenca(cont1)
											.setMotivoPresencaFaltacoletiva("");
									// Example: with three lessons and idaula 1, the text is
									// cleared at indices 0, 1 and 2 of each student, but the code
									// only at index 1 unless repetirpresenca is on.
									if (repetirpresenca || cont1 == idaula) {
										repalunopresenca.getAlunoPresenca(cont).getPresenca(cont1).setIdmotivopresencafaltacoletiva(0);
									}
									cont1++;
								}
							}
							alerta2.cancel();
						}
					});

					// Adicionando todos os elementos no Layout
					btlayout.addView(lbtfaltas);
					btlayout.addView(btpresencacoletiva);
					btlayout.addView(btfaltacoletiva);
					btlayout.addView(btfaltaindividual);

					String aula = String.valueOf(tituloaula.getTag());

					AlertDialog.Builder alertacoletiva = new AlertDialog.Builder(
							contexto);
					alertacoletiva
					.setTitle((Integer.parseInt(aula) + 1) + "º Aula");
					alertacoletiva.setView(btlayout);

					// Despite being the positive button, it only closes the choice dialog without
					// changing anything.
					alertacoletiva.setPositiveButton("Cancelar",
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							alerta2.cancel();
						}
					});

					alerta2 = alertacoletiva.create();
					alerta2.show();

				}
			});
			// Ids step by two per column, giving 0, 2, 4 and so on.
			idtitulaaula = idtitulaaula + 2;
			cont++;
		}

		tabletituloaula.addView(linhatituloaula);
		layouttablelaaula.addView(tabletituloaula);

		int marginleftcheck = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
				.getDisplayMetrics());

		TableRow.LayoutParams paramscheck = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		paramscheck.setMargins(marginleftcheck, 0, 0, 0);

		// Adicionando Tabela Responsavel por conter os ToggleButton's
		tableaula = new TableLayout(contexto);

		scrollaula = new ObservableScrollView(contexto);
		scrollaula.setScrollContainer(false);
		scrollaula.setScrollViewListener(this);

		// Two images for the comment icon: checkcomcoment when the presença has a justification,
		// checksemcoment when it has none; every listener below chooses between them by that rule.
		final Drawable checksemcoment = getResources().getDrawable(
				R.drawable.balao_cinza);
		final Drawable checkcomcoment = getResources().getDrawable(
				R.drawable.balao_vermelho);

		int cont1;

		cont = 0;

		while (cont < repalunopresenca.repalunopresencasize()) {

			final LinearLayout layoutcolunaraiz = new LinearLayout(this.getActivity());
			layoutcolunaraiz.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));

			if (cont % 2 == 0) {
				layoutcolunaraiz.setBackgroundColor(Color.parseColor("#ecf4fe"));
			} else {
				layoutcolunaraiz.setBackgroundColor(Color.WHITE);
			}

			// Colocando as colunas filhas do HSV

			int pos = 0;
			int childcell = 0;

			// Cell j of a row is built for lesson j; pos always equals cont1, and childcell is
			// twice it, e.g. column 2 gets childcell 4.
			for (cont1 = 0; cont1 < getCabecalhoaulas().size(); cont1++) {
				final LinearLayout celula = new LinearLayout(contexto);
				celula.setLayoutParams(new ViewGroup.LayoutParams(
						(int) this.getActivity().getResources().getDimension(
								R.dimen.largura_coluna_aula),
						(int) getResources().getDimension(
								R.dimen.heighttglido)));
				celula.setGravity(Gravity.CENTER);

				final ToggleButton swaula = new ToggleButton(contexto);
				swaula.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.widhtswaula),
						(int) getResources().getDimension(R.dimen.heightswaula)));

				// These tags let the listeners find the model entry: idlinha is the student index
				// and idcoluna the lesson index into the repository.
				swaula.setTag(R.string.aluno, repalunopresenca.getAlunoPresenca(cont).getAluno());
				swaula.setTag(R.string.idcoluna, pos);
				swaula.setTag(R.string.idlinha, cont);
				swaula.setTag(R.string.idchild, childcell);
				swaula.setTag(R.string.switchtag);

				swaula.setBackgroundResource(R.drawable.switchpresencafalta);
				swaula.setTextColor(Color.parseColor("#ffffff"));

				swaula.setTextOn("");

				swaula.setTextOff("");

				swaula.setChecked(false);
				swaula.setGravity(Gravity.CENTER_VERTICAL);

				final boolean ehfalta = repalunopresenca.getAlunoPresenca(cont).getPresenca(cont1).isFalta();
				// These setChecked calls run before the change listener is attached below, so
				// building the grid writes nothing back to the repository and triggers no
				// repetition.
				swaula.setChecked(ehfalta);

				int tipopresenca = repalunopresenca.getAlunoPresenca(cont).getPresenca(cont1).getTipopresenca();

				// A tipopresenca above 2 makes the toggle read-only at half opacity, showing the
				// stored absence or presence without letting it change by hand; the individual
				// choice in presencaFaltaColetiva can enable it again.
				if (tipopresenca > 2) {
					swaula.setEnabled(false);
					swaula.setAlpha((float) 0.5);

					if (repalunopresenca.getAlunoPresenca(cont).getPresenca(cont1).isFalta() == true)
						swaula.setChecked(true);
					else
						swaula.setChecked(false);
				}

				// ParAmeters for check_comentario's
				LinearLayout.LayoutParams paramscheckcomentario = new LinearLayout.LayoutParams(
						(int) getResources().getDimension(R.dimen.widhtedit),
						(int) getResources().getDimension(R.dimen.widhtedit));

				paramscheckcomentario.setMargins(
						(int) getResources().getDimension(R.dimen.marginmedium), 0, 0, 0);

				final ImageView checkcomentario = new ImageView(contexto);
				checkcomentario.setLayoutParams(paramscheck);

				checkcomentario.setTag(R.string.aluno, repalunopresenca
						.getAlunoPresenca(cont).getAluno());

				checkcomentario.setTag(R.string.idcoluna, pos);
				checkcomentario.setTag(R.string.idlinha, cont);

				checkcomentario.setScaleType(ImageView.ScaleType.CENTER);
				checkcomentario.setLayoutParams(paramscheckcomentario);

				// The icon shows only for absences, with checkcomcoment when a justification
				// exists and checksemcoment when it is empty; for a presence it is hidden and
				// disabled but INVISIBLE keeps its slot, so cells keep their width.
				// getJustificativa must not return null here.
				if (ehfalta == true
						&& repalunopresenca.getAlunoPresenca(cont)
						.getPresenca(cont1).getJustificativa().length() != 0) {
					checkcomentario.setImageDrawable(checkcomcoment);
					checkcomentario.setVisibility(View.VISIBLE);
					checkcomentario.setEnabled(true);
				} else if (ehfalta == true
						&& repalunopresenca.getAlunoPresenca(cont)
						.getPresenca(cont1).getJustificativa().length() == 0) {
					checkcomentario.setImageDrawable(checksemcoment);
					checkcomentario.setVisibility(View.VISIBLE);
					checkcomentario.setEnabled(true);
				} else {
					checkcomentario.setImageDrawable(checksemcoment);
					checkcomentario.setVisibility(View.INVISIBLE);
					checkcomentario.setEnabled(false);
				}

				// A tap edits the justification of this student and lesson in a dialog prefilled
				// with the stored text.
				checkcomentario.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						final Aluno aluno = (Aluno) checkcomentario.getTag(R.string.aluno);

						// Tags come back as Object, so they pass through String.valueOf and
						// parseInt to become indices.
						final int idcoluna = Integer.parseInt(String.valueOf(checkcomentario.getTag(R.string.idcoluna)));
						final int idlinha = Integer.parseInt(String.valueOf(checkcomentario.getTag(R.string.idlinha)));

						// Montando a janela de Comentarios
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT);
						params.setMargins(20, 3, 20, 3);

						LinearLayout layout = new LinearLayout(contexto);
						layout.setOrientation(LinearLayout.VERTICAL);

						LinearLayout layoutinfaluno = new LinearLayout(contexto);
						layoutinfaluno.setOrientation(LinearLayout.HORIZONTAL);
						layoutinfaluno.setLayoutParams(params);

						LinearLayout layoutnomeescola = new LinearLayout(contexto);
						layoutnomeescola.setOrientation(LinearLayout.HORIZONTAL);
						layoutnomeescola.setLayoutParams(params);

						LinearLayout layoutinfescola = new LinearLayout(contexto);
						layoutinfescola.setLayoutParams(params);

						LinearLayout layoutcomentario = new LinearLayout(contexto);
						layoutcomentario.setOrientation(LinearLayout.VERTICAL);
						layoutcomentario.setLayoutParams(params);

						LinearLayout layoutobs = new LinearLayout(contexto);
						layoutobs.setOrientation(LinearLayout.VERTICAL);
						layoutobs.setLayoutParams(params);

						// Nome do Aluno e indicação da aula
						final TextView txaluno = new TextView(contexto);
						txaluno.setText(aluno.getNome());

						txaluno.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(R.dimen.fontsizetextview));

						final TextView txaula = new TextView(contexto);
						// Shows the Aula's getIdaula value, not the column number used in the
						// lesson dialog's title.
						txaula.setText("Aula:  " + getCabecalhoaulas().get(idcoluna).getIdaula());
						txaula.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(R.dimen.fontsizetextview));

						final EditText edit = new EditText(contexto);
						edit.setLines(3);

						edit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimension(R.dimen.fontsizetextview));

						edit.setHint("Descreva a justificativa da falta");

						if (repalunopresenca.getAlunoPresenca(idlinha)
								.getPresenca(idcoluna).getJustificativa()
								.length() != 0) { // Recuperando o comentário e
							// colocando no edit
							// text
							edit.setText(repalunopresenca
									.getAlunoPresenca(idlinha)
									.getPresenca(idcoluna).getJustificativa());
						}

						// Adicionando os elementos no layout

						layoutinfaluno.addView(txaluno);
						layoutinfescola.addView(txaula);
						layoutcomentario.addView(edit);

						layout.addView(layoutinfaluno);
						layout.addView(layoutnomeescola);
						layout.addView(layoutinfescola);
						layout.addView(layoutcomentario);

						// Alerta Builder do Comentario

						AlertDialog.Builder alertajustificativa = new AlertDialog.Builder(contexto);
						alertajustificativa.setTitle("Justificativa de Falta");
						alertajustificativa.setView(layout);

						// Evento para o botão positivo
						alertajustificativa.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Absence is read from lesson 0; with repetition on, a row's
								// toggles are kept equal, so lesson 0 stands for the whole row.
								boolean isfalta = repalunopresenca.getAlunoPresenca(idlinha).getPresenca(0).isFalta();
								String texto = edit.getText().toString();

								// When repeating, the same text goes to every lesson of the
								// student and every icon of the row is refreshed; otherwise only
								// this cell's entry changes.
								if(repetirpresenca == true){

									// Repetindo em todas aulas a mesma justificativa
									for(int cont = 0; cont < getCabecalhoaulas().size(); cont++){
										repalunopresenca.getAlunoPresenca(idlinha).getPresenca(cont).setJustificativa(edit.getText().toString());
									}

									// Mudando de linha e colocando a justificativa

									for(int cont = 0; cont < layoutcolunaraiz.getChildCount(); cont++){
										// Child 1 of each cell is its icon; icons are hidden when
										// lesson 0 is a presence, and otherwise show
										// checksemcoment for empty text and checkcomcoment for any
										// other text.
										ImageView checkcomentario = (ImageView) ((LinearLayout) layoutcolunaraiz.getChildAt(cont)).getChildAt(1);

										if(isfalta == false)
											checkcomentario.setVisibility(View.INVISIBLE);

										if((isfalta == true && texto.equals("")) || texto == null){
											checkcomentario.setImageDrawable(checksemcoment);
										} else{
											checkcomentario.setImageDrawable(checkcomcoment);
										}
									}
								}else{
									repalunopresenca
									.getAlunoPresenca(idlinha).getPresenca(idcoluna)
									.setJustificativa(edit.getText().toString());
								}

								// The tapped icon is refreshed from its own entry, whichever
								// branch ran above.
								if (repalunopresenca.getAlunoPresenca(idlinha)
										.getPresenca(idcoluna).getJustificativa()
										.equals("")) {
									checkcomentario.setEnabled(true);
									checkcomentario
									.setImageDrawable(checksemcoment);
								} else {
									checkcomentario.setEnabled(true);
									checkcomentario
									.setImageDrawable(checkcomcoment);
								}

							}
						});

						alertajustificativa.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alerta.cancel();
							}
						});

						alerta = alertajustificativa.create();
						alerta.show();
					}
				});

				celula.addView(swaula);

				// Attached only now, after the initial state is set, so only user or programmatic
				// changes from here on reach the repository.
				swaula.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Identificando de qual ToggleButton se trata

						int idcoluna = Integer.parseInt(String.valueOf(swaula.getTag(R.string.idcoluna)));
						int idlinha = Integer.parseInt(String.valueOf(swaula.getTag(R.string.idlinha)));
						String justificativa = repalunopresenca.getAlunoPresenca(idlinha).getPresenca(idcoluna).getJustificativa();

						// Valor Verdadeiro - Falta e Valor Falso - Presença
						if (isChecked == true) {

							// Checked means absence: the entry becomes a falta and the icon
							// appears with the image that matches its justification.
							repalunopresenca.getAlunoPresenca(idlinha).getPresenca(idcoluna).setFalta(true);

							if (justificativa.equals("")) {
								checkcomentario.setEnabled(true);
								checkcomentario.setVisibility(View.VISIBLE);
								checkcomentario.setImageDrawable(checksemcoment);
							} else {
								checkcomentario.setEnabled(true);
								checkcomentario.setVisibility(View.VISIBLE);
								checkcomentario.setImageDrawable(checkcomcoment);
							}

						} else {
							// Going back to presence hides the icon but keeps the stored
							// justification, so it reappears if the toggle is turned on again.
							checkcomentario.setVisibility(View.INVISIBLE);
							repalunopresenca.getAlunoPresenca(idlinha).getPresenca(idcoluna).setFalta(false);

						}
						Log.i("IdChild",String.valueOf(swaula.getTag(R.string.idchild)));

						if(repetirpresenca == true){
							String.valueOf(swaula.getTag(R.string.idchild));

							// swatual is the toggle of this very cell, the one whose change fired
							// the listener.
							ToggleButton swatual = (ToggleButton) celula.getChildAt(0);

							for(int contview = 0; contview < layoutcolunaraiz.getChildCount(); contview++){
								LinearLayout colunaaula = (LinearLayout) layoutcolunaraiz.getChildAt(contview);
								ToggleButton sw = (ToggleButton) colunaaula.getChildAt(0);
								// setChecked notifies only on a real change and every nested
								// listener copies the same state, so the cascade stops once every
								// cell in the row matches.
								sw.setChecked(swatual.isChecked());
							}
						}
					}
				});

				// The icon is added after the toggle, making it child 1 of the cell.
				celula.addView(checkcomentario);
				layoutcolunaraiz.addView(celula);

				pos++;
				childcell = childcell + 2;
			}
			// Rows are added in student order, so tableaula child i is student i.
			tableaula.addView(layoutcolunaraiz);

			cont++;
		}

		scrollaula.addView(tableaula);
		layouttablelaaula.addView(scrollaula);
		scrollh.addView(layouttablelaaula);

		layoutraizaula.addView(scrollh);

		Button testandorepositorio = new Button(contexto);
		testandorepositorio.setText("teste do Repositório");
		testandorepositorio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				for(int cont2 = 0; cont2 < repturmaalunopresenca.repturmaalunopresencasize(); cont2++){

					RepositorioAlunoPresenca repalunopresencateste = repturmaalunopresenca.getTurmaAlunoPresenca(cont2);

					Log.i("Turma:","----------*************----------------" + repturmaalunopresenca.getTurmaAlunoPresenca(cont2).getSerie().getNomeserie());
					for(int cont = 0;cont < repalunopresencateste.repalunopresencasize();cont++){
						Log.i("Nome:","Nome: "+repalunopresencateste.getAlunoPresenca(cont).getAluno().getNome());

						for(int cont1 = 0;cont1 < getCabecalhoaulas().size();cont1++){
							Log.i("aula","Aula " + cont1 + ": " + String.valueOf(repalunopresencateste.getAlunoPresenca(cont).getPresenca(cont1).isFalta()));
						}
					}
				}

			}
		});

		// Turning repetition on copies lesson 0 of each row onto every lesson: reason text and
		// code, toggle state, enabled flag and opacity, justification and icon. Turning it off
		// only clears the flag and keeps what was copied.
		checkrepetepresenca.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {

				if(ischecked == true){
					// The flag is set before copying, so the toggle listeners fired by setChecked
					// also spread their state along the row; every cell ends with the same value
					// anyway.
					repetirpresenca = true;

					for(int cont = 0; cont < tableaula.getChildCount(); cont++){
						LinearLayout tablerow = (LinearLayout) tableaula.getChildAt(cont);
						LinearLayout celulahistorico = (LinearLayout) tablerow.getChildAt(0);

						// Lesson 0's values are read once before the inner loop, so writes made
						// inside it cannot change what gets copied.
						boolean presenca = repalunopresenca.getAlunoPresenca(cont).getPresenca(0).isFalta();
						String justificativa = repalunopresenca.getAlunoPresenca(cont).getPresenca(0).getJustificativa();

						ToggleButton swhistorico = (ToggleButton) celulahistorico.getChildAt(0);

						for(int cont2 = 0; cont2 < tablerow.getChildCount(); cont2++){

							// Nomeando toda coluna com o motivo de Falta Coletiva
							repalunopresenca.getAlunoPresenca(cont).getPresenca(cont2).setMotivoPresencaFaltacoletiva(repalunopresenca.getAlunoPresenca(cont).getPresenca(0).getMotivoPresencaFaltacoletiva());
							repalunopresenca.getAlunoPresenca(cont).getPresenca(cont2).setIdmotivopresencafaltacoletiva(repalunopresenca.getAlunoPresenca(cont).getPresenca(0).getIdmotivopresencafaltacoletiva());

							LinearLayout celula = (LinearLayout) tablerow.getChildAt(cont2);
							ToggleButton swaula = (ToggleButton) celula.getChildAt(0);
							swaula.setEnabled(swhistorico.isEnabled());

							swaula.setChecked(swhistorico.isChecked());
							swaula.setAlpha(swhistorico.getAlpha());

							ImageView checkcomentario = (ImageView) celula.getChildAt(1);

							// The branches pick the icon from lesson 0's absence flag, shown for
							// an absence and hidden for a presence, and copy lesson 0's
							// justification text to every cell.
							if(justificativa.equals("") && presenca == true){
								checkcomentario.setImageDrawable(checksemcoment);
								checkcomentario.setVisibility(View.VISIBLE);
								repalunopresenca.getAlunoPresenca(cont).getPresenca(cont2).setJustificativa("");
							}else if(justificativa != "" && presenca == true){
								checkcomentario.setImageDrawable(checkcomcoment);
								checkcomentario.setVisibility(View.VISIBLE);
								repalunopresenca.getAlunoPresenca(cont).getPresenca(cont2).setJustificativa(justificativa);
							}else if(justificativa != "" && presenca == false){
								checkcomentario.setVisibility(View.INVISIBLE);
								repalunopresenca.getAlunoPresenca(cont).getPresenca(cont2).setJustificativa(justificativa);
							}else{
								checkcomentario.setVisibility(View.INVISIBLE);
								repalunopresenca.getAlunoPresenca(cont).getPresenca(cont2).setJustificativa("");
							}
						}
					}


				}else{
					repetirpresenca = false;
				}

			}
		});

	}

	/**
	 * Mirrors one scroll view's position onto the other. The echo does not loop: the mirrored
	 * view's callback scrolls the first view to where it already is, and scrollTo does nothing
	 * when the position is unchanged.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		if (scrollView == scroll) {
			// Fazendo a scroll do Aluno e das faltas
			scrollaula.scrollTo(x, y);
		} else if (scrollView == scrollaula) {
			// Fazendo a Scroll das aulas
			scroll.scrollTo(x, y);
		}
	}

	/**
	 * Date from the arguments; getData uses mes as received, getDataFormatoJson adds one, and the
	 * date-picker listener receives it minus one.
	 */
	private int dia = 0, mes = 0, ano = 0;

	public void setData(int dia, int mes, int ano) {
		this.dia = dia;
		this.mes = mes;
		this.ano = ano;
	}

	/**
	 * Builds day/month/year text, padding a single-digit day or month with one zero and appending
	 * the year as is. Example: dia 5 and mes 12 give 05/12/ followed by the year.
	 */
	public String getData() {

		String diaformat = String.valueOf(this.dia);
		String mesformat = String.valueOf(this.mes);
		String anoformat = String.valueOf(this.ano);

		String diaret = "";
		String mesret = "";

		if (diaformat.length() == 1) {
			diaret = diaret + "0" + diaformat;
		} else {
			diaret = diaformat;
		}

		if (mesformat.length() == 1) {
			mesret = mesret + "0" + mesformat;
		} else {
			mesret = mesformat;
		}

		return diaret + "/" + mesret + "/" + anoformat;
	}


	/**
	 * Builds year, then month plus one, then day with no separators, padding day and month to two
	 * digits. Example: dia 7 and mes 8 give the year followed by 0907; mes 11 becomes 12 and needs
	 * no padding.
	 */
	public String getDataFormatoJson(){
		String diaformat = String.valueOf(this.dia);
		String mesformat = String.valueOf(this.mes + 1);
		String anoformat = String.valueOf(this.ano);

		String diaret = "";
		String mesret = "";

		if(diaformat.length() == 1){
			diaret = diaret + "0" + diaformat;
		}else{
			diaret = diaformat;
		}

		if(mesformat.length() == 1){
			mesret = mesret + "0" + mesformat;
		}else{
			mesret = mesformat;
		}

		return anoformat + mesret + diaret;
	}

	/**
	 * Applies a lesson-dialog choice to the grid: with repetition on it walks every cell of every
	 * row, otherwise only cell idaula of each row. checked true turns toggles on, meaning absence,
	 * and false turns them off; a collective choice locks them at half opacity, while ehindividual
	 * only unlocks them at full opacity.
	 */
	public void presencaFaltaColetiva(RepositorioAlunoPresenca repalunopresenca, int idaula,
			int idtituloaula, boolean checked, boolean ehindividual) {

		// Verificando se estão marcados o check repetir presença
		if (repetirpresenca == true) {
			// Rows are walked by index and the same index is used for the repository, relying on
			// grid row i being student i.
			for (int cont = 0; cont < tableaula.getChildCount(); cont++) {

				// Pegando cada linha referente ao aluno
				LinearLayout linha = (LinearLayout) tableaula.getChildAt(cont);

				// Percorrendo os filhos (células) de cada linha
				for (int cont1 = 0; cont1 < linha.getChildCount(); cont1++) {
					// Pegando o ToggleButton
					LinearLayout linearaula = (LinearLayout) linha.getChildAt(cont1);
					ToggleButton swaula2 = (ToggleButton) linearaula.getChildAt(0);

					if (checked == true) {
						// Se verdadeiro então todos os toggle
						// Button serão marcados como Falta
						if(ehindividual == true){
							swaula2.setEnabled(true);
							swaula2.setAlpha(1);

						}else{
							swaula2.setChecked(true);
							swaula2.setEnabled(false);
							swaula2.setAlpha((float) 0.5);

						}

					} else {
						// Se falso então todos os toggle Button
						// serão marcados como Presença
						if(ehindividual == true){
							swaula2.setEnabled(true);
							swaula2.setAlpha(1);

						}else{
							swaula2.setChecked(false);
							swaula2.setEnabled(false);
							swaula2.setAlpha((float) 0.5);
						}
					}
					// In this branch every column gets the state, not only idaula. setChecked
					// above has already run each cell's listener; this line writes the model for
					// all cells, including those whose state did not change. The individual choice
					// only unlocks the toggles and leaves their state and the repository unchanged.
					if(ehindividual == false){
						repalunopresenca.getAlunoPresenca(cont).getPresenca(cont1).setFalta(checked);
					}
				}
			}

		} else{

			for (int cont = 0; cont < tableaula.getChildCount(); cont++) {
				// Pegando cada linha, quer dizer, cada aluno
				LinearLayout linha = (LinearLayout) tableaula.getChildAt(cont);
				// Cell index equals lesson index, so idaula picks the same lesson for every
				// student; e.g. idaula 2 touches the third cell of each row.
				LinearLayout celulaaula = (LinearLayout) linha.getChildAt(idaula);

				// ToggleButton da célula da aula
				ToggleButton swaula = (ToggleButton) celulaaula.getChildAt(0);

				if (ehindividual == true) {
					swaula.setEnabled(true);
					swaula.setAlpha(1);

				} else {
					// Marcando falta ou presenã para a toggle de aula
					swaula.setEnabled(false);

					// setChecked runs the cell's listener when the state changes; the explicit
					// write below makes the model match even when the state was already equal and
					// no listener ran.
					swaula.setChecked(checked);
					swaula.setAlpha((float) 0.5);
					repalunopresenca.getAlunoPresenca(cont).getPresenca(idaula).setFalta(checked);
				}

			}

		}
	}

	/**
	 * Shows a list of collective reasons for presence (checked false) or absence (checked true)
	 * and, once one is picked and confirmed, stores its text and id on lesson idaula of every
	 * student, or on every lesson when repetition is on.
	 */
	public void justificativaColetiva(final RepositorioAlunoPresenca repalunopresenca, final int idaula, boolean checked) {

		// The reasons are fixed and rebuilt on every call: ids 3 and 4 for presence, 5 and 6 for
		// absence.
		ArrayList<MotivoColetiva> motivos = new ArrayList<MotivoColetiva>();

		// Adicionando Justificativas para presença coletiva
		if (checked == false) {

			motivos.add(new MotivoColetiva(3, "Falta do Professor"));
			motivos.add(new MotivoColetiva(4,"Presença de todos os Alunos"));

		} else {
			// Adicionando justificativas para Falta Coletiva

			motivos.add(new MotivoColetiva(5,"Falta de todos os Alunos"));
			motivos.add(new MotivoColetiva(6, "Boicote dos Alunos"));

		}

		LinearLayout layoutmotivos = new LinearLayout(contexto);
		layoutmotivos.setOrientation(LinearLayout.VERTICAL);
		layoutmotivos.setBackgroundColor(Color.parseColor("#ffffff"));

		final AlertDialog.Builder alertajustificativa = new AlertDialog.Builder(
				contexto);
		// Together with setCanceledOnTouchOutside below, neither back nor an outside touch closes
		// the dialog, so Ok with a valid choice is the way out.
		alertajustificativa.setCancelable(false);

		if (checked == false) {
			alertajustificativa
			.setTitle("Justificativa de Presença Coletiva");
		} else {
			alertajustificativa.setTitle("Justificativa de Falta Coletiva");
		}

		// The reason list gets a fixed height of 200 pixels and fills the width.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 200);

		// Colocando uma label informativa a tela
		TextView descricao = new TextView(contexto);
		descricao.setText("Selecione uma opção");
		descricao.setTextSize(18);
		descricao.setPadding(20, 20, 20, 20);


		final AdapterCadFrequenciaMotivoColetiva adapter =
				new AdapterCadFrequenciaMotivoColetiva(contexto, motivos);

		ListView list = new ListView(contexto);
		list.setLayoutParams(params);

		list.setAdapter(adapter);

		layoutmotivos.addView(descricao);
		layoutmotivos.addView(list);

		alertajustificativa.setView(layoutmotivos);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int item,
					long id) {

				// Tapping an item only records the choice in the fields; nothing is written to the
				// repository until Ok.
				MotivoColetiva m = adapter.getItem(item);
				setMotivocoletiva(m.getMotivo());
				setIdmotivocoletiva(m.getId());
				view.setSelected(true);
			}
		});

		alertajustificativa.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {

				// Null means no item was tapped since the lesson dialog reset the reason. An
				// AlertDialog button dismisses its dialog, so after the error the reason dialog
				// has to be shown again, which the error's Ok does through alerta3.
				if (getMotivocoletiva() == null) {
					AlertDialog.Builder alertaerro = new AlertDialog.Builder(contexto);
					alertaerro.setTitle("Erro");
					alertaerro.setCancelable(false);
					alertaerro
					.setMessage("Justificativa inválida. Selecione uma opção!");
					alertaerro.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							alerta4.cancel();
							alerta3.show();
						}
					});
					alerta4 = alertaerro.create();
					alerta4.show();
				} else {

					// Without repetition only column idaula gets the reason; with it, every lesson
					// of every student does.
					if(repetirpresenca == false){
						//Percorrendo toda a linha
						for(int cont = 0; cont < repalunopresenca.repalunopresencasize(); cont++){
							repalunopresenca.getAlunoPresenca(cont).getPresenca(idaula).setMotivoPresencaFaltacoletiva(getMotivocoletiva());
							repalunopresenca.getAlunoPresenca(cont).getPresenca(idaula).setIdmotivopresencafaltacoletiva(getIdmotivocoletiva());
						}
					}else{

						//Percorrendo todas linhas e coluna
						for(int cont = 0; cont < repalunopresenca.repalunopresencasize(); cont++){
							for(int cont1 = 0; cont1 < getCabecalhoaulas().size(); cont1++){
								repalunopresenca.getAlunoPresenca(cont).getPresenca(cont1).setMotivoPresencaFaltacoletiva(getMotivocoletiva());
								repalunopresenca.getAlunoPresenca(cont).getPresenca(cont1).setIdmotivopresencafaltacoletiva(getIdmotivocoletiva());
							}
						}

					}

					alerta3.cancel();
				}

			}
		});

		alerta3 = alertajustificativa.create();
		alerta3.setCanceledOnTouchOutside(false);
		alerta3.show();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);

		// Written also while another screen covers this one, since onCreateView reads every key
		// whenever it gets a saved state. These keys must match the ones read in onCreateView.
		savedInstanceState.putSerializable("repTurmaAlunoPresenca", this.getRepturmaalunopresenca());
		savedInstanceState.putString("selecaoData", getSelecaodata());
		savedInstanceState.putBoolean("checkRepetePresenca", this.repetirpresenca);
		savedInstanceState.putInt("posicaoAtualSelecionada", this.getPosicaoselecionadarodape());
		savedInstanceState.putSerializable("Cabecalho_Aulas", this.getCabecalhoaulas());
	}

	public String getMotivocoletiva() {
		return motivocoletiva;
	}

	public void setMotivocoletiva(String motivocoletiva) {
		this.motivocoletiva = motivocoletiva;
	}

	public int getIdmotivocoletiva() {
		return idmotivocoletiva;
	}

	public void setIdmotivocoletiva(int idmotivocoletiva) {
		this.idmotivocoletiva = idmotivocoletiva;
	}

	public String getSelecaodata() {
		return selecaodata;
	}

	public void setSelecaodata(String selecaodata) {
		this.selecaodata = selecaodata;
	}

	public int getPosicao() {
		return posicao;
	}

	public void setPosicao(int posicao) {
		this.posicao = posicao;
	}

	public int getPosicaoselecionadarodape() {
		return posicaoselecionadarodape;
	}

	public void setPosicaoselecionadarodape(int posicaoselecionadarodape) {
		this.posicaoselecionadarodape = posicaoselecionadarodape;
	}


	/**
	 * The action bar belongs to the activity and outlives this view, so the date button is removed
	 * here; otherwise it would stay on the bar after the fragment's view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		actionBar.setCustomView(null);
	}

	public RepositorioTurmaAlunoPresenca getRepturmaalunopresenca() {
		return repturmaalunopresenca;
	}

	public void setRepturmaalunopresenca(RepositorioTurmaAlunoPresenca repturmaalunopresenca) {
		this.repturmaalunopresenca = repturmaalunopresenca;
	}

	public ArrayList<Aula> getCabecalhoaulas() {
		return cabecalhoaulas;
	}

	/**
	 * Stores the given list itself; the grid is drawn from it only while onCreateView builds the
	 * views, so a later call does not redraw anything.
	 */
	public void setCabecalhoaulas(ArrayList<Aula> cabecalhoaulas) {
		this.cabecalhoaulas = cabecalhoaulas;
	}
}
