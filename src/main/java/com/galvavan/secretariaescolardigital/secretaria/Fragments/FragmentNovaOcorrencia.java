/*
 * Builds the screen for registering an occurrence against one or more students and sends it to the
 * server through ConnectHandler. On first creation it requests occurrence types (tag 0) and then
 * profiles (tag 1), while diretorias come from the fragment arguments; requisicaoConcluida
 * dispatches each reply by its tag. The diretoria spinner fills the escola spinner, and a chosen
 * escola enables the student search (tag 2). A found student is added with a turma to
 * arrayAlunoAdd and drawn as a row, and registering posts the occurrence and its student list as
 * JSON (tag 3). The lists and the pending student are kept in the Bundle and redrawn when the view
 * is recreated.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Idata;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Diretoria;
import com.galvavan.secretariaescolardigital.secretaria.Models.Escola;
import com.galvavan.secretariaescolardigital.secretaria.Models.Perfil;
import com.galvavan.secretariaescolardigital.secretaria.Models.TipoOcorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertData;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSelecaoAluno;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for the date dialog, which gets this fragment through
 * AlertData.constroeData, for server replies through requisicaoConcluida and tokenExpirado, and
 * for the session flow through controlarLoginPerfilIgual and controlarLoginPerfilDiferente.
 */
public class FragmentNovaOcorrencia extends Fragment implements Idata, IConnectHandler, IcontroleSessao {

    private EditText eddata, edra, eddigra, edufra, edaluno, eddescricao, viewErro;
    private Spinner spturma, spprofessor, sptipo, spperfil, spdiretoria, spescola;
    private Button btpesquisar, btaluno, btcadastrar;
    private AlertData alert;
    private Activity activity;
    private LinearLayout layout, llista, lalunos;
    private ProgressDialog progressDialog;
    /**
     * Parts of the chosen date; mes is zero-based like Calendar.MONTH, and getData adds one when
     * formatting.
     */
    private int dia,mes,ano;
    private ArrayAdapter adapterTipo, adapterPerfil, adapterDiretoria, adapterEscola, adapterProfessor;
    /**
     * Occurrence types in server order; sptipo shows them after a placeholder, so spinner position
     * p maps to index p-1.
     */
    private ArrayList<TipoOcorrencia> arrayListTipo;
    /**
     * arrayAlunoAdd holds the students that will be sent with the occurrence, each with its chosen
     * turma copied in by populaListaAluno.
     */
    private ArrayList<Aluno> arrayAluno = new ArrayList<>(), arrayAlunoAdd = new ArrayList<>();
    /**
     * Profiles in server order, shown in spperfil after a placeholder, so position p maps to index
     * p-1 as with the types.
     */
    private ArrayList<Perfil> arrayPerfil;
    /**
     * Escola list for the selected diretoria, rebuilt on each diretoria selection with a
     * placeholder Escola(0) at index 0, so escola spinner positions index it directly.
     */
    private ArrayList<Diretoria> arrayDiretoria;
    private ArrayList<Escola> arrayEscola;
    private ConnectHandler connectHandler;
    /**
     * Student picked from the search but not yet added; it is saved across recreation so spturma
     * can be rebuilt.
     */
    private Aluno aluno;
    private boolean pesquisado = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        layout = (LinearLayout) inflater.inflate(R.layout.fragmentnovaocorrencia,null);

        spprofessor = (Spinner) layout.findViewById(R.id.spprofessor);
        eddata = (EditText) layout.findViewById(R.id.eddata);
        edra = (EditText) layout.findViewById(R.id.edra);
        eddigra = (EditText) layout.findViewById(R.id.eddigra);
        edufra = (EditText) layout.findViewById(R.id.edufra);
        edaluno = (EditText) layout.findViewById(R.id.edaluno);
        eddescricao = (EditText) layout.findViewById(R.id.eddescricao);
        sptipo = (Spinner) layout.findViewById(R.id.sptipo);
        spdiretoria = (Spinner) layout.findViewById(R.id.spdiretoria);
        spescola = (Spinner) layout.findViewById(R.id.spescola);
        spturma = (Spinner) layout.findViewById(R.id.spturma);
        spperfil = (Spinner) layout.findViewById(R.id.spperfil);
        btaluno = (Button) layout.findViewById(R.id.btaluno);
        btcadastrar = (Button) layout.findViewById(R.id.btcadastrar);
        btpesquisar = (Button) layout.findViewById(R.id.btpesquisar);
        llista = (LinearLayout) layout.findViewById(R.id.llista);
        lalunos = (LinearLayout) layout.findViewById(R.id.lalunos);

