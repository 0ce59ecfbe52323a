/*
 * Lists classes under a school-year spinner so one can be picked for entering assessments
 * ("Solicitante" 0) or consulting them (any other value). Changing the year starts a
 * ThreadSelecaoTurma with request code 2 or 4 and this fragment. atualizaLista replaces the list's
 * adapter with new classes. Tapping a class opens an AlertSelecaoAvaliacao dialog for that class,
 * the year parsed from the spinner and the request code. Through Idata, setData stores a day, a
 * zero-based month and a year, which getData formats as dd/MM/yyyy.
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
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadSelecaoTurma;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterSelecaoTurma;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertData;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSelecaoAvaliacao;

import java.util.ArrayList;

public class FragmentSelecaoTurmaAvaliacao extends Fragment implements Idata {

    private Activity activity;
    private ListView list;
    /**
     * Classes from the "arrayTurma" argument; only used for the first adapter, since clicks read
     * from whatever adapter is current.
     */
    private ArrayList<Turma> arrayturma;

    private AdapterSelecaoTurma adapterturma;
    private ActionBar actionBar;
    private EditText eddata;
    /**
     * Date parts stored by setData; mes is zero-based, as getData adds one to it.
     */
    private int mes,dia,ano;
    private AlertData alert;
    private Spinner sp_valor;
    private TextView txData;
    private int posicaoselect;

    ArrayAdapter<String> dataAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        activity = getActivity();

        // Keeps this fragment instance across configuration changes, so its fields outlive a
        // recreated activity.
        setRetainInstance(true);

        actionBar = activity.getActionBar();
        actionBar.setTitle("Avaliação");

        final int solicitante = this.getArguments().getInt("Solicitante");
        // Unchecked cast: the caller must store an ArrayList of Turma under "arrayTurma".
        arrayturma = (ArrayList<Turma>) this.getArguments().getSerializable("arrayTurma");

        // Inflated with a null root, so layout params declared on the root element of
        // fragmentdefaultlista are not applied.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragmentdefaultlista,null);

        LinearLayout layoutTopo = (LinearLayout)layout.findViewById(R.id.laytoposelectturma);

        LinearLayout corpo = (LinearLayout)layout.findViewById(R.id.laycorpofrequencia);

        TextView txtitulo = (TextView) layout.findViewById(R.id.textViewTitulo);

        // Only request code 0 gets the entry title; every other value gets the consultation title.
        if(solicitante == 0) {
            txtitulo.setText("Lançamento de Avaliação");
        }
        else
            txtitulo.setText("Consulta de Avaliação");

        TextView txsubtitulo = (TextView) layout.findViewById(R.id.txsubtitulo);
        txsubtitulo.setText("Selecione a Turma:");

        LinearLayout layoutdata = new LinearLayout(activity);
        layoutdata.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        layoutdata.setOrientation(LinearLayout.VERTICAL);
        layoutdata.setPadding(20,0,20,20);

        TextView txdata = new TextView(activity);
        txdata.setText("Selecione o Ano Letivo");
        txdata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        txdata.setPadding(0,0,0,10);

        layoutdata.addView(txdata);

        // Sizes are given in dp and converted to pixels for the screen density; at density 2.0,
        // 183 dp becomes 366 px and 30 dp becomes 60 px.
        int larguraeddata = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 183f, getResources().getDisplayMetrics());
        int alturaeddata = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
        int padlefteddata = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, getResources().getDisplayMetrics());
        int padtopeddata = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());
        int padrighteddata = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());

        eddata = new EditText(activity);
        eddata.setBackgroundResource(R.drawable.btdata);
        eddata.setLayoutParams(new ViewGroup.LayoutParams(larguraeddata, alturaeddata));
        eddata.setPadding(padlefteddata, padtopeddata, padrighteddata, 0);
        eddata.setTextColor(Color.parseColor("#000000"));
        // Not focusable, so the field cannot be typed into directly.
        eddata.setFocusable(false);
        eddata.setText("2014");
        layoutdata.addView(eddata);

        sp_valor = (Spinner)layout.findViewById(R.id.spdata);

        txData = (TextView)layout.findViewById(R.id.txData);

        sp_valor.setVisibility(View.VISIBLE);
        txData.setVisibility(View.VISIBLE);

        posicaoselect = this.getArguments().getInt("PosicaoSelect");

        dataAdapter = new ArrayAdapter<>(activity,R.layout.spinner_year,Usuario.getInstance().getArrayAnoLetivo());
        dataAdapter.setDropDownViewResource(R.layout.spinner_year);
        sp_valor.setAdapter(dataAdapter);
        // Starts on the year index passed in the arguments, selected without animation.
        sp_valor.setSelection(posicaoselect,false);

        list = new ListView(activity);
        adapterturma = new AdapterSelecaoTurma(activity,arrayturma);
        list.setAdapter(adapterturma);
        corpo.addView(list);

        // Entry (solicitante 0) sends request code 2 and consultation sends 4; i is the selected
        // year's index in the school-year list.
        sp_valor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(solicitante == 0){
                    ThreadSelecaoTurma threadSelecaoTurma = new ThreadSelecaoTurma(activity,2,i,FragmentSelecaoTurmaAvaliacao.this);
                    threadSelecaoTurma.start();
                }else{
                    ThreadSelecaoTurma threadSelecaoTurma = new ThreadSelecaoTurma(activity,4,i,FragmentSelecaoTurmaAvaliacao.this);
                    threadSelecaoTurma.start();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                view.setSelected(true);
                // Read from the adapter rather than arrayturma, so it reflects the list last set
                // by atualizaLista.
                Turma turma = adapterturma.getItem(pos);
                AlertSelecaoAvaliacao alert_selecao = new AlertSelecaoAvaliacao();
                // The year label at the spinner position is parsed as an int, so "2015" becomes
                // 2015; a non-numeric label throws NumberFormatException.
                alert_selecao.constroeSelecaoAvaliacao(getActivity(),turma,Integer.parseInt(Usuario.getInstance().getArrayAnoLetivo().get(sp_valor.getSelectedItemPosition())),getArguments().getInt("Solicitante")).show();
            }
        });

        return layout;
    }

    public void atualizaLista(ArrayList<Turma> arrayFrequencia){
        // arrayturma is left as it was; the click handler reads the adapter, so the two can differ
        // without harm.
        adapterturma = new AdapterSelecaoTurma(activity,arrayFrequencia);
        list.setAdapter(adapterturma);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        actionBar.setTitle("Home");
    }

    @Override
    public void setData(int data, int mes, int ano){
        // Stores the values as given, with no range check.
        this.dia = data;
        this.mes = mes;
        this.ano = ano;
    }

    /**
     * Builds dd/MM/yyyy by adding one to the zero-based month and padding day and month to two
     * digits: dia 5, mes 2, ano 2014 gives "05/03/2014".
     */
    public String getData(){
        String diaformat = String.valueOf(dia);
        String mesformat = String.valueOf(mes + 1);
        String anoformat = String.valueOf(ano);

        String diaret = "";
        String mesret = "";

        // A one-digit value gets a leading zero; longer values pass through unchanged.
        if(diaformat.length() == 1){
            diaret = diaret + "0" + diaformat;
        }else
            diaret = diaformat;

        if(mesformat.length() == 1){
            mesret = mesret + "0" + mesformat;
        }else
            mesret = mesformat;

        return diaret + "/" + mesret + "/" + anoformat;
    }
}
