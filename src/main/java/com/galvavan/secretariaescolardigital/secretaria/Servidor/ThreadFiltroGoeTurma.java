/*
 * Loads the classes (turmas) for one school, teaching type and school year from the "Turma" web
 * service on a background thread, and fills a Spinner with them. The network call runs on the
 * worker thread, while every dialog, alert and Spinner update is posted to the UI thread with
 * runOnUiThread. Results are cached in the TipoEnsino object, so a second run reuses the classes
 * it already holds. If the session token has expired, the object passes itself to AlertSessao as
 * the IcontroleSessao callback, and a re-login with the same profile runs the whole request again.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.TipoEnsino;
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

public class ThreadFiltroGoeTurma extends Thread implements IcontroleSessao {
    private Activity activity;
    private JSONObject jsonretorno;
    private String retorno;
    private int codEscola;
    private String ano;
    private Spinner spTurma;
    /**
     * Created by the first runnable that callWebservice posts. Runnables posted from the worker
     * thread run in order, so it exists before any later posted runnable dismisses it.
     */
    private ProgressDialog progress;
    private TipoEnsino tipoEnsino;
    private String url;

    /**
     * Only the activity is set here; codEscola stays 0 and tipoEnsino, ano and spTurma stay null.
     */
    public ThreadFiltroGoeTurma(Activity activity) {
        this.activity = activity;
    }

    public ThreadFiltroGoeTurma(Activity activity, int codEscola, TipoEnsino tipoEnsino, String ano, Spinner spTurma) {
        this.activity = activity;
        this.codEscola = codEscola;
        this.tipoEnsino = tipoEnsino;
        this.ano = ano;
        this.spTurma = spTurma;
    }

    @Override
    public void run() {
        super.run();
        callWebservice();
    }

    /**
     * Runs on whatever thread calls it: the worker thread from run(), or the caller of
     * controlarLoginPerfilIgual. Only the posted runnables touch views.
     */
    public void callWebservice() {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Screen orientation stays locked until a result path unlocks it. The
                // expired-token path below does not unlock it.
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Turmas");
                progress.show();
            }
        });
        try {

            url = UrlOrganizer.requisitarUrl("Turma");
            List<NameValuePair> parametros = new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("codigoEscola", String.valueOf(codEscola)));
            parametros.add(new BasicNameValuePair("codigoTipoEnsino", String.valueOf(tipoEnsino.getId())));
            parametros.add(new BasicNameValuePair("anoLetivo", ano));
            // The session token from the Usuario singleton is sent along with the three query
            // parameters.
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());
            int tipo = ConexaoHttp.verificaJson(retorno);
            // A result of 0 is handled as a JSON error object carrying "Message". Any other value
            // is parsed as the array of classes.
            if (tipo == 0) {
                //retorno de json com resposta de erro
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Horários", jsonretorno.toString());
                // Two texts count as an expired session: the fixed message, or "Token <current
                // token> Expirado." built from the token that was just sent.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            new AlertSessao(activity, ThreadFiltroGoeTurma.this);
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
                //retorno de json array de turmas
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parsing happens on the UI thread. A malformed array or a missing
                            // field ends in the generic connection-error alert.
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
            // Reached for any failure before the result is dispatched, such as the URL lookup, the
            // HTTP call, or an error object without "Message".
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
     * Parses the stored response and builds Turma objects from "CodigoTurma" and "DescricaoTurma".
     * It then rebuilds the Spinner from whatever the TipoEnsino holds.
     */
    public void carregarTipo() throws JSONException {
        JSONArray jsonretorno = new JSONArray(this.retorno);
        Log.i(this.getClass().getName(), jsonretorno.toString(2));
        // New classes are added only when the list is empty, so a TipoEnsino that already has
        // classes keeps them and the response is used only for logging.
        if (tipoEnsino.getArrayTurmaSize() == 0) {
            for (int i = 0; i < jsonretorno.length(); i++) {
                Turma turma = new Turma();
                JSONObject jsonitem = jsonretorno.getJSONObject(i);
                turma.setCodigoturma(jsonitem.getInt("CodigoTurma"));
                turma.setTurma(jsonitem.getString("DescricaoTurma"));
                tipoEnsino.AdicionarTurma(turma);
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> turma = new ArrayList<String>();
                // The placeholder occupies position 0, so class i of the TipoEnsino appears at
                // Spinner position i + 1.
                turma.add("Selecione...");
                for (int i = 0; i < tipoEnsino.getArrayTurmaSize(); i++) {
                    turma.add(tipoEnsino.getTurma(i).getTurma());
                }
                ArrayAdapter<String> turmaAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_goe, turma);
                turmaAdapter.setDropDownViewResource(R.layout.spinner_goe);
                spTurma.setAdapter(turmaAdapter);
                progress.dismiss();
                // For example, a single class "1A" gives the items ["Selecione...", "1A"], and
                // position 1 is preselected. The false flag asks for no animation.
                if (tipoEnsino.getArrayTurmaSize() == 1) spTurma.setSelection(1, false);
            }
        });
        Orientacao.unlockOrientacao(activity);
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Repeats the full request with a new progress dialog and a new orientation lock, using
        // the same school, type and year.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
