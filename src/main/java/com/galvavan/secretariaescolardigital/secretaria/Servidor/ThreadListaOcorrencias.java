/*
 * Fetches one student's occurrence records for the year shown by the device clock, using a
 * background thread, and loads them into the Aluno object. callWebservice shows a blocking
 * progress dialog and sends the student and school codes with the session token. It then branches
 * on the reply. A JSON object is read as a server message: token expiry opens the session dialog,
 * and any other message is shown as an error. Otherwise the reply is parsed as an array by
 * carregarListaOcorrencia, which rebuilds the student's list and tells the Iocorrencia listener to
 * build its view.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Iocorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Ocorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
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
 * Implements IcontroleSessao so it can be passed to AlertSessao, whose callbacks are the two
 * controlarLoginPerfil methods at the end.
 */
public class ThreadListaOcorrencias extends Thread implements IcontroleSessao {

    private String url;
    /**
     * Raw reply body, kept in a field because carregarListaOcorrencia parses it again later on the
     * UI thread.
     */
    private String retorno;
    private JSONObject jsonretorno;
    private Aluno aluno;
    private Turma turma;
    /**
     * Created inside a Runnable posted to the UI thread; later dismiss calls are posted after that
     * one, so it is set by the time they run.
     */
    private ProgressDialog progress;
    private Activity activity;
    private Iocorrencia iocorrencia;

    public ThreadListaOcorrencias(Activity activity, Aluno aluno, Turma turma, Iocorrencia iocorrencia, AlertDialog alert) {
        this.activity = activity;
        this.aluno = aluno;
        this.turma = turma;
        this.iocorrencia = iocorrencia;
        this.alert = alert;
    }

    private AlertDialog alert;

    public void run() {
        super.run();
        // The request runs on whichever thread calls run, so start() must be used to keep the
        // network call off the caller's thread.
        callWebservice();
    }

    public void callWebservice() {
        /*Enable progress bar*/
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Orientation stays locked while the dialog is up; it is unlocked at the end of
                // callWebservice and again after a successful load.
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando " + "Ocorrências" + "");
                progress.show();
            }
        });

        try {
            Calendar c = Calendar.getInstance();
            List<NameValuePair> parametros = new ArrayList<>();
            parametros.add(new BasicNameValuePair("CodigoAluno", String.valueOf(this.aluno.getCodigo())));
            parametros.add(new BasicNameValuePair("CodigoEscola", String.valueOf(this.turma.getCodigoescola())));
            // AnoLetivo is the current year of the device clock, so the request always asks for
            // that year.
            parametros.add(new BasicNameValuePair("AnoLetivo", String.valueOf(c.get(Calendar.YEAR))));

            /*Call class that call Webservice*/
            this.url = UrlOrganizer.requisitarUrl("ResgatarOcorrenciasAluno");
            // The token is read from Usuario at call time, not cached in this object, so a retry
            // uses whatever token Usuario holds then.
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(this.url, parametros, Usuario.getInstance().getToken());

            /*Verify if it's JSON*/
            int tipo = ConexaoHttp.verificaJson(retorno);
            Log.i("Retorno",retorno);
            // A result of 0 is handled as a JSON object carrying a Message field; any other value
            // is taken to be the result array.
            if (tipo == 0) {
                /*build json*/
                jsonretorno = new JSONObject(retorno);
                // A missing Message key throws JSONException, which falls to the outer catch and
                // shows the connection error instead.
                Log.i("Json Retorno Alunos", jsonretorno.toString(2));

                /*Verify if returns "Token expirado ou não encontrado"*/
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    // Both wordings of token expiry lead to the session dialog; the second embeds
                    // the current token, e.g. "Token abc Expirado.".
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            new AlertSessao(activity, ThreadListaOcorrencias.this);
                        }
                    });
                } else {
                    /*Show an alert with any message*/
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            try {
                                progress.dismiss();
                                // Any other server message is shown to the user as it arrived.
                                AlertFactory.constroealertaerro("Ops!", jsonretorno.getString("Message"), activity).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on the UI thread, so carregarListaOcorrencia and the listener
                            // callback it fires can touch views; its parse errors are reported as
                            // a connection error.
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
            e.printStackTrace();
            // Covers network failures, non-JSON replies and missing keys; the dialog is dismissed
            // before the error alert appears.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
        }
        // Runs whatever the outcome, on the calling thread, without waiting for the UI work posted
        // above.
        Orientacao.unlockOrientacao(activity);
    }

    public void carregarListaOcorrencia() throws JSONException {
        /*create an array with json return*/
        JSONArray jsonretorno = new JSONArray(this.retorno);
        /*if array is higher than 0 clear*/
        if (this.aluno.getArrayOcorrenciaSize() > 0) {
            // Clearing first makes a repeated load replace the student's occurrences instead of
            // appending duplicates.
            this.aluno.clearArrayOcorrencia();
        }
        /*loop in array*/
        for (int i = 0; i < jsonretorno.length(); i++) {
            // Each outer entry is one school with its own listaOcorrencias, and its code and name
            // are copied into every occurrence under it, e.g. entries holding 3 and 1 occurrences
            // yield 4 Ocorrencia objects.
            JSONObject jsonitemocorrencia = jsonretorno.getJSONObject(i);
            JSONArray jsonarrayitemocorrencia = jsonitemocorrencia.getJSONArray("listaOcorrencias");
            Log.i("Item Ocorrencia", jsonitemocorrencia.toString(2));
            /*loop in listaOcorrencias*/
            for (int j = 0; j < jsonarrayitemocorrencia.length(); j++) {
                JSONObject jsonitemarrayocorrencia = jsonarrayitemocorrencia.getJSONObject(j);
                this.aluno.addOcorrencia(new Ocorrencia(jsonitemocorrencia.getInt("CodigoEscola"), jsonitemocorrencia.getString("NomeEscola"), jsonitemarrayocorrencia.getInt("CodigoTipoOcorrencia"), jsonitemarrayocorrencia.getString("DescricaoTipoOcorrencia"), jsonitemarrayocorrencia.getString("DescricaoOcorrencia"), jsonitemarrayocorrencia.getString("DataOcorrencia")));
            }
        }
        // Fired only after the loops finish, so the listener sees the fully rebuilt list.
        this.iocorrencia.constroeOcorrencia();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reached on the UI thread from callWebservice, so Activity.runOnUiThread runs
                // this at once.
                progress.dismiss();
                Orientacao.unlockOrientacao(activity);
            }
        });
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Repeats the whole request with the stored student and class, including a new progress
        // dialog.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // Hands control to AlertSessao without retrying the request.
        AlertSessao.carregarPerfilDiferente(this.activity);
    }
}
