/*
 * Loads one student's monthly absence counts per subject for a class and school year from the
 * DetalheAlunoFrequencia endpoint. It stores them on the Aluno and then notifies an IFrequencia.
 * The flow matches the other list threads: run calls callWebservice, which posts a progress
 * dialog, makes the blocking GET, and branches on verificaJson into a token-expiry prompt, a
 * server message, or parsing on the UI thread. On success, an optional AlertDialog supplied by the
 * caller is shown before the progress dialog closes. The worker also calls
 * Orientacao.unlockOrientacao itself once the request finishes.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IFrequencia;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Disciplina;
import com.galvavan.secretariaescolardigital.secretaria.Models.Frequencia;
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

public class ThreadListaFrequencia extends Thread implements IcontroleSessao {
    private Activity activity;
    private Aluno aluno;
    private Turma turma;
    private JSONObject jsonretorno;
    private String retorno;
    private ProgressDialog progress;
    private IFrequencia ifrequencia;
    private String url;
    /**
     * Only the six-argument constructor sets this; with the five-argument one it stays null, and
     * that null is what goes into the AnoLetivo pair.
     */
    private String ano;
    /**
     * Optional dialog shown once the data is loaded; passing null skips it.
     */
    private AlertDialog alert;


    /**
     * Variant without a school year, which leaves ano unset.
     */
    public ThreadListaFrequencia(Activity activity, Turma turma, Aluno aluno, IFrequencia ifrequencia, AlertDialog alert) {
        this.activity = activity;
        this.aluno = aluno;
        this.turma = turma;
        this.ifrequencia = ifrequencia;
        this.alert = alert;

    }

    public ThreadListaFrequencia(Activity activity, Turma turma, Aluno aluno, String ano, IFrequencia ifrequencia, AlertDialog alert) {
        this.activity = activity;
        this.aluno = aluno;
        this.ano = ano;
        this.turma = turma;
        this.ifrequencia = ifrequencia;
        this.alert = alert;
    }


    @Override
    public void run() {
        super.run();
        callWebservice();
    }

    public void callWebservice() {
        // Dialog work is posted to the UI thread; the request below starts without waiting for it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Frequências");
                progress.show();

            }
        });


        try {

            Calendar cal = Calendar.getInstance();

            List<NameValuePair> parametros = new ArrayList<NameValuePair>();
            // The query sends three values: the enrolment code, the class code and the school
            // year.
            parametros.add(new BasicNameValuePair("CodigoMatricula", String.valueOf(aluno.getCodigomatricula())));
            parametros.add(new BasicNameValuePair("CodigoTurma", String.valueOf(turma.getCodigoturma())));
            parametros.add(new BasicNameValuePair("AnoLetivo", ano));

            url = UrlOrganizer.requisitarUrl("DetalheAlunoFrequencia");
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());


            // 0 means an object carrying a Message; any other value is parsed as the per-subject
            // list.
            int tipo = ConexaoHttp.verificaJson(retorno);
            if (tipo == 0) {
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Alunos", jsonretorno.toString(2));

                // Matches either the fixed expiry text or "Token <current token> Expirado.", and
                // then hands control to an AlertSessao.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            AlertSessao alertSessao = new AlertSessao(activity, ThreadListaFrequencia.this);
                        }
                    });

                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            try {
                                progress.dismiss();
                                // A missing Message is only printed, so no error dialog appears in
                                // that case.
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
                            // Parsed on the UI thread; a JSONException here is shown as the
                            // generic connection error.
                            carregarListaFrequencia();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                        }
                    }
                });


            }
        } catch (Exception e) {
            // Any exception from the request or from parsing the object closes the progress dialog
            // and shows a generic error.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
            e.printStackTrace();
        }
        // Runs on the worker right after the runnables are posted, whatever branch was taken, and
        // does not wait for them to run.
        Orientacao.unlockOrientacao(activity);
    }


    /**
     * The local jsonretorno shadows the field and holds the array form of retorno;
     * {"CodigoDisciplina":5,"NomeDisciplina":"Matemática","listaFrequencia":[{"QuantidadeFaltas":2,"Mes":3}]}
     * becomes Disciplina 5 holding Frequencia(2,3).
     */
    public void carregarListaFrequencia() throws JSONException {
        JSONArray jsonretorno = new JSONArray(retorno);


        Log.i("Frequencia", jsonretorno.toString(2));
        // Cleared first so that a repeated call, such as after the session prompt, replaces the
        // data instead of adding to it; a missing key halfway through leaves the Aluno with only
        // the subjects read so far.
        aluno.clearArrayFrequencia();

        for (int i = 0; i < jsonretorno.length(); i++) {
            JSONObject jsonitem = jsonretorno.getJSONObject(i);
            Disciplina disciplina = new Disciplina(jsonitem.getInt("CodigoDisciplina"), jsonitem.getString("NomeDisciplina"));

            JSONArray jsonarraypresenca = jsonitem.getJSONArray("listaFrequencia");
            for (int j = 0; j < jsonarraypresenca.length(); j++) {
                JSONObject jsonitempresenca = jsonarraypresenca.getJSONObject(j);
                disciplina.addFrequencia(new Frequencia(jsonitempresenca.getInt("QuantidadeFaltas"), jsonitempresenca.getInt("Mes")));

            }
            aluno.addFrequencia(disciplina);

        }

        // Called only after every subject has been added to the Aluno.
        ifrequencia.constroeFrequencia();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The caller's dialog is shown first, and the progress dialog is dismissed after
                // it.
                if (alert != null) {
                    alert.show();
                }

                progress.dismiss();
                Orientacao.unlockOrientacao(activity);
            }
        });
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // The same profile logged in again, so the request is repeated from the start.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
