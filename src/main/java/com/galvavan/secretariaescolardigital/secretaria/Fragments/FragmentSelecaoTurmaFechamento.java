/*
 * Shows the teacher's classes for the closing step (fechamento), with a school-year spinner above
 * the list, in one of two modes read from the "Solicitante" argument: 0 launches a closing, and
 * any other value consults one. Picking a year starts a ThreadSelecaoTurma that is handed this
 * fragment, and atualizaLista is the method that swaps in a new class list. In launch mode,
 * clicking a class opens a dialog of ten periods, and picking one starts ThreadCadFechamento. In
 * consult mode, a click starts ThreadConsFechamento at once. onCreateView has to run before
 * atualizaLista, since it sets list and activity.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Idata;
import com.galvavan.secretariaescolardigital.secretaria.Models.PeriodoFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadCadFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadConsFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadSelecaoTurma;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterSelecaoTurma;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertData;

import java.util.ArrayList;

/**
 * Esse Fragmento e responsavel por mostrar as turmas do professor onde serao lançados o fechamento.
 * Esse Fragmento tambem é responsavel por mostrar os fechamento ja consolidados.
 */
public class FragmentSelecaoTurmaFechamento extends Fragment implements Idata {
    /**
     * Date parts written by setData and read by getData; mes is zero-based, since getData adds 1
     * before printing it.
     */
    private int ano, dia, mes;
    /**
     * Host activity, captured in onCreateView and used for the views, adapters and threads created
     * there.
     */
    private Activity activity;
    private ListView list;
    /**
     * Adapter behind the class list; atualizaLista replaces it, and the click handler reads rows
     * from this field, so a click maps to the list currently shown.
     */
    private AdapterSelecaoTurma adapterturma;
    private ActionBar actionBar;
    private ArrayList<Turma> arrayturma;
    private EditText eddata;
    private Spinner sp_valor;
    /**
     * Spinner adapter over Usuario's year list; spinner positions index that same list, which the
     * click handlers rely on when they look the year up by position.
     */
    ArrayAdapter<String> dataAdapter;
    private TextView txData;
    /**
     * Initial spinner position, taken from the "PosicaoSelect" argument; it must be a valid index
     * into the year list.
     */
    private int posicaoselect;
    private AlertData alert;
    /**
     * Dialog shown in launch mode; kept in a field so the period list's click handler, which is
     * built before the dialog exists, can cancel it.
     */
    private AlertDialog alertdialog;


    /**
     * Builds the screen from fragmentdefaultlista, sets the title by mode, fills the year spinner
     * and the class list, wires their listeners and returns the inflated root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = getActivity();
        // Keeps this instance across configuration changes, so fields such as alertdialog survive,
        // while onCreateView still runs again and rebuilds every view.
        setRetainInstance(true);
        actionBar = activity.getActionBar();
        actionBar.setTitle("Avaliação");
        // Final so the anonymous listeners below can capture it; a missing argument reads as 0,
        // which means launch mode.
        final int solicitante = getArguments().getInt("Solicitante");
        arrayturma = (ArrayList<Turma>) getArguments().getSerializable("arrayTurma");

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragmentdefaultlista,null);
        LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.laytoposelectturma);
        LinearLayout corpo = (LinearLayout) layout.findViewById(R.id.laycorpofrequencia);
        TextView txtitulo = (TextView) layout.findViewById(R.id.textViewTitulo);
        // Only 0 gives the launch title; any other value is treated as consult.
        if(solicitante == 0){
            txtitulo.setText("Lançamento de Fechamento");
        }else{
            txtitulo.setText("Consulta de Fechamento");
        }
        TextView txsubtitulo = (TextView) layout.findViewById(R.id.txsubtitulo);
        txsubtitulo.setText("Selecione a Turma:");

        LinearLayout layoutdata = new LinearLayout(activity);
        layoutdata.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layoutdata.setOrientation(LinearLayout.VERTICAL);
        layoutdata.setPadding(20, 0, 20, 20);

        TextView txdata = new TextView(activity);
        txdata.setText("Selecione o Ano Letivo");
        txdata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        txdata.setPadding(0, 0, 0, 10);
        layoutdata.addView(txdata);

        // Converts dp sizes to pixels with the screen density and truncates; at density 2.0, 183
        // dp gives 366 px and 30 dp gives 60 px.
        int larguraeddata = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 183, getResources().getDisplayMetrics()));
        int alturaeddata = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        int padlefteddata = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));
        int padtopeddata = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        int padrighteddata = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));

        eddata = new EditText(activity);
        eddata.setBackgroundResource(R.drawable.btdata);
        eddata.setLayoutParams(new ViewGroup.LayoutParams(larguraeddata, alturaeddata));
        eddata.setPadding(padlefteddata, padtopeddata, padrighteddata, 0);
        eddata.setTextColor(Color.parseColor("#000000"));
        // Not focusable, so the keyboard cannot change the year text.
        eddata.setFocusable(false);
        eddata.setText("2014");
        layoutdata.addView(eddata);

        sp_valor = (Spinner) layout.findViewById(R.id.spdata);
        txData = (TextView) layout.findViewById(R.id.txData);
        // The spinner and its label live in the shared layout and are made visible here.
        sp_valor.setVisibility(View.VISIBLE);
        txData.setVisibility(View.VISIBLE);
        posicaoselect = getArguments().getInt("PosicaoSelect");

        // Creating adapter for spinner
        dataAdapter = new ArrayAdapter<>(activity, R.layout.spinner_year, Usuario.getInstance().getArrayAnoLetivo());

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_year);

        // attaching data adapter to spinner
        sp_valor.setAdapter(dataAdapter);

        // Passing false selects without animation; this runs before the listener below is
        // attached.
        sp_valor.setSelection(posicaoselect, false);

        list = new ListView(activity);
        adapterturma = new AdapterSelecaoTurma(activity, arrayturma);
        list.setAdapter(adapterturma);
        corpo.addView(list);




        sp_valor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The mode passed is 5 for launch and 6 for every other solicitante value, not the
                // raw value.
                if(solicitante == 0){
                    ThreadSelecaoTurma threadSelecaoTurma = new ThreadSelecaoTurma(activity,5,position,FragmentSelecaoTurmaFechamento.this);
                    threadSelecaoTurma.start();
                }else{
                    ThreadSelecaoTurma threadSelecaoTurma = new ThreadSelecaoTurma(activity,6,position,FragmentSelecaoTurmaFechamento.this);
                    threadSelecaoTurma.start();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                view.setSelected(true);
                // Reads from the current adapter, so after atualizaLista the position refers to
                // the new list.
                final Turma turma =  adapterturma.getItem(position);
                if (solicitante == 0){
                    // The dialog is created and stored before it is shown, because the period
                    // list's click handler cancels whatever alertdialog holds.
                    alertdialog = constroeAlertFechamento(turma).create();
                    alertdialog.show();
                }else{
                    // The year is the year-list entry at the spinner's position; with no
                    // selection, the position is -1 and get throws.
                    ThreadConsFechamento t = new ThreadConsFechamento(activity, turma,Usuario.getInstance().getArrayAnoLetivo().get(sp_valor.getSelectedItemPosition()));
                    t.start();
                }
            }
        });

        return layout;
    }


    /**
     * Swaps in a new adapter instead of changing the old one; list and activity must already be
     * set by onCreateView, and as it touches a view it must run on the main thread.
     */
    public void atualizaLista(ArrayList<Turma> turmaArrayList){
        adapterturma = new AdapterSelecaoTurma(activity, turmaArrayList);
        list.setAdapter(adapterturma);
    }
    @Override
    public void setData(int dia, int mes, int ano) {
        this.dia = dia;
        this.mes = mes;
        this.ano = ano;
    }

