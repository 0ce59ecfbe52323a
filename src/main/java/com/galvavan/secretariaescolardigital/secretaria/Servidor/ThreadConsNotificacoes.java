/*
 * Loads the user's notifications for a school year from the web service on a background thread. It
 * either refreshes an existing FragmentConsNotificacoes or opens a new one. callWebservice shows a
 * progress dialog and locks orientation on the UI thread, then sends the year as AnoLetivo.
 * ConexaoHttp.verificaJson then decides how to read the reply: a JSON object is handled as a
 * Message, either an expired session or an error alert, and anything else is parsed by
 * carregarNotificacoes as the notification array on the UI thread. Which constructor was used
 * decides whether results update the given fragment or replace the screen with a new one.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentConsNotificacoes;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Notificacao;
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

public class ThreadConsNotificacoes extends Thread implements IcontroleSessao {

    /**
     * Rebuilt on each carregarNotificacoes call and handed to the fragment, so it holds only the
     * latest reply.
     */
    private ArrayList<Notificacao> arraynotificacao;
    private String url;
    private JSONObject jsonretorno;
    /**
     * Sent unchanged as AnoLetivo and stored in the new fragment's arguments under "ano".
     */
    private String ano;
    private Activity activity;
    private ProgressDialog progress;
    /**
     * Null when built with the two-argument constructor. When set, results refresh this fragment
     * through atualizaLista instead of opening a new one.
     */
    private FragmentConsNotificacoes fragmentConsNotificacoes;
    private String retorno;

    public ThreadConsNotificacoes(Activity activity, String ano) {
        this.activity = activity;
        this.ano = ano;
    }

    public ThreadConsNotificacoes(Activity activity, String ano, FragmentConsNotificacoes fragmentConsNotificacoes) {
        this.activity = activity;
        this.ano = ano;
        this.fragmentConsNotificacoes = fragmentConsNotificacoes;

    }

    @Override
    public void run() {
        super.run();
        // With no Runnable target, super.run() does nothing; the request runs on this worker
        // thread.
        callWebservice();
    }


    public void callWebservice() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Notificações");
                progress.show();
            }
        });
        try {

            url = UrlOrganizer.requisitarUrl("Notificacoes");
            List<NameValuePair> parametros = new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("AnoLetivo", ano));


            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());
            // The code treats type 0 as a JSON object carrying Message and any other value as the
            // notification array read in carregarNotificacoes.
            int tipo = ConexaoHttp.verificaJson(retorno);
            if (tipo == 0) {
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Alunos", jsonretorno.toString(2));
                // Here the object must contain Message; if it does not, getString throws and the
                // outer catch shows the generic connection alert.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // This object is passed as the IcontroleSessao, and its callbacks at
                            // the end of the class re-run the request or switch profile.
                            new AlertSessao(activity, ThreadConsNotificacoes.this);
                        }
                    });

                } else {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            Orientacao.unlockOrientacao(activity);
                            try {
                                AlertFactory.constroealertaerro("Ops!", jsonretorno.getString("Message"), activity).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

            } else {

                // carregarNotificacoes may commit a fragment transaction or update a fragment's
                // list, so it runs on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            carregarNotificacoes();

                        } catch (JSONException e) {
                            e.printStackTrace();

                            progress.dismiss();
                            Orientacao.unlockOrientacao(activity);
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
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
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();

                }
            });

        }

    }

    public void carregarNotificacoes() throws JSONException {


        // retorno is parsed again as an array. Every item needs DataDaNotificacao, Remetente,
        // Assunto, DataVisualizacao, Lida, CodigoNotificacao and Descricao, or a JSONException
        // reaches the caller.
        JSONArray jsonarraynotificaoes = new JSONArray(retorno);
        arraynotificacao = new ArrayList<Notificacao>();
        for (int i = 0; i < jsonarraynotificaoes.length(); i++) {
            JSONObject itemnotificacao = jsonarraynotificaoes.getJSONObject(i);
            arraynotificacao.add(new Notificacao(itemnotificacao.getString("DataDaNotificacao"), itemnotificacao.getString("Remetente"), itemnotificacao.getString("Assunto"), itemnotificacao.getString("DataVisualizacao"), itemnotificacao.getBoolean("Lida"), itemnotificacao.getInt("CodigoNotificacao")));
            // Descricao is set on the item just added, which is always the last element of the
            // list.
            arraynotificacao.get(arraynotificacao.size() - 1).setDescricao(itemnotificacao.getString("Descricao"));
        }
        if (fragmentConsNotificacoes != null) {

            // Refreshing path: the fragment already on screen receives the new list, and no
            // transaction is made.
            fragmentConsNotificacoes.atualizaLista(arraynotificacao);

        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Dados", arraynotificacao);
            bundle.putString("ano", ano);

            String fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentConsNotificacoes";
            String tag = "FragConsultaNotificacoes";

            // Creates the fragment from its class name using its no-argument constructor; the
            // arguments below carry the list and the year.
            Fragment novofrag = Fragment.instantiate(activity, fragment);

            novofrag.setArguments(bundle);
            FragmentTransaction tx = activity.getFragmentManager().beginTransaction();
            // Replaces layoutframe under the tag FragConsultaNotificacoes and adds the change to
            // the back stack.
            tx.replace(R.id.layoutframe, novofrag, tag);
            tx.addToBackStack(null);
            tx.commit();
        }
        // Called from a UI runnable, so this block runs at once and the dialog closes after either
        // path.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
            }
        });

        // Also runs on the UI thread, since the whole method is invoked from the UI runnable in
        // callWebservice.
        Orientacao.unlockOrientacao(activity);
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Repeats the whole request for the same year and, if set, the same fragment.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // Delegates to AlertSessao.carregarPerfilDiferente with the activity.
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
