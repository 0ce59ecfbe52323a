/*
 * Fetches unread notifications for the device's current calendar year on a background thread,
 * appends them to a list owned by the caller, and then asks the IpainelHome to build its
 * notification view. ConexaoHttp.verificaJson classifies the reply. Type 0 is read as an object
 * carrying a "Message", and any other type is parsed on the UI thread as an array of
 * notifications. An expired-token message opens AlertSessao with this object as its
 * IcontroleSessao callback: the same profile retries callWebService, and a different profile is
 * handed to AlertSessao.carregarPerfilDiferente. The isalive flag makes run() skip the request
 * while it is already set.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IpainelHome;
import com.galvavan.secretariaescolardigital.secretaria.Models.Notificacao;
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

public class ThreadNotificacoes extends Thread implements IcontroleSessao {

    private IpainelHome ipainelHome;
    /**
     * Caller-owned list. This class only appends to it, so clearing between loads is up to the
     * caller.
     */
    private ArrayList<Notificacao> arraynotificacao;
    private String url;
    /**
     * Kept as a field because carregarNotificacoes parses it later on the UI thread, after
     * callWebService has returned.
     */
    private String retorno;
    private Activity activity;
    private boolean isalive = false;
    private JSONObject jsonretorno;

    public ThreadNotificacoes(Activity activity, IpainelHome ipaineliHome, ArrayList<Notificacao> arraynotificacao) {
        this.ipainelHome = ipaineliHome;
        this.arraynotificacao = arraynotificacao;
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();

        // isalive is set before the call and cleared at its end, so run() only starts a request
        // when none is marked as running.
        if (!isalive) {
            isalive = true;
            this.callWebService();
        }
    }

    public void callWebService() {
        try {

            Calendar c = Calendar.getInstance();
            url = UrlOrganizer.requisitarUrl("Notificacoes");

            List<NameValuePair> parametros = new ArrayList<>();
            // Query parameters: "lido"=false and AnoLetivo set to the current year from the device
            // clock.
            parametros.add(new BasicNameValuePair("lido", "false"));
            parametros.add(new BasicNameValuePair("AnoLetivo", String.valueOf(c.get(Calendar.YEAR))));

            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());
            int tipo = ConexaoHttp.verificaJson(retorno);

            // Type 0 is handled as an object. getString("Message") throws when that key is absent,
            // and the outer catch turns that into the generic alert.
            if (tipo == 0) {
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Alunos", jsonretorno.toString(2));

                // Expiry is detected only by these two exact texts, the second embedding the
                // current token. Any other wording falls through to a plain error alert.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertSessao(activity, ThreadNotificacoes.this);
                        }
                    });
                } else {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AlertFactory.constroealertaerro("Ops!", jsonretorno.getString("Message"), activity).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // Other reply types are parsed on the UI thread. A JSONException there is caught
                // by the inner handler, not by the outer catch.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            carregarNotificacoes();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
        }

        // Cleared after both success and failure. The UI-thread parsing posted above may not have
        // run yet at this point.
        isalive = false;

    }

    /**
     * Needs retorno to hold a JSON array of objects that each have all six keys. A missing key
     * throws after earlier items have already been appended, and then the orientation unlock and
     * panel rebuild are skipped.
     */
    public void carregarNotificacoes() throws JSONException {
        JSONArray jsonarraynotificaoes = new JSONArray(retorno);

        Log.i(getClass().getName(), jsonarraynotificaoes.toString(2));

        for (int i = 0; i < jsonarraynotificaoes.length(); i++) {
            JSONObject itemnotificacao = jsonarraynotificaoes.getJSONObject(i);
            arraynotificacao.add(new Notificacao(itemnotificacao.getString("DataDaNotificacao"), itemnotificacao.getString("Remetente"),
                    itemnotificacao.getString("Assunto"), itemnotificacao.getBoolean("Lida"), itemnotificacao.getString("Descricao"),
                    itemnotificacao.getInt("CodigoNotificacao")));
        }

        Orientacao.unlockOrientacao(activity);
        ipainelHome.constroeNotificacoes();
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Runs the whole request again on the thread that invokes this callback, reusing the token
        // now stored in Usuario.
        callWebService();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }

    public boolean isIsalive() {
        return isalive;
    }
}
