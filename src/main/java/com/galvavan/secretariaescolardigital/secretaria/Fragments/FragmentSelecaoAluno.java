/*
 * Shows the student list for one of six lookups, chosen by the "Solicitante" argument, with a
 * school-year spinner above it. onCreateView reads the students and the starting year position
 * from the arguments and sets the title. It then builds the list and attaches two listeners.
 * Changing the year starts a ThreadSelecaoAluno that receives this fragment. Tapping a student
 * starts the thread or detail screen that matches the request code. atualizaLista swaps in a new
 * student list, and the action bar title goes back to "Home" when the view is destroyed.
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
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadDadosAluno;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadHorarioAulas;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadSelecaoAluno;
import com.galvavan.secretariaescolardigital.secretaria.SubTelas.DetalheAlunoFreqOcorAval;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterRespAluno;

import java.util.ArrayList;

public class FragmentSelecaoAluno extends Fragment {

    private Activity activity;
    private ListView list;
    /**
     * Students shown in the list; onItemClick indexes into it by row position, so it must hold the
     * same contents as the adapter.
     */
    private ArrayList<Aluno> arrayaluno;
    private AdapterRespAluno adapterRespAluno;
    private ActionBar actionBar;
    private Spinner sp_valor;
    private ArrayAdapter<String> dataAdapter;
    private TextView txData;
    /**
     * Index into the school-year list of the spinner's starting item, read from the
     * "PosicaoSelect" argument.
     */
    private int posicaoselect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu callbacks.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        // Unchecked cast: the caller must store an ArrayList of Aluno under "arrayAluno", or a
        // ClassCastException is raised when an element is read.
        arrayaluno = (ArrayList<Aluno>) this.getArguments().getSerializable("arrayAluno");
        final int solicitante = getArguments().getInt("Solicitante");
        String titulo = "";
        actionBar = activity.getActionBar();

        // Request codes 0 to 5 each pick a title; any other value leaves the title empty, and a
        // tap on a student then does nothing.
        if(solicitante == 0)
            titulo = "Dados do Aluno";
        else if(solicitante == 1)
            titulo = "Horário de Aula";
        else if(solicitante == 2)
            titulo = "Consulta Avaliação";
        else if(solicitante == 3)
            titulo = "Consulta Frequência";
        else if(solicitante == 4)
            titulo = "Consulta Notificações";
        else if(solicitante == 5)
            titulo =  "Consulta Ocorrências";

        // getActivity().getActionBar() returns null when the host has no action bar, so the title
        // is set only when one exists.
        if(actionBar!=null)
            actionBar.setTitle(titulo);

        // Inflated against container with attachToRoot false, so the parent's layout params apply
        // but the fragment manager does the attaching.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragmentdefaultlista,container,false);

        sp_valor = (Spinner)layout.findViewById(R.id.spdata);
        txData = (TextView)layout.findViewById(R.id.txData);

        sp_valor.setVisibility(View.VISIBLE);
        txData.setVisibility(View.VISIBLE);

        posicaoselect = this.getArguments().getInt("PosicaoSelect");

        // Years come from the Usuario singleton's school-year list, so posicaoselect must be a
        // valid index into that list.
        dataAdapter = new ArrayAdapter<>(activity,R.layout.spinner_year,Usuario.getInstance().getArrayAnoLetivo());
        dataAdapter.setDropDownViewResource(R.layout.spinner_year);
        sp_valor.setAdapter(dataAdapter);
        // Passing false makes the selection without animation.
        sp_valor.setSelection(posicaoselect,false);

        LinearLayout corpo = (LinearLayout)layout.findViewById(R.id.laycorpofrequencia);

        TextView txtitulo = (TextView) layout.findViewById(R.id.textViewTitulo);
        txtitulo.setText(titulo);

        TextView txsubtitulo = (TextView) layout.findViewById(R.id.txsubtitulo);
        txsubtitulo.setText("Selecione o Aluno:");

        list = new ListView(activity);
        adapterRespAluno = new AdapterRespAluno(activity,arrayaluno);
        list.setAdapter(adapterRespAluno);
        list.setSelection(getArguments().getInt("PosicaoSelect"));
        corpo.addView(list);


        // Each year change starts a new background request that receives the request code, the
        // chosen year index and this fragment.
        sp_valor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ThreadSelecaoAluno threadSelecaoAluno = new ThreadSelecaoAluno(activity,solicitante,sp_valor.getSelectedItemPosition(),FragmentSelecaoAluno.this);
                threadSelecaoAluno.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                view.setSelected(true);
                Aluno aluno = arrayaluno.get(pos);

                // The Turma is built only from the tapped student's school, class, teaching type
                // and enrollment fields, so each per-student screen gets its class context from
                // that row.
                Turma turma = new Turma(aluno.getCodigoescola(),aluno.getDescricaoturma(),aluno.getCodigoturma(),aluno.getNomeescola(),aluno.getNometipoensino(),aluno.getCodigomatricula(),aluno.getCodigotipoensino());
                // Codes 1, 2 and 3 pass the spinner's current year label along; codes 2, 3 and 5
                // hand 1, 2 and 3 to DetalheAlunoFreqOcorAval, and code 5 uses its constructor
                // without a year.
                switch(solicitante){
                    //Dados do Aluno
                    case 0:
                        ThreadDadosAluno threadDadosAluno = new ThreadDadosAluno(activity,aluno.getCodigo());
                        threadDadosAluno.start();
                        break;
                    //Horário de Aulas
                    case 1:
                        ThreadHorarioAulas threadHorarioAulas = new ThreadHorarioAulas(activity,turma,aluno,sp_valor.getSelectedItem().toString());
                        threadHorarioAulas.start();
                        break;
                    //Consulta Avaliação
                    case 2:
                        DetalheAlunoFreqOcorAval instAval = new DetalheAlunoFreqOcorAval(activity,turma,aluno,1,sp_valor.getSelectedItem().toString(),true);
                        break;
                    //Consulta Frequência
                    case 3:
                        DetalheAlunoFreqOcorAval instFreq = new DetalheAlunoFreqOcorAval(activity,turma,aluno,2,sp_valor.getSelectedItem().toString(),true);
                        break;
                    //Notificações
                    case 4:
                        // Notifications have no action, so a tap here is ignored.
                        break;
                    //Ocorrências
                    case 5:
                        DetalheAlunoFreqOcorAval instOcr = new DetalheAlunoFreqOcorAval(activity,turma,aluno,3,true);
                        break;
                }
            }
        });

        return layout;
    }


    public void atualizaLista(ArrayList<Aluno>arrayAluno){
        // Replacing arrayaluno together with the adapter keeps arrayaluno.get(pos) in onItemClick
        // pointing at the row that was actually tapped.
        this.arrayaluno = arrayAluno;
        adapterRespAluno = new AdapterRespAluno(activity,arrayAluno);
        list.setAdapter(adapterRespAluno);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts the home title back when this screen's view goes away.
        actionBar.setTitle("Home");
    }



}
