/*
 * Lets the user pick a grade (Mencao) for each student of a class and save the set through a
 * background thread. onCreateView restores the student/grade repository and activity data, fills
 * in the class header, and builds a fixed column of student names in one ObservableScrollView.
 * constroeNotas then builds a parallel column of grade Spinners in a second ObservableScrollView.
 * onScrollChanged mirrors vertical scrolling between the two columns so row i of names stays
 * beside row i of grades. The action bar gets a custom "Selecionar Atividade" button while the
 * view exists, and onDestroyView removes it. Saving asks for confirmation, then starts
 * ThreadCadAvaliacaoSalvar with the repository, class, activity id and realization dates.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.ScrollViewListener;
import com.galvavan.secretariaescolardigital.secretaria.Models.Mencao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Periodo;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioAlunoAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadCadAvaliacaoSalvar;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSelecaoAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.ObservableScrollView;
import com.galvavan.secretariaescolardigital.secretaria.Utils.SpinnerSelecaoNotaCadAvaliacaoListener;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

import java.util.ArrayList;

public class FragmentCadAvaliacao extends Fragment implements ScrollViewListener{
	/**
	 * Holds one entry per student, and its index order drives both the name rows and the grade
	 * rows.
	 */
	private RepositorioAlunoAvaliacao repalunoavaliacao;
	private int anoletivo;
	private Turma t;
	private ObservableScrollView scroll, scrollnotas;
	private LinearLayout tablenotas;
	private ArrayList<Mencao> notas;
	private Context contexto;
	private Button btsalvar;
	private ArrayList<Periodo> calendario;
	private AlertDialog alerta = null;
    private LinearLayout layoutraizaula;
    private int selperiodoposition = 0;
	private int selatividadeposition = 0;
	/**
	 * Static, so every instance shares this field. Whichever instance last ran onCreateView
	 * decides which ActionBar onDestroyView clears.
	 */
	private static ActionBar actionBar;
	private int idatividade;
	private String datainiciorealizacao, datafimrealizacao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedinstance) {
		contexto = getActivity();
		// The repository from saved state wins when present and non-null; otherwise the copy from
		// the arguments is used.
		if(savedinstance != null && (RepositorioAlunoAvaliacao)savedinstance.getSerializable("repAlunoAvaliacao") != null){
			repalunoavaliacao = (RepositorioAlunoAvaliacao)savedinstance.getSerializable("repAlunoAvaliacao");
		}else{
			repalunoavaliacao = (RepositorioAlunoAvaliacao)getArguments().getSerializable("repAlunoAvaliacao");
		}
		// Turma and school year always come from the arguments, because onSaveInstanceState does
		// not store them.
		t = (Turma)getArguments().getSerializable("Turma");
		anoletivo = getArguments().getInt("AnoLetivo");
		LinearLayout layoutmain = null;
		// Unlike the repository, these four values have no per-key fallback. When a bundle exists,
		// they are read only from it when it holds them. onSaveInstanceState writes them only while
		// the fragment is visible.
		if(savedinstance == null || !savedinstance.containsKey("idatividade")){
			calendario = (ArrayList<Periodo>) getArguments().getSerializable("Calendario");
			idatividade = getArguments().getInt("idatividade");
			datainiciorealizacao = getArguments().getString("dataInicioRealizacao");
			datafimrealizacao = getArguments().getString("dataFimRealizacao");
		}else{
			calendario = (ArrayList<Periodo>) savedinstance.getSerializable("Calendario");
			idatividade = savedinstance.getInt("idatividade");
			datainiciorealizacao = savedinstance.getString("dataInicioRealizacao");
			datafimrealizacao = savedinstance.getString("dataFimRealizacao");
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A single params object is applied to both root layouts below, so any change to it
		// affects both.
		params.setMargins(0, 0, 0, 0);
		
		// The tablet and phone layouts must each contain every view id looked up below. The phone
		// branch also needs txdiretoria and txatividade.
		if (TipoDevice.isTablet(getActivity())) {
			layoutmain = (LinearLayout) inflater.inflate(R.layout.fragmentcadavaliacaotablet, null);
		} else {
			layoutmain = (LinearLayout) inflater.inflate(R.layout.fragmentcadavaliacaosmart, null);
		}		
		LinearLayout layoutraizaluno = (LinearLayout) layoutmain.findViewById(R.id.layraizaluno);
        layoutraizaula= (LinearLayout) layoutmain.findViewById(R.id.layraizaula);
		btsalvar = (Button) layoutmain.findViewById(R.id.btsalvar);
		layoutraizaluno.setLayoutParams(params);
		layoutraizaula.setLayoutParams(params);

        LinearLayout layoutactionbar = new LinearLayout(contexto);

        Button btalertparavaliacao = new Button(contexto);
        btalertparavaliacao.setText("Selecionar Atividade");
        btalertparavaliacao.setBackgroundColor(Color.parseColor("#000000"));
        btalertparavaliacao.setTextColor(Color.parseColor("#ffffff"));
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        btalertparavaliacao.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextedit));
        btalertparavaliacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertSelecaoAvaliacao alertselecaoavaliacao = new AlertSelecaoAvaliacao();
                // Each click builds a new dialog from the current class and school year.
                alertselecaoavaliacao.constroeSelecaoAvaliacao(getActivity(),t,anoletivo,0).show();
            }
        });
        layoutactionbar.addView(btalertparavaliacao);

        actionBar = getActivity().getActionBar();
        actionBar.setCustomView(layoutactionbar);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);

		if (TipoDevice.isTablet(getActivity())) {		
			TextView txescola = (TextView) layoutmain.findViewById(R.id.txescola);
			txescola.setText(t.getEscola());
			txescola.setSingleLine(true);
			txescola.setEllipsize(TextUtils.TruncateAt.END);
			
			TextView txturma = (TextView) layoutmain.findViewById(R.id.txturma);
			txturma.setText(t.getTurma());
			txturma.setSingleLine(true);
			txturma.setEllipsize(TextUtils.TruncateAt.END);
			
			TextView txtipoensino = (TextView) layoutmain.findViewById(R.id.txtipoensino);
			txtipoensino.setText(t.getTipoensino());
			txtipoensino.setSingleLine(true);
			txtipoensino.setEllipsize(TextUtils.TruncateAt.END);
			
			TextView txdiscplina = (TextView) layoutmain.findViewById(R.id.txdisciplina);
			txdiscplina.setText(t.getDisciplina());
			txdiscplina.setSingleLine(true);
			txdiscplina.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			TextView txescola = (TextView) layoutmain.findViewById(R.id.txescola);
			txescola.setText(t.getEscola());
			txescola.setSingleLine(true);
			txescola.setEllipsize(TextUtils.TruncateAt.END);
			
			TextView txturma = (TextView) layoutmain.findViewById(R.id.txturma);
			// On phones the class and the board (diretoria) texts get a trailing " - " separator;
			// the tablet branch sets them plain.
			txturma.setText(t.getTurma() + " - ");
			txturma.setSingleLine(true);
			txturma.setEllipsize(TextUtils.TruncateAt.END);
			
			
			TextView txtipoensino = (TextView) layoutmain.findViewById(R.id.txtipoensino);
			txtipoensino.setText(t.getTipoensino());
			txtipoensino.setSingleLine(true);
			txtipoensino.setEllipsize(TextUtils.TruncateAt.END);
			
			TextView txdiretoria = (TextView) layoutmain.findViewById(R.id.txdiretoria);
			txdiretoria.setText(t.getDiretoria() + " - ");
			txdiretoria.setSingleLine(true);
			txdiretoria.setEllipsize(TextUtils.TruncateAt.END);
			
			TextView txdiscplina = (TextView) layoutmain.findViewById(R.id.txdisciplina);
			txdiscplina.setText(t.getDisciplina());
			txdiscplina.setSingleLine(true);
			txdiscplina.setEllipsize(TextUtils.TruncateAt.END);

            TextView txatividade = (TextView) layoutmain.findViewById(R.id.txatividade);
            // The activity description is read only from the arguments, even when other values
            // came from saved state.
            txatividade.setText(getArguments().getString("DescricaoAtividade"));
            txatividade.setSingleLine(true);
			txatividade.setEllipsize(TextUtils.TruncateAt.END);
		}
        scroll = new ObservableScrollView(contexto);
        // This fragment listens to both scroll views, so onScrollChanged can tell them apart by
        // reference.
        scroll.setScrollViewListener(this);
        TableLayout tablenome = new TableLayout(contexto);
        scroll.addView(tablenome);
        TableLayout tbtitulonome = new TableLayout(contexto);
        
        TableRow linhatitulo = new TableRow(contexto);
        linhatitulo.setGravity(Gravity.CENTER);
        TextView titulonome = new TextView(contexto);
        titulonome.setGravity(Gravity.CENTER);
        // Header and rows all use the heightedityear dimension as their height, as do the grade
        // cells in constroeNotas. This keeps the two columns row-aligned while they scroll
        // together.
        titulonome.setHeight((int)getResources().getDimension(R.dimen.heightedityear));
        titulonome.setText("Nome");
        titulonome.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity().getResources().getDimension(R.dimen.fontsizetextview));
        titulonome.setTextColor(Color.parseColor("#FFFFFF"));
        titulonome.setWidth((int)getResources().getDimension(R.dimen.larguranomecadavaliacao));
        titulonome.setBackgroundResource(R.drawable.row_border);
        linhatitulo.addView(titulonome);
        tbtitulonome.addView(linhatitulo);
        layoutraizaluno.addView(tbtitulonome);
        
        // Row cont here and row i in constroeNotas come from the same repository index, so they
        // describe the same student.
        for(int cont = 0; cont < repalunoavaliacao.getAlunoAvaliacaoSize(); cont++){
        	LinearLayout colunanome = new LinearLayout(contexto);
        	colunanome.setLayoutParams(new ViewGroup.LayoutParams(
        	ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.heightedityear)));
        	colunanome.setGravity(Gravity.CENTER_VERTICAL);
        	// The row is tagged with its Aluno object.
        	colunanome.setTag(repalunoavaliacao.getAlunoAvaliacao(cont).getAluno());
            TextView aluno = new TextView(contexto);
            aluno.setGravity(Gravity.CENTER_VERTICAL);
    		aluno.setGravity(Gravity.CENTER_VERTICAL);
    		aluno.setWidth((int)getResources().getDimension(R.dimen.larguranomecadavaliacao));
    		aluno.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity().getResources().getDimension(R.dimen.fontsizetextedit));
    		// The left padding of 10 is in raw pixels, not dp, so it looks smaller on dense
    		// screens.
    		aluno.setPadding(10, 0, 0, 0);
    		aluno.setText(repalunoavaliacao.getAlunoAvaliacao(cont).getAluno().getNome());
    		aluno.setLines(2);
    		// Alternates backgrounds by index, using row_border3 for even rows and row_border2 for
    		// odd ones. The first student (index 0) gets row_border3, matching the grade column's
    		// scheme.
    		if(cont % 2 == 0){
    			colunanome.setBackgroundResource(R.drawable.row_border3);
    		}else{
    			colunanome.setBackgroundResource(R.drawable.row_border2);
    		}
            colunanome.addView(aluno);
            tablenome.addView(colunanome);
        }
        layoutraizaluno.addView(scroll);
        
        // Must run after layoutraizaula and contexto are assigned above, because constroeNotas
        // adds its views to that layout.
        constroeNotas(repalunoavaliacao);
		
		btsalvar.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				AlertDialog.Builder alertasalvar = new AlertDialog.Builder(contexto);
				alertasalvar.setTitle("Aviso!");
				alertasalvar.setMessage("Deseja realmente cadastrar as Notas?");
				alertasalvar.setPositiveButton("Sim",
					new DialogInterface.OnClickListener() {						
						public void onClick(DialogInterface dialog,int which) {
							// The thread gets the repository as it stands when "Sim" is pressed,
							// plus the activity id and dates resolved in onCreateView.
							ThreadCadAvaliacaoSalvar thread = new ThreadCadAvaliacaoSalvar(getActivity(), repalunoavaliacao, t, idatividade, datainiciorealizacao, datafimrealizacao);						
							thread.start();
						}
					});
					alertasalvar.setNegativeButton("Não",
					new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog,int which) {
							// By the time this button can be pressed, alerta holds the dialog
							// created just below.
							alerta.cancel();
						}
					});
				alerta = alertasalvar.create();
				alerta.show();
			}
		});
		return layoutmain;
	}
	
	/**
	 * Builds the grade column: a "Nota" header plus one Spinner per repository entry. The Spinners
	 * sit in a vertical ObservableScrollView wrapped in a HorizontalScrollView and are appended to
	 * layoutraizaula. Each call replaces scrollnotas, tablenotas and notas, and adds another
	 * column rather than replacing the previous one.
	 */
	public void constroeNotas(RepositorioAlunoAvaliacao repalunoavaliacao){
		LinearLayout layouttablenotas = new LinearLayout(contexto);
        layouttablenotas.setOrientation(LinearLayout.VERTICAL);
        scrollnotas = new ObservableScrollView(contexto);
        scrollnotas.setScrollViewListener(this);
        HorizontalScrollView scrollh = new HorizontalScrollView(contexto);
        LinearLayout tabletitulonotas = new LinearLayout(contexto);
        tabletitulonotas.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout linhatitulonotas = new LinearLayout(contexto);
        linhatitulonotas.setGravity(Gravity.LEFT);
        TextView titulonotas = new TextView(contexto);
        titulonotas.setHeight((int)getResources().getDimension(R.dimen.heightedityear));
        titulonotas.setGravity(Gravity.CENTER);
        titulonotas.setText("Nota");
        titulonotas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity().getResources().getDimension(R.dimen.fontsizetextview));
        titulonotas.setTextColor(Color.parseColor("#FFFFFF"));
        titulonotas.setWidth((int)getResources().getDimension(R.dimen.widht_coluna_nota));
        titulonotas.setBackgroundResource(R.drawable.row_border);
        linhatitulonotas.addView(titulonotas);
        tabletitulonotas.addView(linhatitulonotas);
        layouttablenotas.addView(tabletitulonotas);
		
		tablenotas = new LinearLayout(contexto);
		tablenotas.setOrientation(LinearLayout.VERTICAL);
		// The grade choices always come from the "ArrayMencao" argument and are not kept in saved
		// state.
		notas = (ArrayList<Mencao>) getArguments().getSerializable("ArrayMencao");
		
		
		for(int i = 0; i < repalunoavaliacao.getAlunoAvaliacaoSize(); i++){
			LinearLayout colunanota = new LinearLayout(contexto);
			colunanota.setGravity(Gravity.CENTER);
			colunanota.setLayoutParams(new LinearLayout.LayoutParams(
					       (int)getResources().getDimension(R.dimen.widht_coluna_nota), 
	                              (int)getResources().getDimension(R.dimen.heightedityear)));
			if(i % 2 == 0){
				colunanota.setBackgroundResource(R.drawable.row_border3);
			}else{
				colunanota.setBackgroundResource(R.drawable.row_border2);
			}
			Spinner selnota = new Spinner(contexto);
			// Every Spinner gets its own adapter, but all of them share the same notas list.
			ArrayAdapter<Mencao> adapterselnota = new ArrayAdapter<Mencao>(contexto, R.layout.spinneritem3, notas);
			selnota.setAdapter(adapterselnota);
			selnota.setGravity(Gravity.CENTER);
			// Keyed tags require application resource ids as keys; here the student and the row
			// index are stored under R.string.aluno and R.string.id.
			selnota.setTag(R.string.aluno, repalunoavaliacao.getAlunoAvaliacao(i).getAluno());
			selnota.setTag(R.string.id,i);
			// The first avaliacao's idselecao of the student's periodo is used directly as a
			// position in notas. It must therefore index that list the same way.
			selnota.setSelection(repalunoavaliacao.getAlunoAvaliacao(i).getPeriodo().getAvaliacao(0).getIdselecao());
			// The listener is given the repository, this Spinner and the grade list.
			selnota.setOnItemSelectedListener(new SpinnerSelecaoNotaCadAvaliacaoListener(repalunoavaliacao,selnota,notas));
			selnota.setLayoutParams(new LinearLayout.LayoutParams(
                           (int)getResources().getDimension(R.dimen.widhtnota),
                                (int)getResources().getDimension(R.dimen.heightnota)));
			colunanota.addView(selnota);
			tablenotas.addView(colunanota);
			
		}
		scrollnotas.addView(tablenotas);
		layouttablenotas.addView(scrollnotas);
        scrollh.addView(layouttablenotas);
		layoutraizaula.addView(scrollh);
		
	}
	
	/**
	 * Requires a fragment registered under the tag "FragmentCadAvaliacao". The values are stored
	 * only while that fragment is visible. When they are not stored, onCreateView falls back to
	 * the arguments.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if(getFragmentManager().findFragmentByTag("FragmentCadAvaliacao").isVisible()){
            savedInstanceState.putSerializable("repAlunoAvaliacao", repalunoavaliacao);
            savedInstanceState.putSerializable("Calendario", calendario);
            savedInstanceState.putInt("idatividade",idatividade);
            savedInstanceState.putString("dataInicioRealizacao", datainiciorealizacao);
            savedInstanceState.putString("dataFimRealizacao", datafimrealizacao);
        }
    }

	@Override
	public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
		// Copies the scroll position to the other column. The echo stops because scrollTo to the
		// same position does not report another change.
		if(view == scroll){
			scrollnotas.scrollTo(x, y);
		}else if(view == scrollnotas){
			scroll.scrollTo(x, y);
		}
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the custom action-bar button added in onCreateView, so it does not stay on screen
        // after this view is gone.
        actionBar.setCustomView(null);
    }
    
    /**
     * Stores a period-selector position for callers; it starts at 0 and is not reset by this
     * class.
     */
    public void setSelPeriodoSelectItemPosition(int position){
    	selperiodoposition = position;
    }
    
    public int getSelPeriodoSelectItemPosition(){
    	return selperiodoposition;
    }

	/**
	 * Stores an activity-selector position for callers; it starts at 0 in the same way.
	 */
	public void setSelAtividadeSelectItemPosition(int position){
    	selatividadeposition = position;
    }
    
    public int getSelAtividadeSelectItemPosition(){
    	return selatividadeposition;
    }
}
