/*
 * Saves the chosen mention for every student of one activity by sending all of them to the server
 * in a single PUT request. run calls callWebService on the worker thread. That method first posts
 * UI work to lock rotation and show a progress dialog, then builds the JSON body from the
 * repository and sends it with the session token. Finally it returns to the UI thread to show the
 * server's message. If the server reports an expired token, an AlertSessao is opened with this
 * object as its IcontroleSessao callback, whose methods either resend the same save or hand the
 * different-profile case to AlertSessao.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioAlunoAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadCadAvaliacaoSalvar extends Thread implements IcontroleSessao
{

    private int idatividade;
    private String datainicio;
    private String datafim;
    private Activity activity;
    /**
     * Holds one AlunoAvaliacao per student; the request reads only the first Avaliacao inside each
     * student's Periodo.
     */
    private RepositorioAlunoAvaliacao repositorioAlunoAvaliacao;
    /**
     * Created by the first runnable posted to the UI thread and dismissed by later ones;
     * runOnUiThread runs posted runnables in order, so the dialog exists before any of them
     * dismisses it.
     */
    private ProgressDialog progress;
    private Turma turma;

    public ThreadCadAvaliacaoSalvar(Activity activity, RepositorioAlunoAvaliacao repositorioAlunoAvaliacao, Turma turma, int idatividade, String datainicio, String datafim)
    {
        this.activity=activity;
        this.repositorioAlunoAvaliacao=repositorioAlunoAvaliacao;
        this.turma=turma;
        this.idatividade=idatividade;
        this.datainicio=datainicio;
        this.datafim=datafim;
    }

    @Override
    public void run() {
        // Thread.run with no target Runnable does nothing, so all the work is in callWebService.
        super.run();
        callWebService();
    }

    public void callWebService(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Salvando Avaliações");
                progress.show();
            }
        });

        try {
            JSONObject jsonenvio = new JSONObject();
            // The calendar event code is read from the first student only, which relies on every
            // student carrying the same code, as ThreadCadConsAvaliacao sets it from one top-level
            // value for all students.
            jsonenvio.put("CdEventoCalendario",repositorioAlunoAvaliacao.getAlunoAvaliacao(0).getPeriodo().getAvaliacao(0).getCodigotipoevento());
            jsonenvio.put("CdAtividade",idatividade);
            jsonenvio.put("DtInicio", datainicio);
            jsonenvio.put("DtFim", datafim);

            JSONArray jsonarraynotas = new JSONArray();

            // One entry per student in repository order; CdMencao is the id of the student's
            // current mention, and ThreadCadConsAvaliacao stores 0 there for a student loaded
            // without a mention.
            for (int i = 0; i < repositorioAlunoAvaliacao.getAlunoAvaliacaoSize(); i++) {

                JSONObject jsonitemnotas = new JSONObject();
                jsonitemnotas.put("CdMAtricula", repositorioAlunoAvaliacao.getAlunoAvaliacao(i).getAluno().getCodigomatricula());
                jsonitemnotas.put("CdAluno", repositorioAlunoAvaliacao.getAlunoAvaliacao(i).getAluno().getCodigo());
                jsonitemnotas.put("CdMencao", repositorioAlunoAvaliacao.getAlunoAvaliacao(i).getPeriodo().getAvaliacao(0).getId());
                jsonitemnotas.put("CdAlunoAvaliacao", repositorioAlunoAvaliacao.getAlunoAvaliacao(i).getAluno().getIdavaliacao());

                jsonarraynotas.put(jsonitemnotas);
            }
            jsonenvio.put("ListaAlunos", jsonarraynotas);

            Log.i("JsonEnvio", jsonenvio.toString(2));

            String url = UrlOrganizer.requisitarUrl("CadConsAvaliacao");
            // The PUT blocks this worker thread until the server replies; the reply is parsed only
            // inside the UI runnable below.
            final String retorno = ConexaoHttp.enviarSolicitacaoJsonPut(url, jsonenvio, Usuario.getInstance().getToken());

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonretorno = new JSONObject(retorno);

                        // Both wordings of the expiry message mean the session is gone, and the
                        // second one embeds the current token, so it is rebuilt from Usuario at
                        // comparison time.
                        if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                            progress.dismiss();
                            new AlertSessao(activity, ThreadCadAvaliacaoSalvar.this);
                        } else {
                            progress.dismiss();
                            try {
                                AlertFactory.constroealertaerro("Aviso!", jsonretorno.getString("Message"), activity).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached on every path of this block, including a reply that is not JSON or
                    // lacks Message, so the dialog closes and rotation unlocks once the reply is
                    // handled.
                    progress.dismiss();
                    Orientacao.unlockOrientacao(activity);
                }
            });
        } catch (final Exception e) {
            // Any failure while building the body or sending the request ends here and is reported
            // as a connection error on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebService();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
