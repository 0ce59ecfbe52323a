/*
 * Loads the full detail of one occurrence by its code and then opens the DetalheOcorrencias screen
 * for it. callWebservice locks screen orientation and shows a progress dialog on the UI thread. It
 * then sends a GET to the URL resolved for "SelecionaOcorrencia" with "cdOcorrencia" and the
 * user's token. A reply with "Message" is either an expired-token notice, which opens AlertSessao
 * with this object as its IcontroleSessao callback, or an error shown in an alert. Otherwise
 * carregarOcorrencia, run on the UI thread, fills the given Ocorrencia with description fields and
 * its student list. The three constructors set different subsets of aluno, turma,
 * fragmentRegistroOcorrencias and locorrencia. Fields that are not set stay null and are passed on
 * as null.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.LinearLayout;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentRegistroOcorrencias;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Ocorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.SubTelas.DetalheOcorrencias;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadOcorrenciaDetalhe extends Thread implements IcontroleSessao {

    /**
     * Atributos de requisição
     */
    private String url;
    /**
     * Raw reply text. It is parsed into jsonretorno on this thread and read again later by
     * carregarOcorrencia on the UI thread.
     */
    private String retorno;
    private JSONObject jsonretorno;

     /*
        Atributos de funcionamento
     */
    private Activity activity;
    /**
     * Assigned inside the first posted Runnable. Every later Runnable that dismisses it is posted
     * after that one, so the UI thread creates it before any dismiss runs.
     */
    private ProgressDialog progress = null;

    /*
        Atributos de dados
     */
    private Aluno aluno;
    private Turma turma;
    /**
     * Mutated in place by carregarOcorrencia, so the caller's object receives the loaded details
     * and students.
     */
    private Ocorrencia ocorrencia;
    private FragmentRegistroOcorrencias fragmentRegistroOcorrencias;
    /**
     * Set only by the five-argument constructor. Otherwise it reaches DetalheOcorrencias as null.
     */
    private LinearLayout locorrencia;

    /**
     * Used from the occurrence-register fragment; aluno and locorrencia stay null.
     */
    public ThreadOcorrenciaDetalhe(Activity activity, Turma turma, Ocorrencia ocorrencia, FragmentRegistroOcorrencias fragmentRegistroOcorrencias) {
        this.activity = activity;
        this.turma = turma;
        this.ocorrencia = ocorrencia;
        this.fragmentRegistroOcorrencias = fragmentRegistroOcorrencias;
    }

    /**
     * Takes a student instead of a fragment; fragmentRegistroOcorrencias and locorrencia stay
     * null.
     */
    public ThreadOcorrenciaDetalhe(Activity activity, Aluno aluno, Turma turma, Ocorrencia ocorrencia)
    {
        this.activity = activity;
        this.aluno = aluno;
        this.turma = turma;
        this.ocorrencia = ocorrencia;
    }

    /**
     * Like the four-argument form, but also passes a target layout; fragmentRegistroOcorrencias
     * stays null.
     */
    public ThreadOcorrenciaDetalhe(Activity activity, Aluno aluno, Turma turma, Ocorrencia ocorrencia, LinearLayout locorrencia)
    {
        this.activity = activity;
        this.aluno = aluno;
        this.turma = turma;
        this.ocorrencia = ocorrencia;
        this.locorrencia = locorrencia;
    }

    @Override
    public void run() {
        super.run();
        // No guard against overlapping calls: each run, or each same-profile session callback,
        // repeats the whole request with a new dialog.
        callWebservice();
    }

    public void callWebservice()
    {
        // Posted rather than run directly, because this method normally executes on the background
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Ocorrência");
                progress.show();
            }
        });
        try {

            Calendar.getInstance();
            List<NameValuePair> parametros = new ArrayList<>();
            // The occurrence code is the only query parameter. A null ocorrencia throws here and
            // ends in the generic alert below.
            parametros.add(new BasicNameValuePair("cdOcorrencia", String.valueOf(ocorrencia.getCodigo())));

            url = UrlOrganizer.requisitarUrl("SelecionaOcorrencia");

            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());
            // A reply that is not a JSON object throws JSONException, which the catch below turns
            // into the connection-error alert.
            jsonretorno = new JSONObject(retorno);

            Log.i("Retorno", retorno);

            if (jsonretorno.has("Message")) {
                Log.i("Json Retorno Alunos", jsonretorno.toString(2));

                // Session expiry is recognised only by these two exact texts, the second embedding
                // the current token. Any other message is shown as an error.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token "+ Usuario.getInstance().getToken()+" Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            new AlertSessao(activity, ThreadOcorrenciaDetalhe.this);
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
            }
            else
            {
                // Parsing and screen building happen on the UI thread. JSON errors there close the
                // dialog and show an alert via the inner catch.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            carregarOcorrencia();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                        }
                    }
                });
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
        }
        // Runs on the calling thread as soon as the Runnables above are queued, not after they
        // have run. The success path unlocks again from the UI thread.
        Orientacao.unlockOrientacao(activity);
    }

    public void carregarOcorrencia() throws JSONException
    {
        // "DescricaoOcorrencia" holds JSON encoded as a string, so it is parsed a second time
        // here. The inner keys are read exactly as written below.
        JSONObject jsondescricao = new JSONObject(jsonretorno.getString("DescricaoOcorrencia"));

        Log.i("Retorno Ocorrencia", jsonretorno.toString(2));

        // Existing students are removed so that reloading the same Ocorrencia does not duplicate
        // its list.
        if (ocorrencia.getArrayAlunoSize() > 0) {
            ocorrencia.clearArrayAluno();
        }

        ocorrencia.setDescricaoocorrencia(jsondescricao.getString("DescricaoOcorrencia"));
        ocorrencia.setCodigoabrangencia(jsondescricao.getInt("CodigoAbrangencia"));
        ocorrencia.setDescricaoabrangencia(jsondescricao.getString("DescricaoAgrangencia"));
        ocorrencia.setCodigotipocorrencia(jsondescricao.getInt("CodigoTipoOcorrencia"));
        ocorrencia.setNomeprofessor(jsondescricao.getString("NomeProfessor"));
        ocorrencia.setCpfprofessor(jsondescricao.getString("CpfProfessor"));
        ocorrencia.setCodigoescola(jsondescricao.getInt("CodigoEscola"));

        // "ListaAlunos" is likewise a JSON string that is parsed again into an array.
        JSONArray jsonLista = new JSONArray(jsonretorno.getString("ListaAlunos"));

        for (int i = 0; i < jsonLista.length(); i++) {
            JSONObject jsonaluno = jsonLista.getJSONObject(i);
            ocorrencia.AdicionarAluno(new Aluno(jsonaluno.getString("DescricaoTurma"), jsonaluno.getString("NomeTipoEnsino"),
                            jsonaluno.getString("NrRaAluno"), jsonaluno.getString("DigRaAluno"), jsonaluno.getString("Uf"),
                            jsonaluno.getInt("NumeroChamada"), jsonaluno.getString("NomeAluno"),
                            jsonaluno.getInt("CodigoAluno")));
            // The class code is set on the student just added, at index size minus one. For
            // example, after the third add the size is 3, so index 2 is used.
            ocorrencia.getAluno(ocorrencia.getArrayAlunoSize() - 1).setCodigoturma(jsonaluno.getInt("CodigoTurma"));

        }

        // This method is called from the UI thread, so runOnUiThread runs these Runnables
        // immediately instead of queueing them. The detail screen gets whichever of turma,
        // locorrencia and fragmentRegistroOcorrencias this instance was built with.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new DetalheOcorrencias(activity, turma, ocorrencia, locorrencia, fragmentRegistroOcorrencias);
                progress.dismiss();
                Orientacao.unlockOrientacao(activity);
            }
        });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                Orientacao.unlockOrientacao(activity);
            }
        });

    }

    /**
     * After the user logs in again with the same profile, the full request is repeated with the
     * refreshed token.
     */
    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
