/*
 * Fetches a student's occurrence records for the current school year on a background thread and
 * hands them to the screen through the Iocorrencia callback. `run` calls `callWebservice`, which
 * shows a progress dialog on the UI thread and sends the GET request. It then picks a branch from
 * the JSON shape of the reply: an object carries a server message, while any other shape is parsed
 * as an array by `carregarListaOcorrencia`. The `progress`, `retorno` and `jsonretorno` fields are
 * shared between the background code and the runnables posted to the UI thread. Posted runnables
 * run in order, so the dialog is always created before any runnable dismisses it.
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
 * Implements IcontroleSessao so that AlertSessao can call back here once the user answers the
 * expired-session alert.
 */
public class ThreadVida extends Thread implements IcontroleSessao{
   private Activity activity;
   /**
    * Created inside the first UI runnable; every later runnable dismisses this same dialog,
    * relying on that runnable having run first.
    */
   private ProgressDialog progress;
   private Iocorrencia iocorrencia;
   private Aluno aluno;
   private Turma turma;
   /**
    * Raw reply body, kept so that `carregarListaOcorrencia` can parse it later on the UI thread.
    */
   private String retorno;
   private String url;
   /**
    * A field rather than a local because the error runnable reads its "Message" after the
    * background code has moved on.
    */
   private JSONObject jsonretorno;
   private AlertDialog alert;

   /**
    * Only stores the references; nothing is sent until the thread is started.
    */
   public ThreadVida(Activity activity, Aluno aluno, Turma turma, Iocorrencia iocorrencia){
      this.activity = activity;
      this.aluno = aluno;
      this.turma = turma;
      this.iocorrencia = iocorrencia;
   }
    @Override
    public void run() {
        // The thread was built without a Runnable target, so this call does nothing and the work
        // is all in `callWebservice`.
        super.run();
        callWebservice();
    }

    /**
     * Blocks on the network, so it must not run on the UI thread; `controlarLoginPerfilIgual`
     * reruns it after a same-profile re-login.
     */
    public void callWebservice()
    {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Screen rotation stays locked for the whole request; the lock is released at the
                // end of this method and again after the list is loaded.
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Ocorrências");
                progress.show();
            }
        });

        try
        {
            Calendar c = Calendar.getInstance();
            List<NameValuePair> parametros = new ArrayList<>();
            parametros.add(new BasicNameValuePair("CodigoAluno", String.valueOf(aluno.getCodigo())));
            parametros.add(new BasicNameValuePair("CodigoEscola", String.valueOf(turma.getCodigoescola())));
            // The school year is the current calendar year from the device clock, not a value
            // taken from the Turma.
            parametros.add(new BasicNameValuePair("AnoLetivo", String.valueOf(c.get(Calendar.YEAR))));

            url = UrlOrganizer.requisitarUrl("DetalheAlunoOcorrencia");// Url onde está o servidor
            // Sends the three parameters as a GET together with the logged-in user's token.
            this.retorno = ConexaoHttp.enviarSolicitaoGetParametros(url,parametros, Usuario.getInstance().getToken());
            // A value of 0 means the reply is a JSON object; every other value falls through to
            // the array branch.
            int tipo = ConexaoHttp.verificaJson(this.retorno);
            Log.i("Retorno",retorno);

            if(tipo == 0)//OBJETO
            {
                //Verifica se o retorno é a propria classe Ou é um objeto msg:
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Alunos", jsonretorno.toString(2));

               // Two exact texts mean the session has expired, and the second one embeds the
               // current token. An object without "Message" throws here, and the outer catch then
               // shows the generic connection error.
               if(jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") ||
                       jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")
                       ) // Se o erro for de falta de permissao, oferecer Login ou sair.
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // Passing this object lets AlertSessao call
                            // `controlarLoginPerfilIgual` or `controlarLoginPerfilDiferente` once
                            // the user chooses.
                            new AlertSessao(activity,ThreadVida.this);
                        }
                    });
                }
                else
                {
                     activity.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             progress.dismiss();
                             try {
                                 progress.dismiss();
                                 // Any other server message is shown to the user word for word.
                                 AlertFactory.constroealertaerro(
                                         "Ops!",
                                         jsonretorno.getString("Message"),
                                         activity
                                 ).show();

                             } catch (JSONException e) {
                                 e.printStackTrace();
                             }
                         }
                     });
                }

            }// Abaixo, verifica se o retorno é um Array
            else
            {
                //Setar Classe Carregada

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Parsing runs on the UI thread; a malformed array is caught just
                            // below, which dismisses the dialog and shows the generic error.
                            carregarListaOcorrencia();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            AlertFactory.constroealertaerro(
                                    "Ops!",
                                    "Houve um erro de conexão com o servidor!",
                                    activity
                            ).show();
                        }
                    }
                });

            }

        }catch(Exception e)
        {
            // Covers network failures, a body that is not valid JSON, and a missing "Message" key;
            // the dialog is then dismissed on the UI thread.
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
        }

        // Runs on the background thread after every branch, possibly before the runnables posted
        // above have run.
        Orientacao.unlockOrientacao(activity);
    }

    /**
     * Expects an array of school entries, each holding a "listaOcorrencias" array, and flattens
     * them into the student's list. For example, two entries holding 3 and 1 occurrences add 4
     * Ocorrencia objects, each tagged with its own entry's CodigoEscola and NomeEscola.
     */
    public void carregarListaOcorrencia() throws JSONException {

        // This local shadows the object field of the same name; only the array is used here.
        JSONArray jsonretorno = new JSONArray(this.retorno);



        //Utilizado para verificar se a lista ja é carregada, limpando-a antes de recarregar.
        if(aluno.getArrayOcorrenciaSize() > 0)
            aluno.clearArrayOcorrencia();

        for(int i = 0; i < jsonretorno.length();i++)
        {
            JSONObject jsonitemocorrencia = jsonretorno.getJSONObject(i);
            JSONArray jsonarrayitemocorrencia = jsonitemocorrencia.getJSONArray("listaOcorrencias");
            Log.i("Item Ocorrencia", jsonitemocorrencia.toString(2));
            for(int j = 0; j < jsonarrayitemocorrencia.length();j++)
            {
                JSONObject jsonitemarrayocorrencia = jsonarrayitemocorrencia.getJSONObject(j);
                // School code and name come from the outer entry; type code, description and date
                // come from the inner item.
                aluno.addOcorrencia(new Ocorrencia(
                        jsonitemocorrencia.getInt("CodigoEscola"),
                        jsonitemocorrencia.getString("NomeEscola"),
                        jsonitemarrayocorrencia.getInt("CodigoTipoOcorrencia"),
                        "Tipo da Ocorrência",
                        jsonitemarrayocorrencia.getString("DescricaoOcorrencia"),
                        jsonitemarrayocorrencia.getString("DataOcorrencia"))
                );
            }
        }

        //Voltar a classe da Ocorrencia(Tela)
        iocorrencia.constroeOcorrencia();

        // This method is already running on the UI thread, so `runOnUiThread` runs this block at
        // once, after the screen has been rebuilt by `constroeOcorrencia`.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                Orientacao.unlockOrientacao(activity);
            }
        });
    }

    /**
     * The user logged in again with the same profile, so the whole request is repeated on
     * whichever thread calls this method.
     */
    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebservice();
    }

    /**
     * A different profile was chosen, so handling is left entirely to AlertSessao.
     */
    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
