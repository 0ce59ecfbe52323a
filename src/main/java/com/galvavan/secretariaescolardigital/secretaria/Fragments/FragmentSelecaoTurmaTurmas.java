/*
 * Shows the teacher's classes with a school-year spinner for browsing classes, with no mode
 * argument. Picking a year starts ThreadSelecaoTurma in mode 0 with the spinner position, handing
 * it this fragment, and atualizaLista swaps in a new class list. That swap needs onCreateView to
 * have run first. Clicking a class starts ThreadListarAlunosTurma for the class taken from the
 * current adapter.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListarAlunosTurma;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadSelecaoTurma;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterSelecaoTurma;

import java.util.ArrayList;

public class FragmentSelecaoTurmaTurmas extends Fragment {
    private Activity activity;
    private ListView list;
    /**
     * Replaced by atualizaLista; the click handler reads from this field, so positions match the
     * list on screen.
     */
    private AdapterSelecaoTurma adapterturma;
    private ActionBar actionBar;
    private ArrayList<Turma> arrayturma;
    /**
     * Year spinner over Usuario's year list; its position is what the reload thread receives.
     */
    private Spinner spdata;
    private int posicaoselect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = getActivity();
        // Keeps the instance across configuration changes, while views are still rebuilt in
        // onCreateView.
        setRetainInstance(true);
        actionBar = activity.getActionBar();
        actionBar.setTitle("Seleção de Turmas");
        arrayturma = (ArrayList<Turma>) getArguments().getSerializable("arrayTurma");

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragmentdefaultlista,null);
        LinearLayout corpo = (LinearLayout) layout.findViewById(R.id.laycorpofrequencia);
        TextView txtitulo = (TextView) layout.findViewById(R.id.textViewTitulo);
        txtitulo.setText("Turmas");

        TextView txsubtitulo = (TextView) layout.findViewById(R.id.txsubtitulo);
        txsubtitulo.setText("Selecione a Turma:");

        spdata = (Spinner) layout.findViewById(R.id.spdata);
        spdata.setVisibility(View.VISIBLE);
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.spinner_year, Usuario.getInstance().getArrayAnoLetivo());
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_year);
        // attaching data adapter to spinner
        spdata.setAdapter(dataAdapter);

        // Starts at the first year, not at a "PosicaoSelect" argument as the other selection
        // screens do.
        spdata.setSelection(0, false);




        list = new ListView(activity);
        adapterturma = new AdapterSelecaoTurma(activity, arrayturma);
        list.setAdapter(adapterturma);
        corpo.addView(list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {


                view.setSelected(true);
                // Looks the class up in the current adapter, so after atualizaLista the position
                // refers to the new list.
                Turma turma =  adapterturma.getItem(position);
                ThreadListarAlunosTurma t = new ThreadListarAlunosTurma(activity,turma);
                t.start();
            }
        });

        spdata.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each year change starts a new thread with mode 0 and the chosen position.
                ThreadSelecaoTurma threadselecaoturma = new ThreadSelecaoTurma(activity,0,position,FragmentSelecaoTurmaTurmas.this);
                threadselecaoturma.start();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return layout;
    }

    /**
     * Replaces the adapter; list and activity must already be set, and the call must come on the
     * main thread since it changes a view.
     */
    public void atualizaLista(ArrayList<Turma> turmaArrayList){
        adapterturma = new AdapterSelecaoTurma(activity, turmaArrayList);
        list.setAdapter(adapterturma);
    }
    /**
     * Resets the action-bar title to "Home" when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        actionBar.setTitle("Home");
    }

}