    /**
     * Formats the stored date as dd/MM/yyyy, padding a one-digit day or month with a leading zero
     * and printing the year as is. For example, dia 5, mes 0, ano 2014 gives "05/01/2014", and dia
     * 12, mes 10 gives "12/11/2014".
     */
    public String getData() {
        String dia = String.valueOf(this.dia);
        String mes = String.valueOf(this.mes+1);
        String ano = String.valueOf(this.ano);
        String diaformat = "";
        String mesformat = "";
        if(dia.length() == 1){
            diaformat = diaformat+"0"+dia;
        }else{
            diaformat = dia;
        }
        if(mes.length() == 1){
            mesformat = mesformat+"0"+mes;
        }else{
            mesformat = mes;
        }
        return diaformat+"/"+mesformat+"/"+ano;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        actionBar.setTitle("Home");
    }

    /**
     * Returns a builder, not a dialog: the caller has to create the dialog and store it in
     * alertdialog before a period is tapped, since the tap handler cancels that field. The ten
     * periods are rebuilt on every call and captured by the handler.
     */
    public AlertDialog.Builder constroeAlertFechamento(final Turma turma) {

        // Fixed period list whose second constructor argument runs 1 to 10 in list order; a row
        // position picks the entry at the same index.
        final ArrayList<PeriodoFechamento> arrayperiodofechamento = new ArrayList<>();
        arrayperiodofechamento.add(new PeriodoFechamento(1, 1, "Primeiro Bimestre"));
        arrayperiodofechamento.add(new PeriodoFechamento(1, 2, "Segundo Bimestre"));
        arrayperiodofechamento.add(new PeriodoFechamento(1, 3, "Terceiro Bimestre"));
        arrayperiodofechamento.add(new PeriodoFechamento(1, 4, "Quarto Bimestre"));
        arrayperiodofechamento.add(new PeriodoFechamento(0, 5, "Conselho Primeiro Bimestre"));
        arrayperiodofechamento.add(new PeriodoFechamento(0, 6, "Conselho Segundo Bimestre"));
        arrayperiodofechamento.add(new PeriodoFechamento(0, 7, "Conselho Terceiro Bimestre"));
        arrayperiodofechamento.add(new PeriodoFechamento(0, 8, "Conselho Quarto Bimestre"));
        arrayperiodofechamento.add(new PeriodoFechamento(1, 9, "Final"));
        arrayperiodofechamento.add(new PeriodoFechamento(0, 10, "Conselho Final"));

        ListView listfechamento = new ListView(getActivity());
        listfechamento.setAdapter(new AdapterFechamento(arrayperiodofechamento, getActivity()));
        listfechamento.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the chosen period together with the year chosen in the spinner.
                ThreadCadFechamento t = new ThreadCadFechamento(getActivity(), turma, arrayperiodofechamento.get(position),Usuario.getInstance().getArrayAnoLetivo().get(sp_valor.getSelectedItemPosition()));
                t.start();
                // Closes the dialog after the thread has been started; cancelling the dialog does
                // not stop that thread.
                alertdialog.cancel();
            }
        });
        // The builder uses the activity captured in onCreateView, so this method must be called
        // after it.
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
        alertbuilder.setTitle("Selecione um Tipo");
        alertbuilder.setView(listfechamento);


        return alertbuilder;
    }

}