        try {
            connectHandler = new ConnectHandler();
        }catch (IOException e){
            e.printStackTrace();
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Hands this fragment and its activity to the handler before any request is opened.
        connectHandler.setTela(this,activity);

        if (savedInstanceState == null) {
            // The progress dialog opened here stays up through the type request and the profile
            // request chained from it, and is closed in the tag 1 reply or on error.
            progressDialog = connectHandler.startProgress();
            connectHandler.openConnectionGet("/TipoOcorrencia/ListaTipoOcorrencia", 0, null);
            // On first creation the diretorias come from the arguments under the key Diretorias;
            // the loop that fills spdiretoria below needs this list to be non-null.
            arrayDiretoria = (ArrayList<Diretoria>) getArguments().getSerializable("Diretorias");
        }
        //caso o aparelho seja virado, existe uma lista serializada sendo recuperada e populando a lista
        else {
            // Redraws every already added student row; desenhaAluno also locks diretoria, escola
            // and date again for each one.
            arrayAlunoAdd = (ArrayList<Aluno>) savedInstanceState.getSerializable("Alunos");
            for (int i=0; i<arrayAlunoAdd.size(); i++) {
                desenhaAluno(arrayAlunoAdd.get(i));
            }
            aluno = (Aluno) savedInstanceState.getSerializable("Aluno");
            // A student chosen but not yet added gets its turma spinner rebuilt in the same order
            // as its turmas, the order populaListaAluno relies on when it indexes by position.
            if (aluno != null) {
                ArrayAdapter adaptersppesquisa = new ArrayAdapter(activity, android.R.layout.simple_spinner_item);
                adaptersppesquisa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                //AQUI ACONTECE O "POPULADOR" DA LISTA DO SPINNER TURMA
                for (int i = 0; i < aluno.getArrayTurmaSize(); i++) {
                    Turma turma = aluno.getTurma(i);
                    adaptersppesquisa.add(turma.getTurma());
                }
                spturma.setAdapter(adaptersppesquisa);
            }
            arrayDiretoria = (ArrayList<Diretoria>) savedInstanceState.getSerializable("Diretorias");
            arrayListTipo = (ArrayList<TipoOcorrencia>) savedInstanceState.getSerializable("Tipos");
            arrayPerfil = (ArrayList<Perfil>) savedInstanceState.getSerializable("Perfis");

            // Restored lists skip the server requests; each spinner is rebuilt with the same
            // placeholder at position 0 as in requisicaoConcluida, which keeps the minus one
            // offsets in btcadastrar valid.
            adapterTipo = new ArrayAdapter(activity, android.R.layout.simple_spinner_item);
            adapterTipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterPerfil = new ArrayAdapter(activity, android.R.layout.simple_spinner_item);
            adapterPerfil.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            adapterTipo.add("Selecione um tipo de ocorrência");
            for (int i = 0; arrayListTipo != null && i < arrayListTipo.size(); i++) {
                adapterTipo.add(arrayListTipo.get(i).getNomeTipoOcorrencia());
            }
            sptipo.setAdapter(adapterTipo);

            adapterPerfil.add("Selecione...");
            for (int i = 0; arrayPerfil != null && i < arrayPerfil.size(); i++) {
                adapterPerfil.add(arrayPerfil.get(i).getNome());
            }
            spperfil.setAdapter(adapterPerfil);
        }

        //AQUI ACONTECE A CONTRUÇÃO DO SPDIRETORIA
        adapterDiretoria = new ArrayAdapter(activity, android.R.layout.simple_spinner_item);
        // Unlike tipo and perfil, this spinner has no placeholder, so its position is the index
        // into arrayDiretoria.
        for (int i = 0; i < arrayDiretoria.size(); i++) {
            Diretoria diretoria = arrayDiretoria.get(i);
            adapterDiretoria.add(diretoria.getNomeDiretoria());
        }
        spdiretoria.setAdapter(adapterDiretoria);
        spdiretoria.setSelection(0);

        spdiretoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The escola adapter is built from the Escola objects themselves, so each entry
                // shows what Escola.toString returns and positions line up with arrayEscola.
                Diretoria diretoria = arrayDiretoria.get(position);
                Escola escola = new Escola(0,"Selecione...");

                arrayEscola = new ArrayList<>();
                arrayEscola.add(escola);
                for(int i=0; i<diretoria.getArrayEscolaSize(); i++) {
                    arrayEscola.add(diretoria.getEscola(i));
                }
                adapterEscola = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,arrayEscola);
                adapterEscola.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spescola.setAdapter(adapterEscola);

