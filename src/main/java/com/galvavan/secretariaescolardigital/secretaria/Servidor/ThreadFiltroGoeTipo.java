/*
 * Fetches the teaching types (TipoEnsino) of one school and school year from the "Tipo" endpoint
 * on a background thread and shows them in a spinner at a given position. callWebservice posts a
 * UI task that locks orientation and shows a progress dialog, then sends a GET with the school
 * code, the year and the user's token. When verificaJson returns 0 the reply is an object whose
 * Message is either an expired-token notice, which opens the session alert with this object as
 * callback, or an error shown to the user. Other replies go to carregarTipo on the UI thread,
 * which caches the types in the Escola and binds them to spTipo.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Escola;
import com.galvavan.secretariaescolardigital.secretaria.Models.TipoEnsino;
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

public class ThreadFiltroGoeTipo extends Thread implements IcontroleSessao {

    private Activity activity;
    private String url;
    /**
     * Raw response body, read as an object in callWebservice or as an array in carregarTipo.
     */
    private String retorno;
    /**
     * Object reply used only in the message branch; carregarTipo declares a local JSONArray of the
     * same name that hides it.
     */
    private JSONObject jsonretorno;
    private ProgressDialog progress;
    private Escola escola;
    private Spinner spTipo;
    private String ano;
    /**
     * Spinner position to restore after the adapter is set; 0 is the placeholder.
     */
    private int posicao;

    /**
     * Only the activity is set, so escola stays null and callWebservice's escola.getCodEscola()
     * throws inside its try, producing the generic connection-error alert.
     */
    public ThreadFiltroGoeTipo(Activity activity) {
        this.activity = activity;
    }

    public ThreadFiltroGoeTipo(Activity activity, Escola escola, String ano, Spinner spTipo, int posicao) {
        this.activity = activity;
        this.escola = escola;
        this.ano = ano;
        this.spTipo = spTipo;
        this.posicao = posicao;
    }


    @Override
    public void run() {
        super.run();
        callWebservice();
    }

    /**
     * Runs one request cycle on the calling thread; it is called from run and again from
     * controlarLoginPerfilIgual after the session is restored.
     */
    public void callWebservice() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Bloqueando orientação da Tela.
                Orientacao.lockOrientacao(activity);
                // Posted before any result runnable on the same UI queue, so progress exists when
                // they dismiss it.
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Tipo de Ensino");
                progress.show();
            }
        });
        try {
            url = UrlOrganizer.requisitarUrl("Tipo");

            List<NameValuePair> parametros = new ArrayList<>();
            // The school code and the year become the cdEscola and anoLetivo query parameters.
            parametros.add(new BasicNameValuePair("cdEscola", String.valueOf(escola.getCodEscola())));
            parametros.add(new BasicNameValuePair("anoLetivo", ano));

            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());
            int tipo = ConexaoHttp.verificaJson(retorno);

            // A result of 0 leads to reading the reply as an object with a Message field; any
            // other value is treated as the list of types.
            if (tipo == 0) {
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Horários", jsonretorno.toString());
                // Two wordings signal an expired session; the second embeds the current token, so
                // for token abc it must be exactly "Token abc Expirado.".
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // Orientation stays locked while the session alert is open;
                            // AlertSessao answers through the IcontroleSessao methods below.
                            new AlertSessao(activity, ThreadFiltroGoeTipo.this);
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
                // carregarTipo runs on the UI thread, so its inner runOnUiThread executes at once
                // and the spinner is set before orientation is unlocked.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            carregarTipo();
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
            // Exceptions from the URL lookup, the request or the JSON parsing dismiss the dialog,
            // unlock orientation and show a generic connection message.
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
     * Parses retorno as an array of objects with an int Id and a string Nome, adds them to the
     * Escola, then fills the spinner from the Escola's list.
     */
    public void carregarTipo() throws JSONException {

        JSONArray jsonretorno = new JSONArray(retorno);
        Log.i(getClass().getName(), jsonretorno.toString(2));

        // Types are added only while the Escola has none, so a school already holding types keeps
        // them and this reply is not added.
        if (escola.getArrayTipoSize() == 0) {

            for (int i = 0; i < jsonretorno.length(); i++) {
                TipoEnsino tipoEnsino = new TipoEnsino();
                JSONObject jsonitem = jsonretorno.getJSONObject(i);
                tipoEnsino.setId(jsonitem.getInt("Id"));
                tipoEnsino.setNome(jsonitem.getString("Nome"));
                escola.AdicionarTipo(tipoEnsino);
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> tipo = new ArrayList<>();
                // Index 0 is the placeholder, so type i in the Escola sits at spinner position i +
                // 1.
                tipo.add("Selecione...");
                for (int i = 0; i < escola.getArrayTipoSize(); i++) {
                    tipo.add(escola.getTipo(i).getNome());
                }
                ArrayAdapter<String> tipoAdapter = new ArrayAdapter<>(activity, R.layout.spinner_goe, tipo);
                tipoAdapter.setDropDownViewResource(R.layout.spinner_goe);
                spTipo.setAdapter(tipoAdapter);
                progress.dismiss();
                // Restores the caller's position first; the single-type check below can override
                // it.
                spTipo.setSelection(posicao, false);

                // With one type the list is placeholder plus one entry, so position 1 is selected
                // whatever posicao was.
                if (escola.getArrayTipoSize() == 1) {
                    spTipo.setSelection(1, false);
                }

            }
        });
        //Retirando bloqueio da Orientação da Tela.
        Orientacao.unlockOrientacao(activity);
    }

    //////////////////////////////////////////////
    //Métodos para controlar o fluxo de sessão////
    /////////////////////////////////////////////

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // After a re-login with the same profile the request is repeated with the refreshed token.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // A different profile is handled by AlertSessao instead of repeating the request.
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
