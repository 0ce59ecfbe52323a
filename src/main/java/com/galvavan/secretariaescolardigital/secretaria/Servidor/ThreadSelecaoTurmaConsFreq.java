/*
 * Runs the same request-and-deliver flow as ThreadSelecaoTurma, narrowed to one screen: it always
 * calls the TurmasParcial endpoint and always delivers to FragmentSelecaoTurmaFrequencia with
 * Solicitante 1. run calls callWebService, which shows the progress dialog and locks orientation
 * on the UI thread, sends a GET with the school year and the token, then branches on the reply. An
 * expired-token Message goes to AlertSessao, any other Message is shown as an error, and an array
 * is parsed on the UI thread by carregarListaTurma. The IcontroleSessao callbacks let the session
 * dialog repeat the request or switch profile.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaFrequencia;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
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

public class ThreadSelecaoTurmaConsFreq extends Thread implements IcontroleSessao {


    private Activity activity;

    /**
     * Raw response, written on the worker thread and parsed later inside a UI runnable.
     */
    private String retorno;
    private JSONObject jsonretorno;
    private String url;
    private int solicitante;


    /**
     * Created in the first posted runnable; later runnables dismiss it, and posting order ensures
     * it exists by then.
     */
    private ProgressDialog progress;

   /**
    * Set only by the four-argument constructor; when present its list is refreshed instead of a
    * new fragment being opened.
    */
   private FragmentSelecaoTurmaFrequencia fragmentSelecaoTurmaFrequencia;

    private String ano;
    /**
     * Year index for the anoLetivo parameter and PosicaoSelect; it stays 0 with the two-argument
     * constructor.
     */
    private int posicao;


    public ThreadSelecaoTurmaConsFreq(Activity activity, int solicitante) {
        this.activity = activity;
        this.solicitante = solicitante;
    }

    public ThreadSelecaoTurmaConsFreq(Activity activity, int selecsolicitante, int posicao, FragmentSelecaoTurmaFrequencia fragmentSelecaoTurmaFrequencia) {
        this.activity = activity;
        this.solicitante = selecsolicitante;
        this.posicao = posicao;
        this.fragmentSelecaoTurmaFrequencia = fragmentSelecaoTurmaFrequencia;
    }

    @Override
    public void run() {
        // Thread.run is a no-op here because no Runnable target was given, so the work is
        // callWebService on this thread.
        super.run();
        callWebService();
    }








    public void callWebService() {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Orientacao.lockOrientacao(activity);
                    progress = new ProgressDialog(activity);
                    progress.setTitle("Aguarde");
                    progress.setCanceledOnTouchOutside(false);
                    progress.setMessage("Carregando..");
                    progress.show();

                }
            });

            try {

            // Every request here goes to TurmasParcial, whatever solicitante holds.
            url = UrlOrganizer.requisitarUrl("TurmasParcial");

                ano = Usuario.getInstance().getAnoLetivo(posicao);

                List<NameValuePair> parametros = new ArrayList<>();
                // This parameter name starts in lowercase, unlike the AnoLetivo key sent by
                // ThreadSelecaoTurma.
                parametros.add(new BasicNameValuePair("anoLetivo", ano));

            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());

                // 0 is handled as an object reply carrying Message; any other value is parsed as
                // the array of classes.
                int tipo = ConexaoHttp.verificaJson(retorno);

                if (tipo==0){
                        jsonretorno = new JSONObject(retorno);
                        Log.i("Json Retorno Turma", jsonretorno.toString());
                        // Only the two expiry messages open AlertSessao; that path dismisses the
                        // dialog but leaves orientation locked, while the other branches unlock
                        // it.
                        if (jsonretorno.getString("Message").equals("Token expirado ou n\u00e3o encontrado.") || jsonretorno.getString("Message").equals("Token "+Usuario.getInstance().getToken()+" Expirado.")){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.dismiss();
                                    new AlertSessao(activity, ThreadSelecaoTurmaConsFreq.this);
                                }
                            });

                        }else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.dismiss();
                                    Orientacao.unlockOrientacao(activity);
                                    try {
                                        AlertFactory.constroealertaerro("Ops!",jsonretorno.getString("Message"),activity).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }else {
                    // Parsing is posted to the UI thread because carregarListaTurma may commit a
                    // fragment transaction; a JSONException there shows the generic connection
                    // error.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                carregarListaTurma();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progress.dismiss();
                                Orientacao.unlockOrientacao(activity);
                                AlertFactory.constroealertaerro("Ops!", "Houve um erro de conex\u00e3o com o servidor!", activity).show();
                            }
                        }
                    });
                }

            } catch (Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Orientacao.unlockOrientacao(activity);
                        AlertFactory.constroealertaerro("Ops!", "Houve um erro de conex\u00e3o com o servidor!", activity).show();
                    }
                });
            }
    }






    /**
     * Builds each Turma from nine keys: it reads no NomeTipoEnsino, CodigoTipoEnsino or
     * DescricaoSubTurma, and it spells CodigoSubTurma with a capital T. An empty array still
     * delivers an empty list.
     */
    public void carregarListaTurma() throws JSONException {
            JSONArray jsonretorno = new JSONArray(retorno);
            Log.i(this.getClass().getName(), jsonretorno.toString(2));
            ArrayList<Turma> arrayturma = new ArrayList<>();
            for (int i = 0; i < jsonretorno.length(); i++) {
                JSONObject jsonitemturma = jsonretorno.getJSONObject(i);
                arrayturma.add(new Turma(jsonitemturma.getInt("CodigoDisciplina"), jsonitemturma.getInt("CodigoTurma"), jsonitemturma.getString("NomeDisciplina"), jsonitemturma.getString("NomeTurma"),
                         jsonitemturma.getInt("CodigoEscola"), jsonitemturma.getString("NomeEscola"), jsonitemturma.getInt("CodigoDiretoria"), jsonitemturma.getString("NomeDiretoria"),
                        jsonitemturma.getInt("CodigoSubTurma")));
            }

            if (fragmentSelecaoTurmaFrequencia != null){
                fragmentSelecaoTurmaFrequencia.atualizaLista(arrayturma);
            }
            else {
                Bundle b = new Bundle();
                b.putSerializable("arrayTurma", arrayturma);
                b.putInt("PosicaoSelect", posicao);

                // Fragment, tag and Solicitante are fixed, matching case 3 of ThreadSelecaoTurma.
                String fragment;
                String tag;
                fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaFrequencia";
                tag = "FragSelecaoTurmaConsFrequencia";
                b.putInt("Solicitante", 1);

                Fragment f = Fragment.instantiate(activity, fragment);
                f.setArguments(b);

                FragmentTransaction tx = activity.getFragmentManager()
                        .beginTransaction();
                tx.replace(R.id.layoutframe, f, tag);
                // Added to the back stack so Back returns to the screen that started the request.
                tx.addToBackStack(null);
                tx.commit();

            }
        // The dismiss is posted and runs after this method returns, while the unlock below takes
        // effect at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
            }
        });
            Orientacao.unlockOrientacao(activity);
    }



    /**
     * AlertSessao calls this after a same-profile login; it reruns the whole request on the
     * calling thread.
     */
    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebService();
    }

    /**
     * The other-profile case is handled entirely by AlertSessao.carregarPerfilDiferente.
     */
    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