                // A count of 2 means the placeholder plus one real school, which is selected
                // automatically; a diretoria with a single escola therefore lands on it and
                // enables the student fields.
                if (spescola.getAdapter().getCount() == 2) {
                    spescola.setSelection(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spescola.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so the student search and add controls stay
                // disabled until a real school is chosen.
                if (position == 0) {
                    enableAluno(false);
                }else {
                    enableAluno(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Shows the date set in onCreate; for example dia 5 and mes 8 appear as 05/09/ followed by
        // the year.
        eddata.setText(getData());


        eddata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the date dialog for eddata with this fragment as its Idata target.
                alert.constroeData(activity, eddata, FragmentNovaOcorrencia.this).show();
            }
        });

        btpesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires at least four characters in the name or in the RA; a three letter name
                // with an empty RA is refused, while a four digit RA alone passes.
                if (edaluno.getText().toString().length() >= 4 || edra.getText().toString().length() >= 4) {

                    Calendar calendar = Calendar.getInstance();
                    List<NameValuePair> parametros = new ArrayList<>();
                    parametros.add(new BasicNameValuePair("DataOcorrencia", eddata.getText().toString()));
                    // The school code is read from arrayEscola at the selected position, which
                    // matches because the escola adapter is built from that same list.
                    parametros.add(new BasicNameValuePair("CodigoEscola", String.valueOf(arrayEscola.get(spescola.getSelectedItemPosition()).getCodEscola())));
                    parametros.add(new BasicNameValuePair("NomeAluno", edaluno.getText().toString()));
                    parametros.add(new BasicNameValuePair("Ra", edra.getText().toString()));

                    progressDialog = connectHandler.startProgress();
                    // The reply arrives as tag 2 in requisicaoConcluida.
                    connectHandler.openConnectionGet("/Alunos/ConsultarAlunosAutoCompletar", 2, parametros);

                } else {
                    AlertFactory.constroealertaerro("Alerta!", "Digite o nome ou RA do aluno", activity).show();
                }
            }
        });

        btcadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //VALIDAÇÃO PARA VER SE NENHUMA INFORMAÇÃO ESTA INCOMPLETA
                if(sptipo.getSelectedItemPosition() > 0 && spperfil.getSelectedItemPosition() > 0 && !eddescricao.getText().toString().equals("")) {

                    //VALIDAÇÃO PARA SÓ EXECUTAR ROTINA CASO EXISTA PELO MENOS 1 ALUNO NA LISTA
                    if (arrayAlunoAdd.size() != 0) {
                        try {

                            // Placeholder positions were excluded by the check above, so position
                            // minus one indexes arrayListTipo and arrayPerfil below.
                            JSONObject jsonenvio = new JSONObject();
                            jsonenvio.put("codigoOcorrencia","");
                            jsonenvio.put("dataOcorrencia", eddata.getText().toString());
                            jsonenvio.put("descricaoOcorrencia", eddescricao.getText().toString());
                            jsonenvio.put("codigoEscola", arrayEscola.get(spescola.getSelectedItemPosition()).getCodEscola());
                            jsonenvio.put("codigoTipoOcorrencia", arrayListTipo.get(sptipo.getSelectedItemPosition()-1).getCodigoTipoOcorrencia());
                            jsonenvio.put("cpfProfessor","00000000000");
                            // The abrangência sent is the chosen profile's comportamento value,
                            // not its Codigo.
                            jsonenvio.put("codigoAbrangencia", (arrayPerfil.get(spperfil.getSelectedItemPosition() - 1)).getComportamento());

                            //JSONARRAY PARA ENVIARA LISTA DE ALUNOS
                            JSONArray jsonarrayenvio = new JSONArray();
                            for(int i=0; i < arrayAlunoAdd.size(); i++) {
                                Aluno aluno = arrayAlunoAdd.get(i);
                                JSONObject jsonitem = new JSONObject();
                                // Each student carries the turma code copied in when it was added
                                // to the list.
                                jsonitem.put("CodigoAluno",aluno.getCodigoaluno());
                                jsonitem.put("NomeAluno",aluno.getNome());
                                jsonitem.put("codigoTurma",aluno.getCodigoturma());
                                jsonarrayenvio.put(jsonitem);
                            }
                            // Logged before listaAluno is attached, so the log shows only the
                            // header fields, indented by two spaces.
                            Log.i(getClass().getName(), jsonenvio.toString(2));

                            jsonenvio.put("listaAluno",jsonarrayenvio);

                            //ABRE O PROCESSO DO POST
                            progressDialog = connectHandler.startProgress();
                            // The reply comes back as tag 3, which shows the server's Message and
                            // leaves the form as it is.
                            connectHandler.openConnectionPostJson("/Ocorrencia/CadastrarOcorrencia", 3, jsonenvio);

                        }catch (JSONException e) {
                            e.printStackTrace();
                            AlertFactory.constroealertaerro("Ops!","Houve um erro ao construir a ocorrência!",activity).show();
                        }
                    }
                    else {
                        AlertFactory.constroealertaerro("Ops!","Nenhum aluno adicionado",activity).show();
                    }
                }
                else {
                    AlertFactory.constroealertaerro("Ops!","Descrição, Tipo e Abrângencia são obrigatórios",activity).show();
                }
            }
        });

        btaluno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The four identity fields are filled together by populaAluno, so an empty one
                // means no search result was picked or a key listener cleared it.
                if (edaluno.getText().toString().equals("") || edra.getText().toString().equals("") ||
                        eddigra.getText().toString().equals("") || edufra.getText().toString().equals("")) {
                    AlertFactory.constroealertaerro("Ops!", "Selecione um aluno através da pesquisa!", activity).show();
                } else if (spturma.getCount() == 0) {
                    AlertFactory.constroealertaerro("Ops!", "Selecione uma turma!", activity).show();
                } else {
                    // Passes the pending student from the search; populaListaAluno then clears
                    // that field.
                    populaListaAluno(aluno);
                }
            }
        });

        edaluno.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Deleting in the name invalidates the picked student, so the RA fields and turma
                // list are cleared; this runs for both the press and the release of the key.
                // Returning false lets the EditText still delete the character.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    edra.setText("");
                    eddigra.setText("");
                    edufra.setText("");
                    zerarSpinner(spturma);
                }

                return false;
            }
        });

        edra.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same reset driven from the RA field, clearing the name instead.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    edaluno.setText("");
                    eddigra.setText("");
                    edufra.setText("");
                    zerarSpinner(spturma);
                }
                return false;
            }
        });

        // The professor spinner is filled only when the current profile's comportamento equals 4,
        // with the logged user's name as its single entry; otherwise it is left as the layout
        // provides it.
        if (Usuario.getInstance().getPerfilatual().getComportamento() == 4) {
            adapterProfessor = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
            adapterProfessor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterProfessor.add(Usuario.getInstance().getName());

            spprofessor.setAdapter(adapterProfessor);
        }

        return layout;
    }

    /**
     * Returns true when the description is filled; otherwise it marks eddescricao with the
     * required error and returns false, so erro holds true for valid input.
     */
    private boolean consistirDados(){

        boolean erro = true;

        eddescricao.setError(null);
        if(eddescricao.getText().toString().equals("")){
            viewErro = eddescricao;
            viewErro.setError(getResources().getString(R.string.obrigatorio));
            erro = false;
        }
        return erro;

    }

    /**
     * Adds aluno unless a student with the same codigoaluno is already listed. The turma is taken
     * by spturma position, matching the order populaAluno used; with turmas A and B and B
     * selected, position 1 copies B's codigo, tipo de ensino and description into aluno before it
     * is stored and drawn.
     */
    public void populaListaAluno(Aluno aluno) {
        boolean alunonovo = true;
        int quantidade = arrayAlunoAdd.size();

        for(int i=0; i<quantidade; i++) {
            if (aluno.getCodigoaluno() == arrayAlunoAdd.get(i).getCodigoaluno()) {
                alunonovo = false;
            }
        }
        if (alunonovo == true) {
            Turma turma = aluno.getTurma(spturma.getSelectedItemPosition());
            aluno.setCodigoturma(turma.getCodigoturma());
            aluno.setNometipoensino(turma.getTipoensino());
            aluno.setDescricaoturma(turma.getTurma());
            arrayAlunoAdd.add(aluno);
            desenhaAluno(aluno);
            // Clears the pending student so a later state save does not restore it into spturma.
            this.aluno = null;
        }else {
            AlertFactory.constroealertaerro("Ops!","Aluno já cadastrado!", activity).show();
        }
    }

    /**
     * Inflates one row for aluno into lalunos, then clears the search fields and locks diretoria,
     * escola and date while the list has students.
     */
    public void desenhaAluno(final Aluno aluno) {

        llista.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout layoutLista = (LinearLayout) inflater.inflate(R.layout.layout_aluno, null);
        // Tapping the row asks for confirmation; Ok removes every entry with the same codigoaluno
        // from arrayAlunoAdd and empties the row's views.
        layoutLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertaerro = new AlertDialog.Builder(activity);
                alertaerro.setTitle("Atenção!");
                alertaerro.setMessage("Confirme para excluir o aluno selecionado");
                alertaerro.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        for(int i=0; i<arrayAlunoAdd.size(); i++) {
                            if (aluno.getCodigoaluno() == arrayAlunoAdd.get(i).getCodigoaluno()) {
                                arrayAlunoAdd.remove(i);
                                layoutLista.removeAllViews();
                            }
                        }

                        // With the last student gone, school and date may be chosen again and the
                        // list panel is hidden.
                        if (arrayAlunoAdd.size() == 0) {
                            spdiretoria.setEnabled(true);
                            spescola.setEnabled(true);
                            eddata.setEnabled(true);
                            llista.setVisibility(View.GONE);
                        }
                    }
                });
                AlertDialog alerta = alertaerro.create();
                alerta.show();
            }
        });

        // Stripes by the current list size; after populaListaAluno adds the first student the size
        // is 1 and selector3 is used, and the second student gets selector2.
        if (arrayAlunoAdd.size() % 2 == 0) {
            layoutLista.setBackgroundResource(R.drawable.list_item_selector2);
        } else {
            layoutLista.setBackgroundResource(R.drawable.list_item_selector3);
        }

        TextView view1 = (TextView) layoutLista.findViewById(R.id.tvchamada);
        TextView view2 = (TextView) layoutLista.findViewById(R.id.tvsituacao);
        TextView tvnome = (TextView) layoutLista.findViewById(R.id.tvnome);
        TextView tvra = (TextView) layoutLista.findViewById(R.id.tvra);
        TextView tvtipo = (TextView) layoutLista.findViewById(R.id.tvtipo);
        TextView tvturma = (TextView) layoutLista.findViewById(R.id.tvturma);

        tvnome.setText(aluno.getNome());
        // RA is shown as number-digit/UF.
        tvra.setText(aluno.getRa() + "-" + aluno.getDigitora() + "/" + aluno.getUfRA());
        tvtipo.setText(aluno.getNometipoensino());
        tvturma.setText(aluno.getDescricaoturma());

        lalunos.addView(layoutLista);
        edaluno.setText("");
        edufra.setText("");
        eddigra.setText("");
        edra.setText("");
        zerarSpinner(spturma);
        spdiretoria.setEnabled(false);
        spescola.setEnabled(false);
        eddata.setEnabled(false);
    }

    /**
     * Replaces the adapter with an empty one, so getCount becomes 0, which btaluno treats as no
     * turma chosen.
     */
    public void zerarSpinner(Spinner spinner) {
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so getData there already sees today's date; Calendar.MONTH is
        // zero-based.
        Calendar calendar = Calendar.getInstance();
        setData(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        // Created here and reused by the eddata click listener each time the date dialog is
        // opened.
        alert = new AlertData();
    }

    /**
     * Enables or disables all student search and add controls together.
     */
    public void enableAluno(boolean flag) {
        edra.setEnabled(flag);
        eddigra.setEnabled(flag);
        edufra.setEnabled(flag);
        spturma.setEnabled(flag);
        edaluno.setEnabled(flag);
        btpesquisar.setEnabled(flag);
        btaluno.setEnabled(flag);
    }

    @Override
    public void setData(int dia, int mes, int ano) {
        this.dia = dia;
        this.mes = mes;
        this.ano = ano;
    }

    /**
     * Formats as day/month/year with day and month padded to two digits and the year unpadded;
     * month is shifted by one, so dia 3 and mes 0 give 03/01/ followed by the year.
     */
    public String getData() {
        String diaformat = String.valueOf(dia);
        String mesformat = String.valueOf(mes+1);
        String anoformat = String.valueOf(ano);

        String diaret = "";
        String mesret = "";

        if(diaformat.length() == 1){
            diaret+="0"+diaformat;
        }else{
            diaret = diaformat;
        }

        if(mesformat.length() == 1){
            mesret+="0"+mesformat;
        }else{
            mesret = mesformat;
        }

        return diaret+"/"+mesret+"/"+anoformat;

    }

    @Override
    public void requisicaoConcluida(JSONObject retorno, boolean error, int tag) throws JSONException, SQLException {

        if(error) {
            connectHandler.endProgress();
            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
        }else {
            switch (tag) {
                case 0:
                    arrayListTipo = new ArrayList<TipoOcorrencia>();
                    adapterTipo = new ArrayAdapter(activity, android.R.layout.simple_spinner_item);
                    adapterTipo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    adapterTipo.add("Selecione um tipo de ocorrência");
                    JSONArray jsonarraylista = retorno.getJSONArray("Lista");
                    for (int i = 0; i < jsonarraylista.length(); i++) {
                        JSONObject jsonitem = jsonarraylista.getJSONObject(i);
                        TipoOcorrencia tipo = new TipoOcorrencia(jsonitem.getInt("CodigoTipoOcorrencia"), jsonitem.getString("NomeTipoOcorrencia"));
                        arrayListTipo.add(tipo);
                        adapterTipo.add(tipo.getNomeTipoOcorrencia());
                    }
                    sptipo.setAdapter(adapterTipo);
                    // Chains the profile request without closing the progress dialog.
                    connectHandler.openConnectionGet("/Perfil", 1, null);
                    break;
                case 1:
                    arrayPerfil = new ArrayList<Perfil>();
                    adapterPerfil = new ArrayAdapter(activity, android.R.layout.simple_spinner_item);
                    adapterPerfil.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    adapterPerfil.add("Selecione...");
                    jsonarraylista = retorno.getJSONArray("Lista");
                    for (int i = 0; i < jsonarraylista.length(); i++) {
                        JSONObject jsonitem = jsonarraylista.getJSONObject(i);
                        Perfil perfil = new Perfil(jsonitem.getInt("Codigo"), jsonitem.getString("Descricao"));
                        arrayPerfil.add(perfil);
                        adapterPerfil.add(perfil.getNome());
                    }
                    spperfil.setAdapter(adapterPerfil);
                    // With a single profile the spinner skips its placeholder and selects it.
                    if (arrayPerfil.size() == 1) {
                        spperfil.setSelection(1);
                    }
                    connectHandler.endProgress();
                    break;
                case 2:
                    jsonarraylista = retorno.getJSONArray("Lista");
                    ArrayList<Aluno> arrayAluno = new ArrayList<>();
                    for (int i = 0; i < jsonarraylista.length(); i++) {
                        JSONObject jsonitem = jsonarraylista.getJSONObject(i);
                        // Each student gets its turmas in server order, the order later used for
                        // spturma positions.
                        Aluno aluno = new Aluno(jsonitem.getInt("CodigoAluno"), jsonitem.getString("NomeAluno"), jsonitem.getString("NumeroRa"), jsonitem.getString("DigitoRa"), jsonitem.getString("UfRa"));
                        JSONArray jsonarrayTurma = jsonitem.getJSONArray("Turmas");
                        for (int j = 0; j < jsonarrayTurma.length(); j++) {
                            JSONObject jsonObject = jsonarrayTurma.getJSONObject(j);
                            Turma turma = new Turma(jsonObject.getInt("CodigoTurma"), jsonObject.getInt("CodigoTipoEnsino"), jsonObject.getString("DescricaoTurma"), (jsonObject.getString("DescricaoTipoEnsino")), jsonObject.getInt("NumeroAluno"));
                            aluno.addTurma(turma);
                        }
                        arrayAluno.add(aluno);
                    }

                    // Progress closes before the selection dialog, which receives the found list
                    // and this fragment.
                    connectHandler.endProgress();

                    AlertSelecaoAluno alertSelecaoAluno = new AlertSelecaoAluno();
                    alertSelecaoAluno.constroeAlertSelecaoAluno(activity, arrayAluno, this);
                    break;

                case 3:
                    AlertFactory.constroealertaerro("Aviso!",retorno.getString("Message"), activity).show();
                    connectHandler.endProgress();
                    break;
            }
        }
    }

    /**
     * Sets the pending student, fills its identity fields and rebuilds spturma from its turmas in
     * order; btaluno requires these fields to be filled.
     */
    public void populaAluno(Aluno aluno) {
        this.aluno = aluno;
        edaluno.setText(aluno.getNome());
        edra.setText(aluno.getRa());
        eddigra.setText(aluno.getDigitora());
        edufra.setText(aluno.getUfRA());

        ArrayAdapter adaptersppesquisa = new ArrayAdapter(activity,android.R.layout.simple_spinner_item);
        adaptersppesquisa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for(int i=0; i<aluno.getArrayTurmaSize(); i++) {
            Turma turma = aluno.getTurma(i);
            adaptersppesquisa.add(turma.getTurma());
        }
        spturma.setAdapter(adaptersppesquisa);
    }

    @Override
    public void tokenExpirado(JSONObject retorno) {
        // Constructing AlertSessao with this fragment is the whole action; the instance is not
        // kept.
        AlertSessao alertSessao = new AlertSessao(activity, FragmentNovaOcorrencia.this);
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // After a new login with the same profile, restarts the load from the type request, which
        // chains to the profile request again.
        connectHandler.openConnectionGet("/TipoOcorrencia/ListaTipoOcorrencia", 0, null);
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // Closes the dialog held in progressDialog before handing the different-profile case to
        // AlertSessao.
        progressDialog.dismiss();
        AlertSessao.carregarPerfilDiferente(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // State is saved also while another screen covers this one, since onCreateView reads it
        // whenever it gets a saved state; the keys must match those read back there.
        savedInstanceState.putSerializable("Diretorias",arrayDiretoria);
        savedInstanceState.putSerializable("Perfis",arrayPerfil);
        savedInstanceState.putSerializable("Tipos",arrayListTipo);
        // May be null; onCreateView checks it before rebuilding spturma.
        savedInstanceState.putSerializable("Aluno", aluno);
        savedInstanceState.putSerializable("Alunos",arrayAlunoAdd);
    }
}
