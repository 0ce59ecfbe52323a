/*
 * Looks up students by one of four searches and opens the student list screen with the results.
 * The four searches are by class, by CPF, by name with mother's name, or by RA with check digit
 * and state. Each constructor fills only the fields its search needs, but callWebservice sends all
 * eleven query parameters, so unset fields go out as null, 0 or an empty string. A JSON-object
 * reply is a server message: token expiry opens the session dialog, and anything else is shown as
 * an error. An array reply becomes Aluno objects in carregarListaAlunos, which swaps in
 * FragmentAlunos with them and passes the Solicitante value through unchanged.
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
public class ThreadListarAlunosGoe extends Thread implements IcontroleSessao{
    private String url;
    private String retorno;
    /**
     * Set only by the CPF constructor and null in every other search.
     */
    private String cpf;
    private Turma turma;
    private JSONObject jsonretorno;
    private ProgressDialog progress;
    private Activity activity;
    /**
     * These start as empty strings rather than null, so searches that skip them send nomeAluno and
     * nomeMae as empty values.
     */
    private String nome="";
    private String nomeMae="";
    /**
     * ra, digRa and uf are set only by the RA constructor.
     */
    private String ra;
    private String digRa;
    private String uf;
    private String anoLetivo="2015";
    /**
     * The four codes are copied from a Turma by the class and name constructors and stay 0
     * otherwise.
     */
    private int codigoDiretoria;
    private int codigoEscola;
    private int codigoTipoEnsino;
    private int codigoTurma;
    /**
     * Forwarded to FragmentAlunos under "Solicitante"; the thread itself never reads it.
     */
    private int solicitante;

    /**
     * Search by class. Only this constructor stores turma, so the other three put a null under
     * "Turma" in the fragment's bundle. The four class codes are also copied out of turma here.
     */
    public ThreadListarAlunosGoe(Activity activity,Turma turma,int solicitante,String anoletivo){
        this.anoLetivo = anoletivo;
        this.activity=activity;
        this.turma=turma;
        this.codigoDiretoria = turma.getIddiretoria();
        this.codigoEscola = turma.getCodigoescola();
        this.codigoTipoEnsino = turma.getCodigotipoensino();
        this.codigoTurma = turma.getCodigoturma();
        this.solicitante=solicitante;
    }
    /**
     * CPF search: no class codes are set, so codigoDiretoria through codigoTurma are sent as "0".
     */
    public ThreadListarAlunosGoe(Activity activity,String cpf,int solicitante,String anoletivo){
        this.anoLetivo = anoletivo;
        this.activity=activity;
        this.cpf=cpf;
        this.solicitante=solicitante;
    }
    /**
     * Name search scoped to a class; turma must be non-null because its codes are read right away.
     */
    public ThreadListarAlunosGoe(Activity activity,String nome, String nomeMae,Turma turma,int solicitante,String anoletivo){
        this.anoLetivo = anoletivo;
        this.activity=activity;
        this.nome=nome;
        this.nomeMae=nomeMae;
        this.codigoDiretoria = turma.getIddiretoria();
        this.codigoEscola = turma.getCodigoescola();
        this.codigoTipoEnsino = turma.getCodigotipoensino();
        this.codigoTurma = turma.getCodigoturma();
        this.solicitante = solicitante;
    }

    /**
     * RA search by number, check digit and state; class codes stay 0 and both names stay empty.
     */
    public ThreadListarAlunosGoe(Activity activity,String ra, String digRA, String uf,int solicitante,String anoletivo){
        this.anoLetivo = anoletivo;
        this.activity=activity;
        this.ra=ra;
        this.digRa = digRA;
        this.uf=uf;
        this.solicitante = solicitante;
    }

    public void run() {
        super.run();
        // The request runs on whichever thread calls run, so start() must be used to keep the
        // network call off the caller's thread.
        callWebservice();
    }

    public void callWebservice(){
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
            // Every parameter is added whatever the search, e.g. a CPF search sends cpf plus
            // codigoTurma "0", nomeAluno "" and ra null.
            parametros.add(new BasicNameValuePair("cpf", this.cpf));
            parametros.add(new BasicNameValuePair("codigoDiretoria",String.valueOf(this.codigoDiretoria)));
            parametros.add(new BasicNameValuePair("codigoEscola",String.valueOf(this.codigoEscola)));
            parametros.add(new BasicNameValuePair("codigoTipoEnsino",String.valueOf(this.codigoTipoEnsino)));
            parametros.add(new BasicNameValuePair("codigoTurma",String.valueOf(this.codigoTurma)));
            parametros.add(new BasicNameValuePair("nomeAluno",this.nome));
            parametros.add(new BasicNameValuePair("ra",this.ra));
            parametros.add(new BasicNameValuePair("digRa",this.digRa));
            parametros.add(new BasicNameValuePair("ufRa",this.uf));
            parametros.add(new BasicNameValuePair("nomeMae",this.nomeMae));
            parametros.add(new BasicNameValuePair("anoLetivo",this.anoLetivo));

            /*Call class that call Webservice*/
            this.url = UrlOrganizer.requisitarUrl("DadosDoAluno");
            // The token is read from Usuario at call time, so a retry uses whatever token Usuario
            // holds then.
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(this.url,parametros,Usuario.getInstance().getToken());

          /*Verify if it's JSON*/
            int tipo = ConexaoHttp.verificaJson(retorno);
            // A result of 0 is handled as a JSON object carrying a Message field; any other value
            // is taken to be the array of students.
            if(tipo ==0){
                /*build json*/
                jsonretorno = new JSONObject(retorno);
                // A missing Message key throws JSONException, which falls to the outer catch and
                // shows the connection error.
                Log.i("Json Retorno Alunos", jsonretorno.toString(2));

                /*Verify if returns "Token expirado ou não encontrado"*/
                if(jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    // Both wordings of token expiry lead to the session dialog; the second embeds
                    // the current token, e.g. "Token abc Expirado.".
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            new AlertSessao(activity,ThreadListarAlunosGoe.this);
                        }
                    });
                }else{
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
        /*build json with retorno string and create a json array*/
        JSONArray jsonretorno = new JSONArray(this.retorno);
        // Each array element becomes one Aluno; a missing key or wrong type in any element throws
        // JSONException before any screen is opened.
        Log.i(getClass().getName(), jsonretorno.toString(2));
        /*array to save object Aluno*/
        ArrayList<Aluno> arrayalunos = new ArrayList<>();
        /*loop in array json*/
        for(int i = 0;i < jsonretorno.length();i++){
            /*take one box in order*/
            JSONObject jsonitem = jsonretorno.getJSONObject(i);
            /*create object aluno and add in array*/
            arrayalunos.add(new Aluno(jsonitem.getString("nomeAluno"),jsonitem.getInt("NumeroChamada"),jsonitem.getInt("CodigoAluno"),jsonitem.getString("Cpf"),jsonitem.getString("Rg"),jsonitem.getString("DigiRg"),jsonitem.getString("Ra"),jsonitem.getString("DigiRa"),jsonitem.getString("ufRa"),jsonitem.getString("SituacaoAluno")));
        }
        /*Create a bundle and add array aluno and turma*/
        Bundle b = new Bundle();
        // These three keys are what FragmentAlunos receives as its arguments.
        b.putSerializable("arrayAlunos",arrayalunos);
        b.putSerializable("Turma",turma);
        b.putInt("Solicitante",solicitante);
        /*Instantiate fragment alunos*/
        Fragment fragment = Fragment.instantiate(activity,"com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentAlunos");
        fragment.setArguments(b);
        FragmentTransaction tx = this.activity.getFragmentManager().beginTransaction();
        // Replaces whatever is in layoutframe; addToBackStack lets Back return to the previous
        // screen.
        tx.replace(R.id.layoutframe,fragment);
        tx.addToBackStack(null);
        // commit only schedules the transaction; it is applied later on the UI thread.
        tx.commit();
        /*Dismiss progress bar*/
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
        // Repeats the whole request with the fields of the original search, including a new
        // progress dialog.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // Hands control to AlertSessao without retrying the request.
        AlertSessao.carregarPerfilDiferente(this.activity);
    }
}
