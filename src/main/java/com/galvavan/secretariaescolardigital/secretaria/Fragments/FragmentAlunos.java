/*
 * Shows a list of students passed in through the fragment's arguments and starts a background
 * request for the one the user taps. onCreateView builds the screen in code: a title, a
 * four-column header row and a ListView backed by AdapterSelecaoAluno over the "arrayAlunos" list.
 * The "Solicitante" argument decides which thread a tap starts: 0 loads details for the student
 * within the given Turma, and 1 loads data by the student's code alone. The arguments bundle must
 * hold "arrayAlunos", "Turma" and "Solicitante" before the view is created.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadDadosAluno;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListaDetalhesAluno;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterSelecaoAluno;

import java.util.ArrayList;

public class FragmentAlunos extends Fragment {
	private ArrayList<Aluno> arrayaluno;
	private Turma turma;
	private Activity activity;
	private int solicitante;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		ActionBar actionBar;
		actionBar = activity.getActionBar();
		actionBar.setTitle("Seleção de Alunos");
		// Inflating with a null root means any layout params declared on the XML root are not
		// applied; the returned layout is used as it is.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragmentdefaultlista, null);
		LinearLayout corpo = (LinearLayout)layout.findViewById(R.id.laycorpofrequencia);
		TextView txtitulo = (TextView)layout.findViewById(R.id.textViewTitulo);
		txtitulo.setText("Lista de Alunos");
		TextView txsubtitulo = (TextView)layout.findViewById(R.id.txsubtitulo);
		txsubtitulo.setText("Selecione o Aluno para Visualizar:");
		LinearLayout layoutcabecalho = new LinearLayout(activity);
		layoutcabecalho.setOrientation(LinearLayout.HORIZONTAL);
		// Converts 27 dp to whole pixels for the header height. On a screen with density 2.0 this
		// gives 54 px, and the cast truncates any fraction.
		int heightcabecalho = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics());
        LinearLayout layoutcabecsitaluno = new LinearLayout(activity);
        layoutcabecsitaluno.setOrientation(LinearLayout.VERTICAL);
        // Each header cell has width MATCH_PARENT plus a weight, so LinearLayout shares out
        // negative space and a larger weight gives a narrower cell. With weights 1.3, 1.28, 1.0
        // and 1.28 (sum 4.86) and row width W, the cells come out at about 0.20W, 0.21W, 0.38W and
        // 0.21W. The name column is therefore the widest.
        LinearLayout.LayoutParams paramscabecsitaluno = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightcabecalho, 1.3f);
        layoutcabecsitaluno.setLayoutParams(paramscabecsitaluno);
        layoutcabecsitaluno.setBackgroundResource(R.drawable.borderconfig2);
        layoutcabecsitaluno.setGravity(Gravity.CENTER);
        TextView txcabecsitaluno = new TextView(activity);
        txcabecsitaluno.setText("Sit. do Aluno");
        txcabecsitaluno.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        txcabecsitaluno.setTextColor(Color.parseColor("#ffffff"));
        txcabecsitaluno.setGravity(Gravity.CENTER);
        txcabecsitaluno.setEllipsize(TextUtils.TruncateAt.END);
        txcabecsitaluno.setSingleLine(true);
        layoutcabecsitaluno.addView(txcabecsitaluno);
        layoutcabecalho.addView(layoutcabecsitaluno);
        LinearLayout layoutcabecnchamada = new LinearLayout(activity);
        layoutcabecnchamada.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramscabecnchamada = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightcabecalho, 1.28f);
        layoutcabecnchamada.setLayoutParams(paramscabecnchamada);
        layoutcabecnchamada.setBackgroundResource(R.drawable.borderconfig2);
        layoutcabecnchamada.setGravity(Gravity.CENTER);
        TextView txcabecnchamada = new TextView(activity);
        txcabecnchamada.setText("Nº de Chamada");
        txcabecnchamada.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        txcabecnchamada.setTextColor(Color.parseColor("#ffffff"));
        txcabecnchamada.setGravity(Gravity.CENTER);
        txcabecnchamada.setEllipsize(TextUtils.TruncateAt.END);
        txcabecnchamada.setSingleLine(true);
        layoutcabecnchamada.addView(txcabecnchamada);
        layoutcabecalho.addView(layoutcabecnchamada);
        LinearLayout layoutcabecnomealuno = new LinearLayout(activity);
        layoutcabecnomealuno.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramscabecnomealuno = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightcabecalho, 1f);
        layoutcabecnomealuno.setLayoutParams(paramscabecnomealuno);
        layoutcabecnomealuno.setBackgroundResource(R.drawable.borderconfig2);
        layoutcabecnomealuno.setGravity(Gravity.CENTER);
        TextView txcabecnomealuno = new TextView(activity);
        txcabecnomealuno.setText("Nome do Aluno");
        txcabecnomealuno.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        txcabecnomealuno.setTextColor(Color.parseColor("#ffffff"));
        txcabecnomealuno.setGravity(Gravity.CENTER);
        txcabecnomealuno.setEllipsize(TextUtils.TruncateAt.END);
        txcabecnomealuno.setSingleLine(true);
        layoutcabecnomealuno.addView(txcabecnomealuno);
        layoutcabecalho.addView(layoutcabecnomealuno);
        LinearLayout layoutcabecra = new LinearLayout(activity);
        layoutcabecra.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramscabecra = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightcabecalho, 1.28f);
        layoutcabecra.setLayoutParams(paramscabecra);
        layoutcabecra.setBackgroundResource(R.drawable.borderconfig2);
        layoutcabecra.setGravity(Gravity.CENTER);
        TextView txcabecra = new TextView(activity);
        txcabecra.setText("RA - Dig. RA");
        txcabecra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        txcabecra.setTextColor(Color.parseColor("#ffffff"));
        txcabecra.setGravity(Gravity.CENTER);
        txcabecra.setEllipsize(TextUtils.TruncateAt.END);
        txcabecra.setSingleLine(true);
        layoutcabecra.addView(txcabecra);
        layoutcabecalho.addView(layoutcabecra);
		corpo.addView(layoutcabecalho);
		
		// The raw cast gives no element type check, and the same list object is handed straight to
		// the adapter.
		arrayaluno = (ArrayList)getArguments().getSerializable("arrayAlunos");
		turma = (Turma) getArguments().getSerializable("Turma");
		solicitante = getArguments().getInt("Solicitante");
		ListView list = new ListView(activity);
		// Declared final so the anonymous click listener below can read the adapter's items by
		// position.
		final AdapterSelecaoAluno adapteraluno = new AdapterSelecaoAluno(activity, arrayaluno);
		list.setAdapter(adapteraluno);
		corpo.addView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				view.setSelected(true);
				Aluno aluno = adapteraluno.getItem(position);
				ThreadListaDetalhesAluno t = null;
				// Only 0 and 1 are handled, and any other value makes the tap do nothing but mark
				// the row selected. Each tap builds and starts a new thread, so repeated taps
				// start several requests.
				if(solicitante == 0){
					 t = new ThreadListaDetalhesAluno(activity, turma, aluno);
					 t.start();
				}else if(solicitante == 1){
					// This branch passes only the student's code, not the Turma.
					ThreadDadosAluno threadDadosAluno = new ThreadDadosAluno(activity, aluno.getCodigo());
					threadDadosAluno.start();
				}
				
			}
			
		});
		return (layout);
	}
}
