/*
 * Shows a teacher's weekly class schedule and a spinner for choosing the academic year.
 * onCreateView reads a GradeAula and a spinner position from the fragment arguments, then renders
 * that GradeAula through atualizaHorario. Choosing another year starts a ThreadHorarioProfessor
 * that gets the chosen position and this fragment. atualizaHorario uses the layout and activity
 * fields that onCreateView sets, so it must not run before onCreateView. onDestroyView puts the
 * action bar title back.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.Models.GradeAula;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadHorarioProfessor;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

import java.util.ArrayList;

public class FragmentHorarioProfessor extends Fragment {

	/**
	 * Cached in onCreateView and used by atualizaHorario to create views and read resources.
	 */
	private Activity activity;
	/**
	 * Root view inflated in onCreateView; atualizaHorario looks up the schedule container inside
	 * it, so it stays set for as long as the view exists.
	 */
	private LinearLayout layout;
	private LinearLayout layoutdados;
	private ArrayList<Aula> arrayaula;
	private ArrayList<String> arraydia;
	private ArrayAdapter<String> dataAdapter;
	private Spinner sp_valor;
	private TextView txData;
	/**
	 * Spinner index passed in the arguments; it is shown as the initial selection.
	 */
	private int posicaoselect;
	private ActionBar actionBar;
	
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		activity = getActivity();

		// Keeps this instance across configuration changes so the fields survive, but onCreateView
		// still runs again and rebuilds every view.
		setRetainInstance(true);

		actionBar = activity.getActionBar();
		actionBar.setTitle("Planejamento");
		
		// The arguments must hold a "GradeAula" serializable and a "PosicaoSelect" int; without
		// arguments the getArguments() result cannot be dereferenced.
		GradeAula gradeaula = (GradeAula) getArguments().getSerializable("GradeAula");
		this.posicaoselect = getArguments().getInt("PosicaoSelect");

		// Tablets and phones get different layouts, and both must define layoutdados, spdata,
		// txData and llcorpo for the lookups below.
		if (TipoDevice.isTablet(activity)) {
			layout = (LinearLayout) inflater.inflate(R.layout.fragmenthorario, null);
		} else {
			layout = (LinearLayout) inflater.inflate(R.layout.fragmenthorario_smart, null);
		}	

		layoutdados = (LinearLayout) layout.findViewById(R.id.layoutdados);
		layoutdados.setVisibility(View.GONE);
		
		sp_valor = (Spinner) layout.findViewById(R.id.spdata);
		txData = (TextView) layout.findViewById(R.id.txData);
		sp_valor.setVisibility(View.VISIBLE);
		txData.setVisibility(View.VISIBLE);
		
		dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_year, Usuario.getInstance()
				.getArrayAnoLetivo());
		dataAdapter.setDropDownViewResource(R.layout.spinner_year);
		sp_valor.setAdapter(dataAdapter);
		// The initial selection is set before the listener is attached, so this call itself does
		// not reach the listener.
		sp_valor.setSelection(this.posicaoselect,false);
		// Reloads the schedule for the selected academic year
		sp_valor.setOnItemSelectedListener(new OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	
				// The spinner position is passed as the year index, and the fragment reference
				// goes along with it.
				ThreadHorarioProfessor threadHorarioProfessor = new ThreadHorarioProfessor(activity, position, FragmentHorarioProfessor.this);
				threadHorarioProfessor.start();
		    	
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});

		// First render uses the grade from the arguments, without waiting for a spinner selection.
		atualizaHorario(gradeaula);
		
		return layout;
	}
	
	public void atualizaHorario(GradeAula gradeaula)
	{
		// Clearing the container first means each call replaces the schedule instead of appending
		// a second copy.
		LinearLayout corpo = (LinearLayout) layout.findViewById(R.id.llcorpo);
		corpo.removeAllViews();
		
		ListView lv_aula = new ListView(activity);
		
		
		for (int i=0; i < gradeaula.getArraySemanaSize(); i++)
		{
			// A day with no classes gets no header and no rows.
			if (gradeaula.getSemana(i).getArrayAulaSize() == 0)
				continue;
			
			final LinearLayout layoutdia = new LinearLayout(activity);
			layoutdia.setOrientation(LinearLayout.VERTICAL);
			layoutdia.setBackgroundColor(getActivity().getResources().getColor(R.color.cinza_escuro_color));
			
			TextView txdia = new TextView(activity);
			txdia.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources()
					.getDimension(R.dimen.fontsizetextview));
			txdia.setTextColor(getActivity().getResources().getColor(R.color.default_color));
			txdia.setText(gradeaula.getSemana(i).getDia());
			txdia.setPadding(10, 10, 0, 10);
			
			layoutdia.addView(txdia);
			corpo.addView(layoutdia);
			
			for (int j=0; j < gradeaula.getSemana(i).getArrayAulaSize(); j++)
			{
				// Added after each class row; its dark background shows through the 1px top
				// padding as a thin divider line.
				LinearLayout margem_cinza = new LinearLayout(activity);
				margem_cinza.setOrientation(LinearLayout.HORIZONTAL);
				margem_cinza.setBackgroundColor(getActivity().getResources().getColor(R.color.cinza_escuro_color));
				margem_cinza.setPadding(0, 1, 0, 0);
				
				final LinearLayout layoutaula = new LinearLayout(activity);
				layoutaula.setOrientation(LinearLayout.HORIZONTAL);
				layoutaula.setPadding(0, 25, 0, 25);

				// Row shading alternates within each day: j = 0, 2, 4 use selector3 and j = 1, 3
				// use selector2, and it restarts at j = 0 for every day.
				if (j % 2 == 0) {
					layoutaula.setBackgroundResource(R.drawable.list_item_selector3);
				} else {
					layoutaula.setBackgroundResource(R.drawable.list_item_selector2);
				}

				// Time column and details column share the row through layout weights 4 and 2.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 4);
				final LinearLayout layouthorario = new LinearLayout(activity);
				layouthorario.setLayoutParams(params);
				layouthorario.setGravity(Gravity.CENTER);
				layouthorario.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 2);
				final LinearLayout layoutinf = new LinearLayout(activity);
				layoutinf.setLayoutParams(params1);
				layoutinf.setOrientation(LinearLayout.VERTICAL);
				
				TextView txhorario = new TextView(activity);
				txhorario.setText(gradeaula.getSemana(i).getAula(j).getHorario());
				txhorario.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources()
						.getDimension(R.dimen.fontsizetextview));
				txhorario.setGravity(Gravity.CENTER);
				txhorario.setTypeface(null, Typeface.BOLD);
				
				layouthorario.addView(txhorario);
				
				TextView txescola = new TextView(activity);
				txescola.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources()
						.getDimension(R.dimen.fontsizetextview));
				txescola.setPadding(20, 10, 10, 0);
				txescola.setText(gradeaula.getSemana(i).getAula(j).getEscola());
				txescola.setTypeface(null, Typeface.BOLD);
				
				layoutinf.addView(txescola);
				
				TextView txturma = new TextView(activity);
				txturma.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources()
						.getDimension(R.dimen.fontsizetextedit));
				txturma.setPadding(20, 10, 10, 0);
				txturma.setText(gradeaula.getSemana(i).getAula(j).getTurma());
				
				layoutinf.addView(txturma);
				
				TextView txdisciplina = new TextView(activity);
				txdisciplina.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources()
						.getDimension(R.dimen.fontsizetextedit));
				txdisciplina.setPadding(20, 10, 10, 10);
				txdisciplina.setText(gradeaula.getSemana(i).getAula(j).getDisciplina());
				
				layoutinf.addView(txdisciplina);
				
				TextView txtipoat = new TextView(activity);
				txtipoat.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources()
						.getDimension(R.dimen.fontsizetextedit));
				txtipoat.setPadding(20, 10, 10, 10);
				txtipoat.setText(gradeaula.getSemana(i).getAula(j).getTipoAt());
				
				layoutinf.addView(txtipoat);
				
				layoutaula.addView(layouthorario);
				layoutaula.addView(layoutinf);

				// Each class adds its row and then its divider, so a day with n classes adds one
				// header and 2n views to the container.
				corpo.addView(layoutaula);
				corpo.addView(margem_cinza);
			}
	
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Restores the title that onCreateView replaced with "Planejamento".
		actionBar.setTitle("Home");

	}
	

}
