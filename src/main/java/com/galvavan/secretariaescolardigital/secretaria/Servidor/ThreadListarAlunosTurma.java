/*
 * Loads the students of one class on a background thread and opens the student list screen with
 * them. callWebservice shows a progress dialog, sends only the class code with the session token
 * and branches on the reply. A JSON object is a server message: token expiry opens the session
 * dialog, and anything else is shown as an error. An array goes to carregarListaAlunos, which
 * builds one Aluno per entry, keeping the first enrolment code of each. It then swaps
 * FragmentAlunos into the main frame with the list, the Turma and the Solicitante value.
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

/**
 * Implements IcontroleSessao so it can be passed to AlertSessao, whose callbacks are the two
 * controlarLoginPerfil methods at the end.
 */
public class ThreadListarAlunosTurma extends Thread implements IcontroleSessao {

    /*url to store url in request*/
    private String url;
    /*retorno to store string in return of Webservice*/
    private String retorno;
    /*jsonretorno to store json in return of Webservice*/
    private JSONObject jsonretorno;
    private Turma turma;
    /*progress bar*/
    private ProgressDialog progress;
    /*show activity*/
    private Activity activity;
    /**
     * Only passed on to FragmentAlunos; it stays 0 when the two-argument constructor is used.
     */
    private int solicitante;

    public ThreadListarAlunosTurma(Activity activity,Turma turma){
        this.activity=activity;
        this.turma=turma;
    }
    public ThreadListarAlunosTurma(Activity activity,Turma turma,int solicitante){
        this.activity=activity;
        this.turma=turma;
        this.solicitante = solicitante;
    }

    public void run() {
        super.run();
        // The request runs on whichever thread calls run, so start() must be used to keep the
        // network call off the caller's thread.
        callWebservice();
    }

    public void callWebservice(){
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
                progress.setMessage("Aguarde..Carregando " + "Alunos" + "");
                progress.show();
            }
        });
        try {
            List<NameValuePair> parametros = new ArrayList<>();
            // Only the class code is sent; a null turma throws here and the outer catch reports it
            // as a connection error.
            parametros.add(new BasicNameValuePair("CodigoTurma", String.valueOf(this.turma.getCodigoturma())));

            /*Call class that call Webservice*/
            this.url = UrlOrganizer.requisitarUrl("Alunos");
            // The token is read from Usuario at call time, so a retry uses whatever token Usuario
            // holds then.
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(this.url,parametros,Usuario.getInstance().getToken());

            /*Verify if it's JSON*/
            int tipo = ConexaoHttp.verificaJson(retorno);
            Log.i("Retorno",retorno);
            // A result of 0 is handled as a JSON object carrying a Message field; any other value
            // is taken to be the array of students.
            if(tipo ==0){
                jsonretorno = new JSONObject(retorno);
                // A missing Message key throws JSONException, which falls to the outer catch and
                // shows the connection error.
                Log.i("Json Retorno Alunos", jsonretorno.toString(2));

                /*check if appears message Token expirado ou não encontrado*/
                if(jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token "+ Usuario.getInstance().getToken()+ " Expirado.")) {
                    // Both wordings of token expiry lead to the session dialog; the second embeds
                    // the current token, e.g. "Token abc Expirado.".
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            new AlertSessao(activity,ThreadListarAlunosTurma.this);
                        }
                    });
                }else{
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
            }else{
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on the UI thread, which the fragment transaction in
                            // carregarListaAlunos needs; parse errors there are reported as a
                            // connection error.
                            carregarListaAlunos();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            AlertFactory.constroealertaerro("Ops!","Houve um erro de conexão com o servidor!",activity).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Network failures and malformed replies end here; the dialog is closed before
                    // the error alert appears.
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!","Houve um erro de conexão com o servidor!",activity).show();
                }
            });
        }
        // Runs whatever the outcome, on the calling thread, without waiting for the UI work posted
        // above.
        Orientacao.unlockOrientacao(activity);
    }

    public void carregarListaAlunos() throws JSONException {
        /*creating arrays*/
        JSONArray jsonretorno = new JSONArray(this.retorno);
        ArrayList<Aluno> arrayalunos = new ArrayList<>();
        /*looping in array*/
        for(int i = 0;i < jsonretorno.length();i++){
            Log.i(getClass().getName(), jsonretorno.toString(2));
            /*taking one box of index*/
            JSONObject jsonitem = jsonretorno.getJSONObject(i);
            Log.i("Aluno",jsonitem.toString(2));
            /*taking object matricula*/
            JSONArray jsonarrayitematricula = jsonitem.getJSONArray("Matriculas");
            // Only the first enrolment is kept, e.g. Matriculas [{CodigoMatricula: 77},
            // {CodigoMatricula: 81}] gives 77, and an empty array leaves 0.
            int matricula=0;
            /*taking codigo matricula of the first matricula*/
            if (jsonarrayitematricula.length() > 0) {
                matricula = jsonarrayitematricula.getJSONObject(0).getInt("CodigoMatricula");
            }
            /*adding an object aluno that get all data and get the matricula code*/
            arrayalunos.add(new Aluno(jsonitem.getString("NomeAluno"), jsonitem.getInt("CodigoAluno"), matricula,jsonitem.getInt("NumeroChamada"),jsonitem.getString("NumeroRa"),jsonitem.getString("DigitoRA"),jsonitem.getString("AlunoAtivo")));
        }
        /*create a bundle that is going to be used in fragments*/
        Bundle b = new Bundle();
        // These three keys are what FragmentAlunos receives as its arguments.
        b.putSerializable("arrayAlunos",arrayalunos);
        b.putSerializable("Turma",turma);
        b.putInt("Solicitante",solicitante);
        /*create fragments instantiating*/
        Fragment fragment = Fragment.instantiate(activity,"com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentAlunos");
        fragment.setArguments(b);
        FragmentTransaction tx = this.activity.getFragmentManager().beginTransaction();
        // Replaces whatever is in layoutframe; addToBackStack lets Back return to the previous
        // screen.
        tx.replace(R.id.layoutframe,fragment);
        tx.addToBackStack(null);
        tx.commit();
        /*killing progress bar*/
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reached on the UI thread from callWebservice, so this runs at once and closes
                // the dialog after the transaction is scheduled.
                progress.dismiss();
                Orientacao.unlockOrientacao(activity);
            }
        });

    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException{
        // Repeats the request for the same stored Turma, including a new progress dialog.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // Hands control to AlertSessao without retrying the request.
        AlertSessao.carregarPerfilDiferente(this.activity);
    }
}
