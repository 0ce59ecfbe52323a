/*
 * Fetches one student's occurrence records for one class from a web service on a background thread
 * and, when any exist, opens a fragment that lists them. run calls callWebservice, which posts a
 * progress dialog and an orientation lock to the UI thread, builds the query, sends it with the
 * user's token and keeps the raw reply in retorno. A reply classified as a JSON object is read as
 * a message: either a session expiry handed to AlertSessao, or an error shown in an alert. Any
 * other reply is parsed on the UI thread by carregarListaOcorrencia. The two IcontroleSessao
 * callbacks let the session prompt repeat the request or switch profile.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Ocorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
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

/**
 * Construct with the hosting activity and the student and class to query, then call start; the
 * dialog, alerts and fragment work are posted through activity.runOnUiThread.
 */
public class ThreadListaOcorrenciaAluno extends Thread implements IcontroleSessao {
    private Activity activity;
    private String url, retorno;
    private ProgressDialog progress;
    private Aluno aluno;
    private Turma turma;
    /**
     * Holds the parsed object reply so the UI-thread runnable in the error branch can read its
     * Message after callWebservice posts it.
     */
    private JSONObject jsonretorno;

    public ThreadListaOcorrenciaAluno(Activity activity, Aluno aluno, Turma turma) {
        this.activity = activity;
        this.aluno = aluno;
        this.turma = turma;
    }

    @Override
    public void run() {
        super.run();
        callWebservice();
    }

    /**
     * Creating the dialog is posted first, so it sits in the UI queue ahead of every later
     * runnable here that dismisses it.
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
            // anoLetivo is the current year from the device clock, not a value carried by turma or
            // aluno.
            Calendar c = Calendar.getInstance();
            //parametros para o webservice
            List<NameValuePair> parametros = new ArrayList<>();
            parametros.add(new BasicNameValuePair("cdTurma", String.valueOf(turma.getCodigoturma())));
            parametros.add(new BasicNameValuePair("codigoAluno", String.valueOf(aluno.getCodigo())));
            parametros.add(new BasicNameValuePair("codigoEscola", String.valueOf(turma.getCodigoescola())));
            parametros.add(new BasicNameValuePair("anoLetivo", String.valueOf(c.get(Calendar.YEAR))));

            //chamada do webservice
            url = UrlOrganizer.requisitarUrl("OcorrenciasAluno");

            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());

            // A result of 0 sends the reply down the object path, where it is read as a message;
            // any other value makes it be parsed as the occurrence array.
            int tipo = ConexaoHttp.verificaJson(retorno);

            Log.i("Retorno", retorno);
            if (tipo == 0) {
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Alunos", jsonretorno.toString(2));

                // The session counts as expired when Message equals the fixed text or the text
                // built around the current token, e.g. token abc gives "Token abc Expirado."; any
                // other message is shown as an error alert.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") ||
                        jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // AlertSessao receives this object as its IcontroleSessao, so the
                            // user's choice comes back through controlarLoginPerfilIgual or
                            // controlarLoginPerfilDiferente below.
                            new AlertSessao(activity, ThreadListaOcorrenciaAluno.this);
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
                            carregarListaOcorrencia();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Failures while building the request, calling the service or parsing on this thread
            // all end in the same generic connection alert.
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
        }
        // This runs on the worker thread right after the runnables are posted, so it can run
        // before them; carregarListaOcorrencia unlocks again when it finishes.
        Orientacao.unlockOrientacao(activity);
    }

    /**
     * Runs on the UI thread; a JSONException, such as an item missing one of the keys below,
     * propagates to the runnable in callWebservice, which dismisses the dialog and shows a
     * connection alert.
     */
    public void carregarListaOcorrencia() throws JSONException {
        JSONArray jsonretorno = new JSONArray(retorno);

        // An empty array shows a notice and opens no fragment, but the dialog is still dismissed
        // at the end.
        if (jsonretorno.length() == 0) {
            AlertFactory.constroealertaerro("Ops!", "Não existem Ocorrências para serem exibidas", activity).show();
        } else {
            // Earlier occurrences are cleared so a repeated load replaces the student's list
            // instead of appending to it.
            if (aluno.getArrayOcorrenciaSize() > 0) {
                aluno.clearArrayOcorrencia();
            }

            for (int i = 0; i < jsonretorno.length(); i++) {
                JSONObject jsonitemocorrencia = jsonretorno.getJSONObject(i);

                Log.i("Item Ocorrencia", jsonitemocorrencia.toString(2));

                aluno.addOcorrencia(new Ocorrencia(
                        jsonitemocorrencia.getInt("CodigoOcorrencia"),
                        jsonitemocorrencia.getInt("NumeroChamada"),
                        jsonitemocorrencia.getString("SituacaoAluno"),
                        jsonitemocorrencia.getString("NomeAluno"),
                        jsonitemocorrencia.getString("NomeEscola"),
                        jsonitemocorrencia.getString("NomeTurma"),
                        jsonitemocorrencia.getString("DataOcorrencia"),
                        jsonitemocorrencia.getString("TipoOcorrencia"),
                        jsonitemocorrencia.getString("NomeProfessor")));

            }
            // The fragment is created by class name and gets the filled student, the class and
            // Solicitante 1; it replaces the content of layoutframe, and the back-stack entry lets
            // Back return to the current screen.
            Bundle b = new Bundle();
            b.putSerializable("Aluno", aluno);
            b.putSerializable("Turma", turma);
            b.putInt("Solicitante", 1);

            Fragment fragment = Fragment.instantiate(activity, "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentRegistroOcorrencias");
            fragment.setArguments(b);

            FragmentTransaction tx = activity.getFragmentManager().beginTransaction();
            tx.replace(R.id.layoutframe, fragment);
            tx.addToBackStack(null);
            tx.commit();
        }

        // Already on the UI thread here, so runOnUiThread runs this at once instead of queuing it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                Orientacao.unlockOrientacao(activity);
            }
        });
    }

    /**
     * Called when the session prompt resolves to the same profile; the whole request is made
     * again, dialog included.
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
