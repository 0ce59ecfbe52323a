/*
 * Lists a teacher's classes and disciplines for one school year and, when one is tapped, opens the
 * planning or activity screen for that class. The solicitante argument picks the mode. Code 7
 * shows an editable year field and queries the discipline-detail endpoint; code 16 takes the
 * user's first school year and queries the class-grid endpoint. Requests go through ConnectHandler
 * with the mode as their tag, and requisicaoConcluida turns the returned 'Lista' into Turma
 * objects and rebinds the list. The list and year are saved in the instance state, and a recreated
 * view reuses them instead of requesting again.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterSelecaoTurma;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTurmasPlanejamento extends Fragment implements IConnectHandler,IcontroleSessao {

    /***
     * <h1>Classe FragmentTurmasPlanejamento</h1>
     * Essa classe é responsável por exibir as disciplinas do professor e também lista as turmas
     * referente as disciplinas para o professor
     */

    private Activity activity;
    /**
     * Null until a response arrives or a saved state is restored; onCreateView tests it to decide
     * whether a request is needed.
     */
    private ArrayList<Turma> arrayturma;
    /**
     * Mode code from the 'solicitante' argument: 7 for planning, 16 for activities; it is also the
     * tag of every request.
     */
    private int solicitante;
    private ListView list;
    private Spinner spData;
    private ArrayAdapter<String> dataAdapter;
    private TextView txData;
    private Button btpesquisar;
    private AdapterSelecaoTurma adapterturma;
    private EditText eddata;
    private LinearLayout laydata;
    /**
     * Holds the field that last got a validation error; it is always eddata.
     */
    private EditText viewErro;
    /**
     * Set by each startProgress call; controlarLoginPerfilDiferente dismisses it.
     */
    private ProgressDialog progressDialog;
    private ConnectHandler connectHandler;
    private ActionBar actionBar;
    /**
     * Error text shown when the typed year has fewer than four characters.
     */
    private String msgErro = "4 dígitos mínimo";
    /**
     * Year string sent as the 'anoLetivo' parameter and passed on to the next screen with the
     * chosen class.
     */
    private String anoLetivo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        actionBar = activity.getActionBar();
        // The title is set here, once per instance, not each time the view is rebuilt.
        actionBar.setTitle("Seleção de Turmas");
        try {
            // The handler must exist before setTela on the next lines, which wires this fragment
            // and the activity to it for callbacks.
            connectHandler = new ConnectHandler();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.solicitante = getArguments().getInt("solicitante");
        connectHandler.setTela(this,activity);
        // Defaults to the current calendar year as a decimal string; mode 7 shows it in the year
        // field.
        this.anoLetivo= Integer.toString (Calendar.getInstance().get(Calendar.YEAR));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragmentdefaultlista,null);
        LinearLayout corpo = (LinearLayout)layout.findViewById(R.id.laycorpofrequencia);
        txData=(TextView)layout.findViewById(R.id.txData);
        spData=(Spinner)layout.findViewById(R.id.spdata);
        laydata=(LinearLayout)layout.findViewById(R.id.laydata);
        btpesquisar=(Button)layout.findViewById(R.id.btpesquisar);
        eddata=(EditText)layout.findViewById(R.id.eddata);

        if (solicitante== 7){
            txData.setVisibility(View.VISIBLE);
            laydata.setVisibility(View.VISIBLE);
            if (anoLetivo!=null){
                eddata.setText(anoLetivo);
            }
        }else if(solicitante==16){
            // Mode 16 replaces the default year with the user's first school year.
            anoLetivo=Usuario.getInstance().getAnoLetivo(0);
        }

        List<NameValuePair> parametros = new ArrayList<NameValuePair>();

        // The year parameter is added only when a year is known, so a null year sends the request
        // with no parameters.
        if (anoLetivo!=null){
            parametros.add(new BasicNameValuePair("anoLetivo",anoLetivo));
        }
        list = new ListView(activity);
        corpo.addView(list);

        // Three cases: no list and no saved state sends a request; a saved state with no 'Turmas'
        // also sends one; a saved list is restored with its year and shown. If the field still
        // holds a list because the instance outlived its view, it is rebound with no request.
        if (arrayturma==null){
            if (savedInstanceState == null) {
                progressDialog = connectHandler.startProgress();
                if (solicitante== 7){
                    connectHandler.openConnectionGet("/Planejamento/ConsultarDetalheDisciplina", solicitante, parametros);
                } else if(solicitante==16){
                    connectHandler.openConnectionGet("/Turma/ResgatarTurmasGrid",solicitante,parametros);
                }
            } else{
                if (savedInstanceState.getSerializable("Turmas") == null) {
                    progressDialog = connectHandler.startProgress();
                    if (solicitante== 7){
                        connectHandler.openConnectionGet("/Planejamento/ConsultarDetalheDisciplina", solicitante, parametros);
                    } else if(solicitante==16){
                        connectHandler.openConnectionGet("/Turma/ResgatarTurmasGrid",solicitante,parametros);
                    }
                }else {
                    arrayturma = (ArrayList<Turma>) savedInstanceState.getSerializable("Turmas");
                    this.anoLetivo= savedInstanceState.getString("AnoLetivo");
                    listarDisciplinas();
                }
            }
        }else {
            listarDisciplinas();
        }

        if (solicitante==7){
            TextView titulo = (TextView)layout.findViewById(R.id.textViewTitulo);
            titulo.setText("Planejamento");
            TextView subtitulo = (TextView)layout.findViewById(R.id.txsubtitulo);
            subtitulo.setText("Disciplinas:");
        }else if(solicitante==16){
            TextView titulo = (TextView)layout.findViewById(R.id.textViewTitulo);
            titulo.setText("Atividade");
            TextView subtitulo = (TextView)layout.findViewById(R.id.txsubtitulo);
            subtitulo.setText("Lista de turmas:");
        }

        btpesquisar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Any entry under four characters gets the error mark and sends nothing; for
                // example, three characters show msgErro on the field.
                if (eddata.getText().length()<4){
                    viewErro = eddata;
                    viewErro.setError(msgErro);
                }else {
                    List<NameValuePair>parametros = new ArrayList<NameValuePair>();
                    anoLetivo=eddata.getText().toString();
                    parametros.add(new BasicNameValuePair("anoLetivo", anoLetivo));
                    // A new search always goes to the discipline-detail endpoint, using the mode
                    // code as the tag.
                    progressDialog = connectHandler.startProgress();
                    connectHandler.openConnectionGet("/Planejamento/ConsultarDetalheDisciplina", solicitante, parametros );
                }
            }
        });


        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
                view.setSelected(true);

                Turma turma = adapterturma.getItem(position);
                String fragment="";
                // The next screen gets the tapped class under 'Turma' and the current year under
                // 'AnoLetivo'.
                Bundle bundle = new Bundle();
                bundle.putSerializable("Turma", turma);
                bundle.putString("AnoLetivo",anoLetivo);
                String tag="";

                if (solicitante==7){
                    fragment=("com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentPlanejamento");
                    tag = "FragPlanejamento";
                } else if (solicitante ==16){
                    fragment = ("com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentPlanejamentoAtividades");
                    tag="FragPlanejamentoAtividades";
                }

                    // Fragment.instantiate creates the target fragment from its class name by
                    // reflection; replacing layoutframe and adding the step to the back stack lets
                    // Back return to this list.
                    Fragment frag = Fragment.instantiate(activity, fragment);
                    frag.setArguments(bundle);
                    FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                    ft.replace(R.id.layoutframe, frag, tag);
                    ft.addToBackStack(null);
                    ft.commit();

            }
        });
        return layout;
    }

    /**
     * Rebuilds the adapter from arrayturma; list must already exist, so it runs only after
     * onCreateView has created the ListView.
     */
    public void listarDisciplinas() {

        adapterturma = new AdapterSelecaoTurma(activity,arrayturma);
        list.setAdapter(adapterturma);
    }

    @Override
    public void requisicaoConcluida(JSONObject retorno, boolean errorFlag, int tag) throws JSONException {

        // Logs the response indented by two spaces per level.
        Log.i("Json Retorno", retorno.toString(2));
        // On error the progress dialog closes and the list keeps whatever it showed before.
        if (errorFlag) {
            connectHandler.endProgress();
            return;
        }
        if(tag==7) {
            arrayturma = new ArrayList<>();
            // Each entry of 'Lista' must carry all nine fields read below, or getString/getInt
            // throws JSONException to the caller; an empty 'Lista' shows an empty list.
            JSONArray jsonarraylista = retorno.getJSONArray("Lista");
            for (int i = 0; i < jsonarraylista.length(); i++) {
                JSONObject jsonitem = jsonarraylista.getJSONObject(i);

                arrayturma.add(new Turma(jsonitem.getString("NomeEscola"), jsonitem.getInt("CodigoEscola"), jsonitem.getString("NomeTipoEnsino"), jsonitem.getString("NomeTurma"), jsonitem.getString("NomeDisciplina"), jsonitem.getInt("CodigoDiretoria"), jsonitem.getInt("CodigoTurma"), jsonitem.getInt("CodigoDisciplina"), jsonitem.getInt("CodigoTipoEnsino")));
            }
            listarDisciplinas();

        }if (tag==16) {
            arrayturma = new ArrayList<>();

            JSONArray jsonarraylista = retorno.getJSONArray("Lista");
            for (int i = 0; i < jsonarraylista.length(); i++) {
                JSONObject jsonitem = jsonarraylista.getJSONObject(i);

                arrayturma.add(new Turma(jsonitem.getString("NomeEscola"), jsonitem.getInt("CodigoEscola"), jsonitem.getString("NomeTipoEnsino"), jsonitem.getString("NomeTurma"), jsonitem.getString("NomeDisciplina"), jsonitem.getInt("CodigoDiretoria"), jsonitem.getInt("CodigoTurma"), jsonitem.getInt("CodigoDisciplina"), jsonitem.getInt("CodigoTipoEnsino")));
            }
            listarDisciplinas();

        }
        // The dialog is closed only after the list has been rebound.
        connectHandler.endProgress();
    }

    @Override
    public void tokenExpirado(JSONObject retorno) {
        // Builds an AlertSessao with the activity and this fragment, which implements
        // IcontroleSessao.
        new AlertSessao(activity,this);
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Repeats the list request for the current code, with the year last searched and starting
        // no new progress dialog.
        List<NameValuePair> parametros = new ArrayList<>();
        parametros.add(new BasicNameValuePair("anoLetivo", anoLetivo));

        if (solicitante== 7){
            connectHandler.openConnectionGet("/Planejamento/ConsultarDetalheDisciplina", solicitante, parametros);
        } else if(solicitante==16){
            connectHandler.openConnectionGet("/Turma/ResgatarTurmasGrid",solicitante,parametros);
        }
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // Closes the dialog from the last startProgress before showing the different-profile
        // alert.
        progressDialog.dismiss();
        AlertSessao.carregarPerfilDiferente(activity);
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The keys 'Turmas' and 'AnoLetivo' must match the ones onCreateView reads back.
        savedInstanceState.putSerializable("Turmas", arrayturma);
        savedInstanceState.putString("AnoLetivo", anoLetivo);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts back the 'Home' title when the view is torn down.
        actionBar.setTitle("Home");
    }
}
