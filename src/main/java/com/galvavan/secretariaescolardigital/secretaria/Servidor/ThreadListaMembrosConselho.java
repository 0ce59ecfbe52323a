/*
 * Fetches the council members of a given board code from the CadFechamentoMembrosBanca endpoint
 * and passes them to an Ifechamento as a list of Conselho. callWebService posts a progress dialog
 * and orientation lock, then makes the blocking GET with the user's token and branches on
 * verificaJson: an object's Message either triggers the session prompt or is shown as an error,
 * and any other reply is parsed by carregarMembros on the UI thread. Only JSONException and
 * IOException are caught, and each error path closes the dialog and unlocks the orientation
 * itself. On success, carregarMembros cancels the dialog and then calls the listener.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Ifechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Conselho;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadListaMembrosConselho extends Thread implements IcontroleSessao {
    private Activity activity;
    private ProgressDialog progress;
    /**
     * The board whose members are requested; it is sent as the codigoBanca parameter.
     */
    private int codigoBanca;
    private String url;
    private Ifechamento ifechamento;
    private String retorno;
    /**
     * Filled only when the reply is an object, and read again by the error runnable for its
     * Message.
     */
    private JSONObject jsonretorno;


    public ThreadListaMembrosConselho(Activity activity, Ifechamento ifechamento, int codigobanca) {
        this.activity = activity;
        this.codigoBanca = codigobanca;
        this.ifechamento = ifechamento;

    }

    @Override
    public void run() {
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
                progress.setMessage("Aguarde..Buscando Membros");
                progress.show();
            }
        });


        url = UrlOrganizer.requisitarUrl("CadFechamentoMembrosBanca");

        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        // The only query parameter; for example, board 7 is sent as codigoBanca=7.
        parametros.add(new BasicNameValuePair("codigoBanca", String.valueOf(codigoBanca)));


        try {
            // The token goes as the third argument, and an IOException from this call goes to the
            // second catch below.
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(UrlOrganizer.requisitarUrl("CadFechamentoMembrosBanca"), parametros, Usuario.getInstance().getToken());

            int tipo = ConexaoHttp.verificaJson(retorno);

            if (tipo == 0) {
                jsonretorno = new JSONObject(retorno);
                // Accepts the fixed expiry text or the one that embeds the current token, then
                // opens the session prompt with this thread as its callback.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            AlertSessao sessao = new AlertSessao(activity,ThreadListaMembrosConselho.this);

                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // Unlocked before the server's message is shown.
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

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parsed on the UI thread; a malformed array closes the dialog,
                            // unlocks the orientation and shows the generic error.
                            carregarMembros();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            Orientacao.unlockOrientacao(activity);
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();

                        }

                    }
                });

            }
        } catch (JSONException e) {
            // Reached when the object reply lacks a parseable Message or fails to parse.
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    Orientacao.unlockOrientacao(activity);
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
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

    /**
     * Maps each array element to Conselho(role name, member name, Cpf);
     * [{"NomePapelConselheiro":"Presidente","NomeConselheiro":"X","Cpf":"1"}] gives a single
     * Conselho, and an empty array gives an empty list.
     */
    public void carregarMembros() throws JSONException {

        ArrayList<Conselho> arrayconselho = new ArrayList<Conselho>();
        JSONArray jsonarraymembros = new JSONArray(retorno);



        for (int i = 0; i < jsonarraymembros.length(); i++) {
            JSONObject jsonitem = jsonarraymembros.getJSONObject(i);
            arrayconselho.add(new Conselho(jsonitem.getString("NomePapelConselheiro"), jsonitem.getString("NomeConselheiro"),jsonitem.getString("Cpf")));
        }
        // Cancelled rather than dismissed, which on an Android Dialog also fires any cancel
        // listener before closing it.
        this.progress.cancel();

        // The listener receives the list only after the progress dialog has been closed.
        ifechamento.constroeAlertConselho(arrayconselho);
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Repeats the request when the session prompt reports the same profile.
        callWebService();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
