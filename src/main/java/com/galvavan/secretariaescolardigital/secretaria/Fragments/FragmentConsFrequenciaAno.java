/*
 * Builds a read-only attendance table for one class. The table has a name column on the left and,
 * on the right, a grid with one column per month plus a total column. onCreateView restores the
 * attendance repository from the arguments or from saved state and fills the class header, using a
 * tablet or phone variant. It then passes the repository's first entry to constroeAluno, which
 * builds the name rows and calls constroeAno to build the grid from the same entry. The two
 * vertical scrollers are kept in step through onScrollChanged, and tapping a month header starts a
 * background thread for that month.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.ScrollViewListener;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioAlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioTurmaAlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadConsFrequenciaDia;
import com.galvavan.secretariaescolardigital.secretaria.Utils.ObservableScrollView;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentConsFrequenciaAno extends Fragment implements ScrollViewListener {

	/**
	 * Vertical scroller that holds tablenome, the name rows; onScrollChanged copies its position
	 * to scrollano.
	 */
	private ObservableScrollView scroll;
	/**
	 * Vertical scroller for the month grid; it is replaced on every constroeAno call and
	 * registered as listener each time.
	 */
	private ObservableScrollView scrollano;
	private Turma t;
	private RepositorioTurmaAlunoPresenca repturmaalunopresenca;
	private ArrayList<Button> arraybtrodape;
	private LinearLayout layoutraizaluno;
	private LinearLayout layoutraizaula;
	private TableLayout tablenome;
	private int posicao;
	private Context contexto;
	private int posicaoselecionadarodape = 0;
	private TableLayout tablemes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedinstance) {

		// Every view built in constroeAluno and constroeAno is created with this context, so it
		// must be set before those builders run.
		contexto = getActivity();

		// Asks the framework to keep this fragment instance across activity recreation instead of
		// creating a new one.
		setRetainInstance(true);

		// On first creation the repository comes from the arguments under "RepTurmaAlunoPresenca".
		// On recreation it comes from the key written by onSaveInstanceState, which starts with a
		// lower-case "r". The two keys differ only in case, so each must match its writer exactly.
		if (savedinstance == null) {
			this.repturmaalunopresenca = (RepositorioTurmaAlunoPresenca) getArguments()
					.getSerializable("RepTurmaAlunoPresenca");
		} else {

			this.repturmaalunopresenca = (RepositorioTurmaAlunoPresenca) savedinstance
					.getSerializable("repTurmaAlunoPresenca");
		}

		// Shared by both root layouts so the name column and the grid wrap their content with no
		// margins between them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);

		LinearLayout layoutmain;
		// Both layout variants must define the ids looked up below; a missing id makes
		// findViewById return null and the following calls fail.
		if (TipoDevice.isTablet(getActivity())) {
			layoutmain = (LinearLayout) inflater.inflate(
					R.layout.fragmentconsfrequenciatablet, null);
		} else {
			layoutmain = (LinearLayout) inflater.inflate(
					R.layout.fragmentconsfrequenciasmart, null);
		}

		this.layoutraizaluno = (LinearLayout) layoutmain
				.findViewById(R.id.layraizaluno);

		this.layoutraizaula = (LinearLayout) layoutmain
				.findViewById(R.id.layraizaula);

		this.layoutraizaluno.setLayoutParams(params);
		this.layoutraizaula.setLayoutParams(params);

		LinearLayout layout = (LinearLayout) layoutmain
				.findViewById(R.id.laybtaulas);

		LinearLayout layout1 = (LinearLayout) layoutmain
				.findViewById(R.id.laybtsalvar);

		HorizontalScrollView view = (HorizontalScrollView) layoutmain
				.findViewById(R.id.scrollrodape);

		// The class is always read from the arguments, even when the repository comes from saved
		// state. It is also handed to the thread started by a month tap.
		t = (Turma) getArguments().getSerializable("Turma");

		// Both branches fill the same five fields. The phone branch adds " - " after the class and
		// the diretoria values as separators.
		if (TipoDevice.isTablet(getActivity())) {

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
			TextView txescola = (TextView) layoutmain
					.findViewById(R.id.txescola);
			txescola.setText(t.getEscola());
			txescola.setSingleLine(true);
			txescola.setEllipsize(TruncateAt.END);

			TextView txturma = (TextView) layoutmain.findViewById(R.id.txturma);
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

		TextView txtdetalhe = (TextView) layoutmain
				.findViewById(R.id.txdetalhe);
		txtdetalhe.setText("Clique no m\u00eas para visualizar os detalhes:");

		// Created once per view creation and refilled by constroeAluno, which clears it first.
		tablenome = new TableLayout(contexto);

		scroll = new ObservableScrollView(contexto);
		scroll.setScrollViewListener(this);
		scroll.addView(tablenome);

		LinearLayout.LayoutParams paramsbtrodape = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsbtrodape.setMargins(0, 0, 20, 0);

		arraybtrodape = new ArrayList<Button>();

		// Only the first repository entry is shown; constroeAluno builds the grid from this same
		// entry, so rows line up by index.
		constroeAluno(repturmaalunopresenca.getTurmaAlunoPresenca(0));

		return layoutmain;
	}

	/**
	 * Adds a "Nome" header cell, one row per student to tablenome, and then the scroller to
	 * layoutraizaluno. It finishes by calling constroeAno so that both sides are built from the
	 * same data in the same order.
	 */
	public void constroeAluno(RepositorioAlunoPresenca repalunopresenca) {

		tablenome.removeAllViews();

		TableLayout tbtitulonome = new TableLayout(contexto);
		TableRow linhatitulo = new TableRow(contexto);
		linhatitulo.setGravity(Gravity.CENTER);

		TextView titulonome = new TextView(contexto);
		titulonome.setGravity(Gravity.CENTER);
		titulonome.setHeight((int) getResources().getDimension(
				R.dimen.heightedityear));
		titulonome.setText("Nome");
		titulonome.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) getActivity().getResources().getDimension(
						R.dimen.fontsizetextview));
		titulonome.setTextColor(Color.parseColor("#FFFFFF"));
		titulonome.setWidth((int) getResources().getDimension(
				R.dimen.larguranomeconsfrequencia));
		titulonome.setBackgroundResource(R.drawable.row_border);

		linhatitulo.addView(titulonome);

		tbtitulonome.addView(linhatitulo);

		layoutraizaluno.addView(tbtitulonome);

		// Row i here pairs with grid row i in constroeAno. Both use the heighttglido height, which
		// keeps the two sides aligned while they scroll together.
		for (int i = 0; i < repalunopresenca.repalunopresencasize(); i++) {
			LinearLayout colunanome = new LinearLayout(contexto);
			ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.heighttglido));
			colunanome.setLayoutParams(params1);
			colunanome.setGravity(Gravity.CENTER_VERTICAL);
			// The row is tagged with the student's name, the same text the TextView shows.
			colunanome.setTag(repalunopresenca.getAlunoPresenca(i).getAluno()
					.getNome());

			TextView aluno = new TextView(contexto);
			aluno.setText(repalunopresenca.getAlunoPresenca(i).getAluno()
					.getNome());
			aluno.setHeight((int) getResources().getDimension(
					R.dimen.heighttglido));
			aluno.setPadding(10, 0, 0, 0);
			aluno.setLines(2);
			aluno.setEllipsize(TruncateAt.END);
			aluno.setGravity(Gravity.CENTER_VERTICAL);
			aluno.setWidth((int) getResources().getDimension(
					R.dimen.larguranomeconsfrequencia));
			aluno.setText(repalunopresenca.getAlunoPresenca(i).getAluno()
					.getNome());
			aluno.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(int) getActivity().getResources().getDimension(
							R.dimen.fontsizetextedit));

			// Even rows get row_border3 and odd rows get row_border2; constroeAno uses the same
			// rule so a student's stripe matches across both sides.
			if (i % 2 == 0) {
				colunanome.setBackgroundResource(R.drawable.row_border3);

			} else {
				colunanome.setBackgroundResource(R.drawable.row_border2);

			}

			colunanome.addView(aluno);
			tablenome.addView(colunanome);

		}
		layoutraizaluno.addView(scroll);

		constroeAno(repalunopresenca);
	}

	/**
	 * Rebuilds the right side after clearing it: a header row with twelve months plus "Total",
	 * then one row per student with twelve month cells and a bold total.
	 */
	public void constroeAno(RepositorioAlunoPresenca repalunopresenca) {

		this.layoutraizaula.removeAllViews();
		WindowManager wm = (WindowManager) contexto
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		LinearLayout layouttableano = new LinearLayout(contexto);
		layouttableano.setOrientation(LinearLayout.VERTICAL);

		scrollano = new ObservableScrollView(contexto);
		scrollano.setScrollViewListener(this);

		// Holds both the header row and the vertical grid scroller, so they scroll sideways
		// together while only the grid scrolls vertically.
		HorizontalScrollView scrollh = new HorizontalScrollView(contexto);
		scrollh.setScrollContainer(false);

		LinearLayout tabletituloano = new LinearLayout(contexto);
		tabletituloano.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout linhatituloano = new LinearLayout(contexto);

		String mes = null;

		// Loop index 0 to 11 selects the abbreviation, and the tag stores i + 1. For example, i =
		// 2 gives "Mar" with tag 3, the same 1-based month number the grid compares getMes
		// against.
		for (int i = 0; i < 12; i++) {

			switch (i) {

			case 0:
				mes = "Jan";
				break;

			case 1:
				mes = "Fev";
				break;
			case 2:
				mes = "Mar";
				break;
			case 3:
				mes = "Abr";
				break;
			case 4:
				mes = "Mai";
				break;
			case 5:
				mes = "Jun";
				break;
			case 6:
				mes = "Jul";
				break;
			case 7:
				mes = "Ago";
				break;
			case 8:
				mes = "Set";
				break;
			case 9:
				mes = "Out";
				break;
			case 10:
				mes = "Nov";
				break;
			case 11:
				mes = "Dez";
				break;
			}

			final TextView titulomes = new TextView(contexto);
			titulomes.setHeight((int) getResources().getDimension(
					R.dimen.heightedityear));
			titulomes.setGravity(Gravity.CENTER);
			titulomes.setText(mes);
			titulomes.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(int) getActivity().getResources().getDimension(
							R.dimen.fontsizetextview));
			titulomes.setTextColor(Color.parseColor("#FFFFFF"));
			titulomes.setWidth((int) getResources().getDimension(
					R.dimen.widhtswaula));
			// The resource id R.string.mes serves only as the tag key; the value is the boxed
			// month number.
			titulomes.setTag(R.string.mes, (i + 1));
			titulomes.setBackgroundResource(R.drawable.row_border);

			linhatituloano.addView(titulomes);

			titulomes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The Integer tag is turned into a String and parsed back, so tapping "Mar"
					// yields mesconvert = 3.
					String mes = String.valueOf(titulomes
							.getTag(R.string.mes));

					int mesconvert = Integer.parseInt(mes);

					Calendar calendar = Calendar.getInstance();

					int ano = calendar.get(Calendar.YEAR);

					// The year comes from the "Ano" argument; Bundle.getInt returns 0 when that
					// key is absent. Each tap starts a new thread, so repeated taps start several.
					ThreadConsFrequenciaDia threadconsfrequenciadia = new ThreadConsFrequenciaDia(
							getArguments().getInt("Ano"), mesconvert,
							getActivity(), t);
					threadconsfrequenciadia.start();

				}
			});
		}

		tabletituloano.addView(linhatituloano);
		layouttableano.addView(tabletituloano);

		TextView titulototal = new TextView(contexto);
		titulototal.setHeight((int) getResources().getDimension(
				R.dimen.heightedityear));
		titulototal.setGravity(Gravity.CENTER);
		titulototal.setText("Total");
		titulototal.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) getActivity().getResources().getDimension(
						R.dimen.fontsizetextview));
		titulototal.setTextColor(Color.parseColor("#FFFFFF"));
		titulototal.setWidth((int) getResources().getDimension(
				R.dimen.widhtswaula));
		titulototal.setBackgroundResource(R.drawable.row_border);

		// Added after the month loop so "Total" becomes the thirteenth header cell, above the
		// total cell each row appends after its twelve months.
		linhatituloano.addView(titulototal);

		tablemes = new TableLayout(contexto);

		for (int i = 0; i < repalunopresenca.repalunopresencasize(); i++) {

			TableRow colunames = new TableRow(contexto);

			// Reset for each student so the total covers only that student's records.
			int somafaltas = 0;

			// Months are 1 to 12 here, matching the tags set on the header cells.
			for (int j = 1; j <= 12; j++) {
				TextView faltas = new TextView(contexto);

				// The cell keeps "-" when no record has this month.
				faltas.setText("-");

				// Every record is scanned for each month. If two records share a month, the cell
				// shows the later value but the total adds both: values 2 and 5 for month 3 show
				// "5" and add 7.
				for (int k = 0; k < repalunopresenca.getAlunoPresenca(i)
						.getPresencaSize(); k++) {

					if (repalunopresenca.getAlunoPresenca(i).getPresenca(k)
							.getMes() == j) {
						faltas.setText(String.valueOf(repalunopresenca
								.getAlunoPresenca(i).getPresenca(k)
								.getPresencames()));
						somafaltas += repalunopresenca.getAlunoPresenca(i)
								.getPresenca(k).getPresencames();
					}
				}

				faltas.setHeight((int) getActivity().getResources()
						.getDimension(R.dimen.heighttglido));
				faltas.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(int) getActivity().getResources().getDimension(
								R.dimen.fontsizetextview));
				faltas.setWidth((int) getResources().getDimension(
						R.dimen.widhtswaula));
				faltas.setGravity(Gravity.CENTER);

				// Same stripe rule as the name rows, so each grid row matches its name row.
				if (i % 2 == 0) {
					faltas.setBackgroundResource(R.drawable.row_border3);

				} else {
					faltas.setBackgroundResource(R.drawable.row_border2);

				}

				colunames.addView(faltas);
			}

			String strtfaltas = String.valueOf(somafaltas);

			TextView totalfaltas = new TextView(contexto);
			totalfaltas.setHeight((int) getActivity().getResources()
					.getDimension(R.dimen.heighttglido));
			totalfaltas.setTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					(int) getActivity().getResources().getDimension(
							R.dimen.fontsizetextview));
			totalfaltas.setGravity(Gravity.CENTER);
			totalfaltas.setWidth((int) getResources().getDimension(
					R.dimen.widhtswaula));
			// Bold sets the total apart from the twelve month cells beside it.
			totalfaltas.setTypeface(Typeface.DEFAULT_BOLD);
			totalfaltas.setText(strtfaltas);

			if (i % 2 == 0) {
				totalfaltas.setBackgroundResource(R.drawable.row_border3);

			} else {
				totalfaltas.setBackgroundResource(R.drawable.row_border2);

			}

			colunames.addView(totalfaltas);

			tablemes.addView(colunames);
		}

		// The grid goes inside the vertical scroller, below the header in layouttableano, and the
		// whole block goes inside the horizontal scroller.
		scrollano.addView(tablemes);

		layouttableano.addView(scrollano);

		scrollh.addView(layouttableano);

		this.layoutraizaula.addView(scrollh);
	}

	// Keeps the name column and the month grid scrolled together
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {

		// Each scroller copies its position to the other. View.scrollTo does nothing when the
		// position is unchanged, so the mirrored call does not bounce back without end. Both
		// fields must be set, which constroeAluno and constroeAno ensure.
		if (scrollView == scroll) {
			scrollano.scrollTo(x, y);
		} else if (scrollView == scrollano) {
			scroll.scrollTo(x, y);

		}

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Written also while another screen covers this one, since onCreateView reads the
		// repository whenever it gets a saved state.
		savedInstanceState.putSerializable("repTurmaAlunoPresenca",
				repturmaalunopresenca);

	}

}
