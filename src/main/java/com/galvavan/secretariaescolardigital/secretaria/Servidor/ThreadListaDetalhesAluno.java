/*
 * Loads a student's family details on a worker thread and opens the DetalheAluno screen with them.
 * callWebservice locks orientation and shows a progress dialog through the UI thread, sends
 * CodigoAluno with the user's token and parses the response as a JSON object. A Message key means
 * either a token-expiry text, which hands this thread to AlertSessao as its IcontroleSessao, or a
 * server error shown in an alert. Without it, carregarDetalhesAluno fills the Aluno on the UI
 * thread and builds DetalheAluno.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Parente;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.SubTelas.DetalheAluno;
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

public class ThreadListaDetalhesAluno extends Thread implements IcontroleSessao {

    private ProgressDialog progress;
    private Activity activity;
    private String retorno;
    private JSONObject jsonretorno;
    private String url;
    /**
     * Not sent to the server; only passed on to DetalheAluno.
     */
    private Turma turma;
    private Aluno aluno;

    /**
     * The aluno object is changed in place, so callers holding it see the new parent names and
     * guardians.
     */
    public ThreadListaDetalhesAluno(Activity activity,Turma turma,Aluno aluno){
        this.activity=activity;
        this.aluno=aluno;
        this.turma=turma;
    }

    @Override
    public void run() {
        super.run();
        callWebservice();
    }

    public void callWebservice(){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Orientacao.lockOrientacao(activity);
                //exibindo o progressdialog
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Alunos");
                progress.show();
            }
        });

        try{
            List<NameValuePair> parametros=new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("CodigoAluno",String.valueOf(aluno.getCodigo())));

            //CONSTRUINDO A URL DE ACORDO COM O SERVIDOR
            url= UrlOrganizer.requisitarUrl("DetalheAluno");

            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url,parametros,Usuario.getInstance().getToken());

            jsonretorno=new JSONObject(retorno);
            // toString(2) indents the logged JSON by two spaces per level.
            Log.i("Json Retorno Alunos", jsonretorno.toString(2));

            //VALIDAÇÃO DA RESPOSTA DO SERVIDOR 'TOKEN EXPIRADO' OU 'TOKEN NÃO ENCONTRADO'
            if(jsonretorno.has("Message")) {
                   if(jsonretorno.getString("Message").equals("Token expirado ou não encontrado.")||
                           jsonretorno.getString("Message").equals("Token "+Usuario.getInstance().getToken()+" Expirado.")) {

                       activity.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               progress.dismiss();
                               new AlertSessao(activity, ThreadListaDetalhesAluno.this);
                           }
                       });
                   } else {
                        activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            try {
                                progress.dismiss();
                                //MENSAGEM DE ERRO DO SERVIDOR
                                AlertFactory.constroealertaerro("Ops!",jsonretorno.getString("Message"), activity).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    }
            }
           else {
                //CARREGANDO OS DETALHES DO ALUNO
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A JSONException from missing keys dismisses the dialog and shows the
                            // generic connection error.
                            carregarDetalhesAluno();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                        }
                    }
                });
            }
        }
        catch(Exception e){
            // Any exception from the URL lookup, request or object parse ends here with the same
            // generic error.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
            e.printStackTrace();
        }
        // Reached on every path and runs on this worker thread as soon as the Runnables are
        // posted, not after they run.
        Orientacao.unlockOrientacao(activity);
    }


    /**
     * Expects NomeDaMae and NomeDoPai strings plus listaResponsaveis, an array of objects with
     * NomeResponsavel and Parentesco. For example two entries give two Parente on the Aluno. Runs
     * on the UI thread.
     */
    public void carregarDetalhesAluno() throws JSONException{

        aluno.setNomedamae(jsonretorno.getString("NomeDaMae"));
        aluno.setNomedopai(jsonretorno.getString("NomeDoPai"));

        // Emptied so opening the details again does not repeat the guardians.
        if(aluno.getArrayParenteSize()>0){
            aluno.clearArrayParente();
        }

        JSONArray jsonarrayresponsavel=jsonretorno.getJSONArray("listaResponsaveis");

        for(int i=0;i<jsonarrayresponsavel.length();i++){
            JSONObject jsonitemresponsavel= jsonarrayresponsavel.getJSONObject(i);
            aluno.addParente(new Parente(jsonitemresponsavel.getString("NomeResponsavel"),jsonitemresponsavel.getString("Parentesco")));
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built only after the Aluno is filled, so the screen sees the loaded names and
                // guardians.
                new DetalheAluno(activity,aluno,turma);
                progress.dismiss();
                Orientacao.unlockOrientacao(activity);
            }
        });

    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Sends the same request again for the same student and class.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
