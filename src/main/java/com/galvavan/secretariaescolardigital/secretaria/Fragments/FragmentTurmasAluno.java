/*
 * Shows a student's classes for one school year and, when a class is tapped, opens the screen for
 * the feature that asked for it. onCreateView reads three arguments: the first class list, a
 * requester code and a spinner position. It titles the action bar after the code and fills a year
 * spinner from Usuario's school years. Changing the year starts a ThreadTurmasAluno with the code,
 * the new position and this fragment; atualizaLista and limpaLista are the public ways to swap in
 * a new list or clear it. Tapping a class starts a timetable request or opens the detail screen,
 * each with the year the spinner shows.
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

import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadHorarioAulas;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadTurmasAluno;
import com.galvavan.secretariaescolardigital.secretaria.SubTelas.DetalheAlunoFreqOcorAval;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterSelecaoTurma;

import java.util.ArrayList;

public class FragmentTurmasAluno extends Fragment {


    private ListView list;
    private Activity activity;
    private Spinner sp_valor;
    private TextView txData;
    ArrayAdapter<String> dataAdapter;
    /**
     * Index into the school-year list that the spinner starts on, taken from the 'PosicaoSelect'
     * argument.
     */
    private int posicaoselect;
    private AdapterSelecaoTurma adapterturma;
    private ArrayList<Turma> arrayturma;
    private ActionBar actionBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       activity = getActivity();
        // Retaining the instance keeps activity, arrayturma and the adapters when the host
        // activity is recreated.
        setRetainInstance(true);

        // The arguments bundle must be present; this list is shown as given until the year is
        // changed.
        arrayturma = (ArrayList<Turma>) this.getArguments().getSerializable("arrayTurma");
        final int solicitante= this.getArguments().getInt("Solicitante");
        actionBar = activity.getActionBar();

        // Codes 0 to 3 give the titles for timetable, assessments, attendance and incidents; any
        // other code leaves the current title as it is.
        if (solicitante == 0) {
            if (actionBar != null) {
                actionBar.setTitle("Horário de Aula");
            }

        } else if (solicitante == 1) {
            if (actionBar != null) {
                actionBar.setTitle("Avaliações");
            }

        }else if (solicitante == 2) {
            if (actionBar != null) {
                actionBar.setTitle("Frequência");
            }

        }else if (solicitante == 3) {
            if (actionBar != null) {
                actionBar.setTitle("Ocorrência");
            }

        }

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragmentdefaultlista,null);
        sp_valor=(Spinner) layout.findViewById(R.id.spdata);
        txData=(TextView)layout.findViewById(R.id.txData);
        sp_valor.setVisibility(View.VISIBLE);
        txData.setVisibility(View.VISIBLE);
        posicaoselect=this.getArguments().getInt("PosicaoSelect");


        // The spinner entries are the user's school-year strings, so a spinner position is also an
        // index into that list.
        dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_year, Usuario.getInstance().getArrayAnoLetivo());
        dataAdapter.setDropDownViewResource(R.layout.spinner_year);
        sp_valor.setAdapter(dataAdapter);

        // Passing false selects without animation; posicaoselect must lie within the size of the
        // year list.
        sp_valor.setSelection(posicaoselect, false);

        LinearLayout corpo = (LinearLayout)layout.findViewById(R.id.laycorpofrequencia);
        TextView titulo = (TextView)layout.findViewById(R.id.textViewTitulo);
        titulo.setText("Seleção de Turma");
        TextView subtitulo = (TextView)layout.findViewById(R.id.txsubtitulo);
        subtitulo.setText("Selecione a Turma:");

        list = new ListView(activity);
        adapterturma = new AdapterSelecaoTurma(activity,arrayturma);
        list.setAdapter(adapterturma);
        corpo.addView(list);

        sp_valor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {

                // The thread gets the spinner position, not the year text, together with the
                // requester code and this fragment itself.
                ThreadTurmasAluno threadTurma = new ThreadTurmasAluno(activity, solicitante, position, FragmentTurmasAluno.this);
                threadTurma.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                view.setSelected(true);
                Turma turma = adapterturma.getItem(position);



                // Code 0 requests the class timetable for the shown year; codes 1 to 3 all open
                // DetalheAlunoFreqOcorAval, passing the code through, with the logged-in user's id
                // as the student.
                if (solicitante == 0) {
                    ThreadHorarioAulas thread = new ThreadHorarioAulas(activity,turma,sp_valor.getSelectedItem().toString());
                    thread.start();

                } else {
                    Aluno aluno = new Aluno(Usuario.getInstance().getId());
                    DetalheAlunoFreqOcorAval alunotelas = new DetalheAlunoFreqOcorAval(activity, turma, aluno, solicitante, sp_valor.getSelectedItem().toString(), true);
                }

            }
        });



        return layout;
    }

    public void atualizaLista(ArrayList<Turma> arrayTurma){
        // Builds a fresh adapter instead of changing the old one, so later taps read classes from
        // the new list.
        adapterturma = new AdapterSelecaoTurma(activity,arrayTurma);
        list.setAdapter(adapterturma);
    }

    public void limpaLista(){
        // Only the view is emptied; adapterturma still holds the last list.
        list.setAdapter(null);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts back the 'Home' title when the view goes away, undoing the title set in
        // onCreateView.
        actionBar.setTitle("Home");
    }
}
