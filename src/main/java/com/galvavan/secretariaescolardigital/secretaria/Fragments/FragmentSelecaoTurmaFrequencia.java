/*
 * Shows the teacher's classes for attendance (frequência) with a school-year spinner, in launch
 * mode (Solicitante 0) or consult mode. onCreate stores today's date, and in launch mode
 * onCreateView formats it once into data. A class click then hands data and the chosen class to
 * AlertData's date dialog. In consult mode, a click starts ThreadConsFrequenciaAno with the
 * spinner's year parsed as an integer. Changing the year starts ThreadSelecaoTurmaConsFreq when
 * Solicitante is 1 and ThreadSelecaoTurma otherwise, each handed this fragment; atualizaLista
 * replaces the list and needs onCreateView to have run first.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.Activity;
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
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadConsFrequenciaAno;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadSelecaoTurma;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadSelecaoTurmaConsFreq;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterSelecaoTurma;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertData;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentSelecaoTurmaFrequencia extends Fragment implements Idata {
    /**
     * Date parts set by onCreate through setData; mes is zero-based.
     */
    private int ano, dia, mes;
    private Activity activity;
    private ListView list;
    private AdapterSelecaoTurma adapterturma;
    private ActionBar actionBar;
    private ArrayList<Turma> arrayturma;
    /**
     * Formatted date handed to the date dialog; assigned only in launch mode, the only path that
     * reads it, and null otherwise.
     */
    private String data;
    /**
     * Builds the date dialog opened on a class click in launch mode; created anew in each
     * onCreateView.
     */
    private AlertData alert;
    private EditText eddata;
    private Spinner sp_valor;
    private int posicaoselect;
    private ArrayAdapter<String> dataAdapter;
    private TextView txData;
    /**
     * Mode from the "Solicitante" argument, kept in a field for the spinner listener; 0 when the
     * argument is missing.
     */
    private int solicitante;

    /**
     * Builds the screen: the title and spinner set up by mode, a date row that is added but hidden
     * in both modes, the class list and the two listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = getActivity();
        setRetainInstance(true);
        actionBar = activity.getActionBar();
        actionBar.setTitle("Frequência");
        solicitante = getArguments().getInt("Solicitante");
        alert = new AlertData();
        arrayturma = (ArrayList<Turma>) getArguments().getSerializable("arrayTurma");
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragmentdefaultlista,null);
        LinearLayout layouttopo = (LinearLayout) layout.findViewById(R.id.laytoposelectturma);
        LinearLayout corpo = (LinearLayout) layout.findViewById(R.id.laycorpofrequencia);
        TextView txtitulo = (TextView) layout.findViewById(R.id.textViewTitulo);
        TextView txsubtitulo = (TextView) layout.findViewById(R.id.txsubtitulo);
        txsubtitulo.setText("Selecione a Turma:");

        int espacamento = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                        .getDisplayMetrics()));
        LinearLayout layoutdata = new LinearLayout(activity);
        layoutdata.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layoutdata.setOrientation(LinearLayout.VERTICAL);
        layoutdata.setPadding(0, 0, 0, 0);

        int espacamentoTexto = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                        .getDisplayMetrics()));
        TextView txdata = new TextView(activity);
        txdata.setText("Selecione a Data de Lançamento:");
        txdata.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextsecundario));
        txdata.setPadding(0, 11, 0, 0);

        layoutdata.addView(txdata);

        int widhteddata = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(
                        R.dimen.widhteddata), getResources()
                        .getDisplayMetrics()));
        int heighteddata = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(
                        R.dimen.heighteddata), getResources()
                        .getDisplayMetrics()));
        // Converts dp to pixels for the date field's padding; at density 2.0, 15 dp gives 30 px.
        int padlefteddata = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
                        .getDisplayMetrics()));
        int padtopeddata = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                        .getDisplayMetrics()));
        int padrighteddata = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                        .getDisplayMetrics()));

        eddata = new EditText(activity);
        eddata.setBackgroundResource(R.drawable.btdata);
        eddata.setLayoutParams(new ViewGroup.LayoutParams(widhteddata,
                heighteddata));
        eddata.setPadding(padlefteddata, padtopeddata, padrighteddata, 0);
        eddata.setTextColor(Color.parseColor("#000000"));
        eddata.setFocusable(false);
        eddata.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextview));
        sp_valor = (Spinner) layout.findViewById(R.id.spdata);
        txData = (TextView) layout.findViewById(R.id.txData);
        layoutdata.addView(eddata);
        // Both branches hide the date row and show the spinner; only launch mode computes data.
        if(solicitante == 0){
            txtitulo.setText("Lançamento de Frequência");
            layoutdata.setVisibility(View.GONE);
            sp_valor.setVisibility(View.VISIBLE);
            txData.setVisibility(View.VISIBLE);

            posicaoselect = getArguments().getInt("PosicaoSelect");

            // Creating adapter for spinner
            dataAdapter = new ArrayAdapter<>(activity, R.layout.spinner_year, Usuario.getInstance().getArrayAnoLetivo());

            // Drop down layout style
            dataAdapter.setDropDownViewResource(R.layout.spinner_year);

            // attaching data adapter to spinner
            sp_valor.setAdapter(dataAdapter);
            // Selects the position passed in, without animation, before the listener is attached.
            sp_valor.setSelection(posicaoselect, false);
            // Formats the date stored by onCreate, which runs first; with dia 7, mes 2 and ano
            // 2014 this gives "07/03/2014".
            data = getData();
        }else{
            txtitulo.setText("Consulta de Frequência");
            layoutdata.setVisibility(View.GONE);
            sp_valor.setVisibility(View.VISIBLE);
            txData.setVisibility(View.VISIBLE);
            posicaoselect = getArguments().getInt("PosicaoSelect");

            // Creating adapter for spinner
            dataAdapter = new ArrayAdapter<>(activity, R.layout.spinner_year, Usuario.getInstance().getArrayAnoLetivo());

            // Drop down layout style
            dataAdapter.setDropDownViewResource(R.layout.spinner_year);

            // attaching data adapter to spinner
            sp_valor.setAdapter(dataAdapter);
            sp_valor.setSelection(posicaoselect, false);

        }
        // The date row is attached to the top area even though both modes hide it.
        layouttopo.addView(layoutdata);

        list = new ListView(activity);
        adapterturma = new AdapterSelecaoTurma(activity, arrayturma);
        list.setAdapter(adapterturma);
        corpo.addView(list);

        sp_valor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Consult is tested as 1 here, while the title and the click handler test for 0,
                // so a value other than 0 or 1 gets the consult title and click path but the
                // launch reload.
                if(solicitante == 1){
                    ThreadSelecaoTurmaConsFreq threadSelecaoTurmaConsFreq = new ThreadSelecaoTurmaConsFreq(activity,0,position,FragmentSelecaoTurmaFrequencia.this);
                    threadSelecaoTurmaConsFreq.start();
                }else{
                    ThreadSelecaoTurma threadSelecaoTurma = new ThreadSelecaoTurma(activity, 3, position, FragmentSelecaoTurmaFrequencia.this);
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
                Turma turma =  adapterturma.getItem(position);
                // Reads the argument again rather than the field; both hold the same value.
                if ((getArguments().getInt("Solicitante") == 0)) {

                    // Opens the dialog that AlertData builds from the formatted date, this
                    // fragment and the chosen class.
                    alert.constroeData(activity, data, FragmentSelecaoTurmaFrequencia.this, turma).show();

                }else{
                    // The year entry must be a plain integer string, or parseInt throws
                    // NumberFormatException; getSelectedItem gives null when nothing is selected.
                    ThreadConsFrequenciaAno thread = new ThreadConsFrequenciaAno(activity,turma,Integer.parseInt(sp_valor.getSelectedItem().toString()));
                    thread.start();
                }
            }
        });
        return layout;
    }

    /**
     * Runs before onCreateView, so today's date is stored before launch mode formats it. With the
     * instance retained, it does not run again on a configuration change, so the date stays the
     * one from first creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, matching getData's +1: March gives 2 here and "03" there.
        setData(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));

    }

    /**
     * Stores the date parts unchanged; Idata callers must pass a zero-based month.
     */
    @Override
    public void setData(int dia, int mes, int ano) {
        this.dia = dia;
        this.mes = mes;
        this.ano = ano;
    }

    /**
     * Builds dd/MM/yyyy, zero-padding a one-digit day or month; dia 9 and mes 11 give "09/12/"
     * followed by the year.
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

    /**
     * Replaces the adapter with one over the new list; it needs list and activity from
     * onCreateView and, as it changes a view, the main thread.
     */
    public void atualizaLista(ArrayList<Turma> turmaArrayList){
        adapterturma = new AdapterSelecaoTurma(activity, turmaArrayList);
        list.setAdapter(adapterturma);
    }


    /**
     * Sets the action-bar title back to "Home" when the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        actionBar.setTitle("Home");
    }
}
