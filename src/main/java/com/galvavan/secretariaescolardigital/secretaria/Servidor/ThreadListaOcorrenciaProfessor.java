/*
 * Searches occurrence records from a web service on a background thread, in one of two modes
 * chosen by the constructor used. With a school, the query carries the school's codes plus the
 * student filters, and each result becomes a clickable row appended to a layout and list supplied
 * by the caller; a click opens that occurrence's detail through ThreadOcorrenciaDetalhe. With a
 * class, the query carries the class's codes and the results open FragmentRegistroOcorrencias.
 * Both constructors start the thread, whose run calls callWebservice; it sends the request and
 * routes the reply to session handling, an error alert or carregarOcorrencias, which fills
 * professor on the UI thread.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentRegistroOcorrencias;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IListaOcorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Escola;
import com.galvavan.secretariaescolardigital.secretaria.Models.Ocorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Models.Professor;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadListaOcorrenciaProfessor extends Thread implements IcontroleSessao {
    private Activity activity;
    private ProgressDialog progress;
    private String url, retorno;
    private JSONObject jsonretorno;
    private Turma turma;
    private String anoletivo, nome, codigora, digitora, ufra;
    private Escola escola;
    private LinearLayout layoutcorpocorrencia;
    /**
     * Defaults to an empty Professor so class mode, whose constructor takes none, still has a list
     * to fill.
     */
    private Professor professor = new Professor();
    /**
     * Receives each inflated row in school mode; the class constructor leaves it null.
     */
    private ArrayList<LinearLayout> arrayListProfessor;
    private IListaOcorrencia ilitaocorrencia;
    /**
     * Set only when a row is clicked, by casting ilitaocorrencia.
     */
    private FragmentRegistroOcorrencias fragmentRegistroOcorrencias;

    /**
     * School mode: turma stays null, so the request carries the school's codes with empty type and
     * class codes, and the results become rows in layoutcorpocorrencia. The thread starts itself,
     * so calling start again throws IllegalThreadStateException.
     */
    public ThreadListaOcorrenciaProfessor(Activity activity, IListaOcorrencia ilitaocorrencia,
                                          String anoletivo, Escola escola,
                                          LinearLayout layoutcorpocorrencia,
                                          String nome, String codigora, String digitora,
                                          String ufra, Professor professor,
                                          ArrayList<LinearLayout> arrayListProfessor) {
        this.activity = activity;
        this.ilitaocorrencia = ilitaocorrencia;
        this.anoletivo = anoletivo;
        this.escola = escola;
        this.layoutcorpocorrencia = layoutcorpocorrencia;
        this.nome = nome;
        this.codigora = codigora;
        this.digitora = digitora;
        this.ufra = ufra;
        this.professor = professor;
        this.arrayListProfessor = arrayListProfessor;
        start();
    }

    /**
     * Class mode: escola, ilitaocorrencia, layoutcorpocorrencia and arrayListProfessor stay null,
     * so the results can only take the fragment branch of carregarOcorrencias. This constructor
     * also starts the thread itself.
     */
    public ThreadListaOcorrenciaProfessor(Activity activity, String anoletivo, Turma turma, String nome, String codigora, String digitora, String ufra) {
        this.activity = activity;
        this.anoletivo = anoletivo;
        this.turma = turma;
        this.nome = nome;
        this.codigora = codigora;
        this.digitora = digitora;
        this.ufra = ufra;
        start();
    }

    @Override
    public void run() {
        super.run();
        callWebservice();
    }


    /**
     * Creating the dialog is posted first, so it is queued ahead of every later runnable here that
     * dismisses it.
     */
    public void callWebservice() {
        //carrega o spinner
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Ocorrências");
                progress.show();
            }
        });
        try {
            //parametros para o webservice
            List<NameValuePair> parametros = new ArrayList<>();

            // Each constructor sets only one of escola and turma, so at most one of these blocks
            // runs; both add the same ten names in the same order. If the object passed in was
            // null, neither runs and the request goes out with no parameters.
            if (escola != null) {
                parametros.add(new BasicNameValuePair("anoLetivo", anoletivo));
                parametros.add(new BasicNameValuePair("codigoDiretoria", String.valueOf(escola.getCodDiretoria())));
                parametros.add(new BasicNameValuePair("CodigoEscola", String.valueOf(escola.getCodEscola())));
                // School mode has no teaching-type or class filter, so both go as empty strings.
                parametros.add(new BasicNameValuePair("codigoTipoEnsino", ""));
                parametros.add(new BasicNameValuePair("codigoTurma", ""));
                // String.valueOf turns a null nome into the text "null", while the three RA fields
                // are passed exactly as given.
                parametros.add(new BasicNameValuePair("nomeAluno", String.valueOf(nome)));
                parametros.add(new BasicNameValuePair("ra", codigora));
                parametros.add(new BasicNameValuePair("digRa", digitora));
                parametros.add(new BasicNameValuePair("ufRa", ufra));
                // cpf is always sent empty in both modes.
                parametros.add(new BasicNameValuePair("cpf", ""));
            }

            if (turma != null) {
                parametros.add(new BasicNameValuePair("anoLetivo", anoletivo));
                parametros.add(new BasicNameValuePair("codigoDiretoria", String.valueOf(turma.getIddiretoria())));
                parametros.add(new BasicNameValuePair("CodigoEscola", String.valueOf(turma.getCodigoescola())));
                parametros.add(new BasicNameValuePair("codigoTipoEnsino", String.valueOf(turma.getCodigotipoensino())));
                parametros.add(new BasicNameValuePair("codigoTurma", String.valueOf(turma.getCodigoturma())));
                parametros.add(new BasicNameValuePair("nomeAluno", String.valueOf(nome)));
                parametros.add(new BasicNameValuePair("ra", codigora));
                parametros.add(new BasicNameValuePair("digRa", digitora));
                parametros.add(new BasicNameValuePair("ufRa", ufra));
                parametros.add(new BasicNameValuePair("cpf", ""));
            }


            //chamada do webservice
            url = UrlOrganizer.requisitarUrl("DetalheAlunoOcorrencia");

            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());

            // A result of 0 means an object reply, read as a message; any other value means the
            // reply is parsed as the result array.
            int tipo = ConexaoHttp.verificaJson(retorno);

            if (tipo == 0) {
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Alunos", jsonretorno.toString(2));

                // The reply counts as an expired session when Message equals the fixed text or
                // "Token " plus the current token plus " Expirado."; any other message is shown in
                // an error alert.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") ||
                        jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            new AlertSessao(activity, ThreadListaOcorrenciaProfessor.this);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            try {
                                progress.dismiss();
                                AlertFactory.constroealertaerro("Ops!", jsonretorno.getString("Message"), activity).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            carregarOcorrencias();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Request, network or parse failures on the worker thread all end in the same generic
            // connection alert.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread; a JSONException, such as an item missing a key, returns to the
     * runnable in callWebservice, which dismisses the dialog and shows a connection alert. This
     * reply uses codigoOcorrencia in lower case and takes the type from NomeTipoOcorrencia.
     */
    public void carregarOcorrencias() throws JSONException {
        JSONArray jsonarrayretorno = new JSONArray(retorno);
        Log.i(getClass().getName(), jsonarrayretorno.toString(2));


        if (jsonarrayretorno.length() == 0) {
            AlertFactory.constroealertaerro("Ops!", "Não existem Ocorrências para serem exibidas", activity).show();
        } else {
            // Earlier occurrences are cleared so a repeated search replaces the list instead of
            // appending to it.
            if (professor.getArrayOcorrenciaSize() > 0) {
                professor.clearArrayOcorrencia();
            }
            for (int i = 0; i < jsonarrayretorno.length(); i++) {
                JSONObject jsonitemocorrencia = jsonarrayretorno.getJSONObject(i);
                Log.i("Item Ocorrencia", jsonitemocorrencia.toString(2));

                professor.addOcorrencia(new Ocorrencia(jsonitemocorrencia.getInt("codigoOcorrencia"),
                        jsonitemocorrencia.getInt("NumeroChamada"),
                        jsonitemocorrencia.getString("SituacaoAluno"),
                        jsonitemocorrencia.getString("NomeAluno"),
                        jsonitemocorrencia.getString("NomeEscola"),
                        jsonitemocorrencia.getString("NomeTurma"),
                        jsonitemocorrencia.getString("DataOcorrencia"),
                        jsonitemocorrencia.getString("NomeTipoOcorrencia"),
                        jsonitemocorrencia.getString("NomeProfessor")));
            }

            Bundle b = new Bundle();
            // Professor goes into the bundle in both modes, but only the fragment opened in class
            // mode receives the bundle.
            b.putSerializable("Professor", professor);

            // Class mode opens the fragment by class name with the class and Solicitante 1,
            // replacing layoutframe and adding a back-stack entry so Back returns here.
            if (turma != null) {
                b.putSerializable("Turma", turma);
                b.putInt("Solicitante", 1);
                Fragment fragment = Fragment.instantiate(activity, "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentRegistroOcorrencias");
                fragment.setArguments(b);

                FragmentTransaction tx = activity.getFragmentManager().beginTransaction();
                tx.replace(R.id.layoutframe, fragment);
                tx.addToBackStack(null);
                tx.commit();
            } else {
                //alunos com ocorrencias
                for (int i = 0; i < professor.getArrayOcorrenciaSize(); i++) {
                    final Ocorrencia ocorrencia = professor.getOcorrencia(i);

                    LinearLayout locorrencia = (LinearLayout) ((LayoutInflater) activity.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_ocorrencia_professor, null);
                    TextView ocoEscola = (TextView) locorrencia.findViewById(R.id.ocoEscola);
                    TextView ocoTurma = (TextView) locorrencia.findViewById(R.id.ocoTurma);
                    TextView ocoData = (TextView) locorrencia.findViewById(R.id.ocoData);
                    TextView ocoTipo = (TextView) locorrencia.findViewById(R.id.ocoTipo);
                    TextView ocoChamada = (TextView) locorrencia.findViewById(R.id.ocoChamada);
                    TextView ocoNome = (TextView) locorrencia.findViewById(R.id.ocoNome);

                    ocoEscola.setText(ocorrencia.getNomeescola());
                    ocoTurma.setText(ocorrencia.getNometurma());
                    ocoData.setText(ocorrencia.getDataocorrencia());
                    ocoTipo.setText(ocorrencia.getTipoocorrencia());
                    ocoChamada.setText(String.valueOf(ocorrencia.getNumerochamada()));
                    ocoNome.setText(ocorrencia.getNomealuno());


                    // Rows alternate backgrounds by index: row 0 gets list_item_selector3, row 1
                    // list_item_selector2, row 2 list_item_selector3 again.
                    if (i % 2 == 0)
                        locorrencia.setBackgroundResource(R.drawable.list_item_selector3);
                    else
                        locorrencia.setBackgroundResource(R.drawable.list_item_selector2);

                    // A click builds a new Turma holding only the school name, stores it in the
                    // turma field and starts ThreadOcorrenciaDetalhe with the occurrence and the
                    // fragment. ilitaocorrencia must be a FragmentRegistroOcorrencias, or the cast
                    // throws ClassCastException when a row is clicked.
                    locorrencia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            turma = new Turma();
                            turma.setEscola(ocorrencia.getNomeescola());
                            fragmentRegistroOcorrencias = (FragmentRegistroOcorrencias) ilitaocorrencia;
                            ThreadOcorrenciaDetalhe threadOcorrenciaDetalhe = new ThreadOcorrenciaDetalhe(activity, turma, ocorrencia, fragmentRegistroOcorrencias);
                            threadOcorrenciaDetalhe.start();
                        }
                    });
                    // Rows go into arrayListProfessor and layoutcorpocorrencia in the same order,
                    // after any rows already there.
                    arrayListProfessor.add(locorrencia);
                    layoutcorpocorrencia.addView(locorrencia);
                }
            }
        }
        // Already on the UI thread, so this runs at once; every path through this method that does
        // not throw reaches it, including the empty-result notice.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                Orientacao.unlockOrientacao(activity);
            }
        });
    }

    /**
     * Called when the session prompt resolves to the same profile; the request is sent again with
     * the same mode and filters.
     */
    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebservice();
    }

    /**
     * A different profile leaves the rest of the flow to AlertSessao.
     */
    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
