/*
 * Loads one student's grades for a class and school year on a worker thread and stores them in the
 * Aluno. callWebservice locks orientation and shows a progress dialog through the UI thread, then
 * sends CodigoAluno, CodigoTurma and AnoLetivo with the user's token. The response is parsed as a
 * JSON object: a Message key means either a token-expiry text, which hands this thread to
 * AlertSessao as its IcontroleSessao, or a text shown in an error alert. Without Message,
 * carregarListaAvaliacao rebuilds the student's discipline list on the UI thread, calls
 * Iavaliacao.constroeAvaliacao and then shows the optional dialog.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Iavaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Avaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Disciplina;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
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

public class ThreadListaAvaliacao extends Thread implements IcontroleSessao {

    private ProgressDialog progress;
    private Activity activity;
    private String retorno;
    private JSONObject jsonretorno;
    private String url;
    private Aluno aluno;
    private Turma turma;
    /**
     * Not assigned or read by any code here; the code comes from aluno.getCodigo instead.
     */
    private int codAluno;
    /**
     * Told to build its view once the Aluno's list has been rebuilt.
     */
    private Iavaliacao iavaliacao;
    /**
     * Optional dialog shown only after the data is loaded; null skips showing it.
     */
    private AlertDialog alert;
    private String ano;

    /**
     * Leaves ano null, and that null is the value the AnoLetivo parameter carries.
     */
    public ThreadListaAvaliacao(Activity activity,Turma turma,Aluno aluno,Iavaliacao iavaliacao,AlertDialog alert){
        this.activity=activity;
        this.aluno=aluno;
        this.turma=turma;
        this.iavaliacao=iavaliacao;
        this.alert=alert;
    }
    public ThreadListaAvaliacao(Activity activity,Turma turma,Aluno aluno,String ano,Iavaliacao iavaliacao,AlertDialog alert){
        this.activity=activity;
        this.aluno=aluno;
        this.turma=turma;
        this.ano=ano;
        this.iavaliacao=iavaliacao;
        this.alert=alert;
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
                progress.setMessage("Aguarde..Carregando Avaliações");
                progress.show();
            }
        });

        try{

            List<NameValuePair> parametros=new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("CodigoAluno",String.valueOf(aluno.getCodigo())));
            parametros.add(new BasicNameValuePair("CodigoTurma",String.valueOf(turma.getCodigoturma())));
            parametros.add(new BasicNameValuePair("AnoLetivo",ano));

            //CONSTRUINDO A URL DE ACORDO COM O SERVIDOR
            url= UrlOrganizer.requisitarUrl("DetalheAlunoAvaliacao");
            Log.i("Thread Requisitante",this.getClass().getName());

            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url,parametros,Usuario.getInstance().getToken());
            Log.i("Retorno",retorno);

            // Unlike the schedule request, the body is always parsed as an object; a body that is
            // not one throws and goes to the catch block.
            jsonretorno=new JSONObject(retorno);

            //VALIDAÇÃO DA RESPOSTA DO SERVIDOR 'TOKEN EXPIRADO' OU 'TOKEN NÃO ENCONTRADO'
            if(jsonretorno.has("Message")) {
                        if(jsonretorno.getString("Message").equals("Token expirado ou não encontrado.")||
                                jsonretorno.getString("Message").equals("Token "+Usuario.getInstance().getToken()+" Expirado.")) {

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.dismiss();
                                    new AlertSessao(activity, ThreadListaAvaliacao.this);
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.dismiss();
                                    try {
                                        progress.dismiss();
                                        //CASO O ALUNO NÃO TENHA AVALIAÇÃO
                                        AlertFactory.constroealertaerro("Ops!",jsonretorno.getString("Message"), activity).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
            }
        else {
                //CASO O ALUNO TENHA AVALIAÇÃO
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A JSONException from missing keys dismisses the dialog and shows the
                            // generic error.
                            carregarListaAvaliacao();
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
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
            e.printStackTrace();
        }
        // Reached on every path, including session expiry, and runs on this worker thread as soon
        // as the Runnables are posted rather than after they run.
        Orientacao.unlockOrientacao(activity);
    }


    /**
     * Expects listaDisciplinas, an array of objects with CodigoDisciplina, NomeDisciplina and
     * listaBimestres, whose items hold CodigoTipoEventoCalendario and Nota as a string. For
     * example two disciplines with four bimesters each give two Disciplina holding four Avaliacao
     * each. Runs on the UI thread.
     */
    public void carregarListaAvaliacao() throws JSONException{

        JSONArray jsonarrayretorno=jsonretorno.getJSONArray("listaDisciplinas");
        // Cleared first so loading again replaces the grades instead of adding to them.
        aluno.clearArrayAvaliacao();
        for(int i=0;i<jsonarrayretorno.length();i++){
            JSONObject jsonitemavaliacao= jsonarrayretorno.getJSONObject(i);
            JSONArray jsonarraybimestres=jsonitemavaliacao.getJSONArray("listaBimestres");
            Disciplina disciplina=new Disciplina(jsonitemavaliacao.getInt("CodigoDisciplina"),jsonitemavaliacao.getString("NomeDisciplina"));

            for(int j=0;j<jsonarraybimestres.length();j++){
                JSONObject jsonitembimestre=jsonarraybimestres.getJSONObject(j);
                //ADICIONAR CADA AVALIAÇÃO A LISTA ARRAY
                disciplina.addAvaliacao(new Avaliacao(jsonitembimestre.getInt("CodigoTipoEventoCalendario"),jsonitembimestre.getString("Nota")));
            }
            aluno.addAvaliacao(disciplina);
        }

        // Called before the dialog is shown, so the dialog displays the rebuilt data.
        iavaliacao.constroeAvaliacao();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(alert!=null){
                    alert.show();
                }
                progress.dismiss();
                Orientacao.unlockOrientacao(activity);
            }
        });


    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Repeats the request with the same student, class, year and dialog.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
