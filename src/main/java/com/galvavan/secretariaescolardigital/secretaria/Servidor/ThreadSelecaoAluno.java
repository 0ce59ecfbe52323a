/*
 * Fetches the students linked to the logged-in account for one school year on a worker thread and
 * shows them in a FragmentSelecaoAluno. run calls callWebservice, which posts a progress dialog
 * and an orientation lock to the UI thread, sends a GET with the year and the token, and then
 * branches on the reply. A JSON object is a server message or an expired-token notice; anything
 * else goes to carregarListaResponsavel on the UI thread as a student array. That method either
 * refreshes an existing fragment or opens a new one, then closes the dialog and releases the lock.
 * The progress field is shared between the worker and the UI runnables.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoAluno;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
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

public class ThreadSelecaoAluno extends Thread implements IcontroleSessao  {
    private Activity activity;
    /**
     * Picks the fragment tag and the Solicitante argument when a new fragment is built; only 0, 1,
     * 2, 3 and 5 are mapped.
     */
    private int solicitante;
    private String retorno,url,ano;
    private JSONObject jsonretorno,jsonitemaluno;
    private ProgressDialog progress;
    /**
     * Index passed to Usuario.getAnoLetivo to pick the school year, and forwarded to a new
     * fragment as PosicaoSelect; it stays 0 with the two-argument constructor.
     */
    private int posicao;
    /**
     * When set, the result refreshes this fragment instead of opening a new one.
     */
    private FragmentSelecaoAluno fragmentSelecaoAluno;

    /**
     * Leaves fragmentSelecaoAluno null and posicao 0, so the request uses year index 0 and ends by
     * opening a new fragment.
     */
    public ThreadSelecaoAluno(Activity activity, int solicitante){
        this.activity=activity;
        this.solicitante=solicitante;
    }
    public ThreadSelecaoAluno(Activity activity, int solicitante, int posicao, FragmentSelecaoAluno fragmentSelecaoAluno){
        this.activity=activity;
        this.solicitante=solicitante;
        this.posicao=posicao;
        this.fragmentSelecaoAluno=fragmentSelecaoAluno;

    }
    @Override
    public void run() {
        super.run();
        callWebservice();
    }
    public void callWebservice() {
        // Posted because the dialog and the orientation must be changed on the UI thread;
        // runnables posted later from this worker are queued behind it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Alunos");
                progress.show();
            }
        });
        try {
            ano = Usuario.getInstance().getAnoLetivo(posicao);
            List<NameValuePair> parametros= new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("AnoLetivo", ano));
            parametros.add(new BasicNameValuePair("Agrupar", "true"));
            url= UrlOrganizer.requisitarUrl("ConsultaResponsavel");
            // Blocking call on the worker thread; any failure here or while parsing falls to the
            // final catch, which shows the generic connection error.
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url,parametros,Usuario.getInstance().getToken());
            // A result of 0 is treated as an object carrying a Message; any other value sends the
            // raw text to carregarListaResponsavel, which parses it as an array.
            int tipo=ConexaoHttp.verificaJson(retorno);
            if(tipo == 0) {
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno", "Responsavel: \n" + jsonretorno.toString());
                // Two texts mark an expired session, and the second is built from the current
                // token; any other Message is shown to the user as an error.
                if (!jsonretorno.getString("Message").equals("Token expirado ou não encontrado.")
                        &&
                        !jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progress != null)
                                progress.dismiss();
                            Orientacao.unlockOrientacao(activity);
                            try {
                                AlertFactory.constroealertaerro("Ops!", jsonretorno.getString("Message"), activity).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progress != null)
                                progress.dismiss();
                            // Hands this object to AlertSessao as its IcontroleSessao callback, so
                            // the answer comes back through controlarLoginPerfilIgual or
                            // controlarLoginPerfilDiferente.
                            new AlertSessao(activity,ThreadSelecaoAluno.this);
                        }
                    });
                }
            }else{
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on the UI thread because it uses the fragment manager; one
                            // missing key in any item aborts the whole list and shows the generic
                            // error.
                            carregarListaResponsavel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progress != null)
                                progress.dismiss();
                            Orientacao.unlockOrientacao(activity);
                            AlertFactory.constroealertaerro("Ops!","Houve um erro de conexão com o servidor!",activity).show();
                        }
                    }
                });
            }
        } catch (final Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress != null)
                        progress.dismiss();
                    Orientacao.unlockOrientacao(activity);
                    AlertFactory.constroealertaerro("Ops!","Houve um erro de conexão com o servidor!",activity).show();
                }
            });
        }
    }
    /**
     * Turns the array text in retorno into Aluno objects, one per element in server order, and
     * delivers them; callWebservice calls it on the UI thread. An empty array still gives an empty
     * list, which is passed on like any other.
     */
    public void carregarListaResponsavel() throws JSONException {

        JSONArray jsonretorno = new JSONArray(retorno);
        ArrayList<Aluno> arrayaluno=new ArrayList<Aluno>();
        for(int i=0;i<jsonretorno.length();i++){
            jsonitemaluno = jsonretorno.getJSONObject(i);
            // Every item needs all ten keys, or getInt and getString throw JSONException.
            Aluno aluno = new Aluno(jsonitemaluno.getInt("CodigoMatricula"), jsonitemaluno.getInt("CodigoEscola"), jsonitemaluno.getString("NomeEscola"), jsonitemaluno.getInt("CodigoTipoEnsino"), jsonitemaluno.getString("NomeTipoEnsino"), jsonitemaluno.getInt("CodigoTurma"), jsonitemaluno.getString("DescricaoTurma"), jsonitemaluno.getString("NomeAluno"),jsonitemaluno.getInt("CodigoAluno"), jsonitemaluno.getInt("CodigoDisciplina"));
            arrayaluno.add(aluno);
        }
        /**Envia a lista de alunos para o Fragment Selecionar Aluno**/
         if(fragmentSelecaoAluno != null){
             fragmentSelecaoAluno.atualizaLista(arrayaluno);
         }else{
             Bundle argumentos;
             argumentos = new Bundle();//Cria um bundle
             String fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoAluno";
             argumentos.putSerializable("arrayAluno", arrayaluno);//Enviar a lista de alunos como um serialize
             argumentos.putInt("PosicaoSelect", posicao);  //Enviar a posição selecionada
             String tag="";
             /**Define a tag do fragmento conforme o solicitante**/
             switch (solicitante) {
                 // For example, solicitante 3 gives tag ConsultaFreq and Solicitante 3; an
                 // unmapped value such as 4 leaves the tag empty and adds no Solicitante argument.
                 case 0:
                     tag="FragmentDadosAluno";
                     argumentos.putInt("Solicitante", 0);
                     break;
                 case 1:
                     tag="HorarioAula";
                     argumentos.putInt("Solicitante", 1);
                     break;
                 case 2:
                     tag="ConsultaAval";
                     argumentos.putInt("Solicitante", 2);
                     break;
                 case 3:
                     tag="ConsultaFreq";
                     argumentos.putInt("Solicitante", 3);
                     break;
                 case 5:
                     tag="ConsultaOcor";
                     argumentos.putInt("Solicitante", 5);
                     break;
             }
             Fragment novoFragment = Fragment.instantiate(activity, fragment);
             novoFragment.setArguments(argumentos); //Passar o serialize para dentro do fragmento
             FragmentTransaction transacao = activity.getFragmentManager().beginTransaction();
             transacao.replace(R.id.layoutframe, novoFragment, tag);
             // The back stack entry lets Back return to what the frame showed before.
             transacao.addToBackStack(null);
             transacao.commit();
         }
        // This already runs on the UI thread, so runOnUiThread executes it at once, before the
        // unlock below.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress != null)
                    progress.dismiss();
            }
        });
        Orientacao.unlockOrientacao(activity);
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
