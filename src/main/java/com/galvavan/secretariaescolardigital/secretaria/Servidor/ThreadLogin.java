/*
 * Logs in on a background thread: it shows a progress dialog, posts the user and password held by
 * the Usuario singleton as JSON to the URL resolved for "Login", and either shows the server's
 * "Message" or loads the reply into Usuario (name, token, id, documents, profiles, school years).
 * The number of accepted profiles picks the next step: none gives a permission alert, exactly one
 * becomes the current profile and is passed to ThreadValidarPerfil, more than one opens the
 * profile chooser. All dialog and view work is posted with runOnUiThread because run() executes
 * off the main thread. Any exception in the request or parsing ends in a generic
 * connection-failure alert.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.EditText;

import com.galvavan.secretariaescolardigital.secretaria.Models.Perfil;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertPerfil;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadLogin extends Thread {

    private Activity activity;
    private String url;
    /**
     * Created inside the first posted Runnable, not on this thread; later Runnables dismiss it and
     * rely on the UI thread running posted Runnables in the order they were posted.
     */
    private ProgressDialog progress;
    /**
     * Cleared on the UI thread once a reply arrives, on both the error-message path and the
     * success path.
     */
    private EditText editText;

    public ThreadLogin(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        // The thread was built without a Runnable target, so super.run() does nothing here.
        super.run();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Autenticando");
                progress.show();

            }
        });

        try {
            url = UrlOrganizer.requisitarUrl("Login");
            final JSONObject jsonenvio = new JSONObject();
            // Credentials must already be stored in Usuario before start() is called, since they
            // are read only from there.
            jsonenvio.put("user", Usuario.getInstance().getUser());
            jsonenvio.put("senha", Usuario.getInstance().getSenha());
            String retorno = ConexaoHttp.enviarSolicitacaoJson(url, jsonenvio, "");
            final JSONObject jsonretorno = new JSONObject(retorno);

            Log.i("Json Retorno", jsonretorno.toString(2));

            // A "Message" key marks a rejected login; its text is shown as-is, and only this path
            // unlocks screen orientation.
            if (jsonretorno.has("Message")) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Orientacao.unlockOrientacao(activity);
                        try {
                            editText.setText("");
                            progress.dismiss();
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
                        editText.setText("");
                    }
                });

                // getString and getInt throw JSONException when a key is absent or of the wrong
                // type, which jumps to the catch below and shows the connection-failure alert.
                // Keys are case-sensitive, so "numeroRg" and "NumeroCpf" must match exactly.
                Usuario.getInstance().setName(jsonretorno.getString("Nome"));
                Usuario.getInstance().setToken(jsonretorno.getString("Token"));
                Usuario.getInstance().setId(jsonretorno.getInt("IdUsuario"));
                Usuario.getInstance().setCpf(jsonretorno.getString("NumeroCpf"));
                Usuario.getInstance().setRg(jsonretorno.getString("numeroRg"));
                Usuario.getInstance().setDigrg(jsonretorno.getString("digitoRg"));

                JSONArray arrayperfis = jsonretorno.getJSONArray("Perfis");
                JSONArray arrayanoletivo = jsonretorno.getJSONArray("AnosLetivo");

                // Both lists are emptied first so that a second login does not keep profiles and
                // years from the previous one.
                Usuario.getInstance().clearArrayAnoLetivo();
                Usuario.getInstance().clearArrayPerfil();

                for (int i = 0; i < arrayperfis.length(); i++) {
                    JSONObject itemperfil = arrayperfis.getJSONObject(i);
                    // Only profiles whose Codigo is 4, 6, 7 or 107 are kept. For example, a reply
                    // with codes 4 and 9 stores one profile.
                    if (itemperfil.getInt("Codigo") == 4 || itemperfil.getInt("Codigo") == 6 || itemperfil.getInt("Codigo") == 7 ||
                            itemperfil.getInt("Codigo") == 107) {
                        Perfil perfil = new Perfil(itemperfil.getInt("Codigo"), itemperfil.getInt("Nivel"), itemperfil.getString("Nome"));
                        Usuario.getInstance().addPerfil(perfil);
                    }
                }

                for (int i = 0; i < arrayanoletivo.length(); i++) {
                    // Each year is read as an int and stored as its decimal string.
                    String itemanoletivo = String.valueOf(arrayanoletivo.getInt(i));
                    Usuario.getInstance().adicionarAnoLetivo(itemanoletivo);
                }

                // When the server sends no years, the device's current calendar year is added, so
                // the year list is never left empty after login.
                if (arrayanoletivo.length() == 0) {
                    Calendar c = Calendar.getInstance();
                    Usuario.getInstance().adicionarAnoLetivo(String.valueOf(c.get(Calendar.YEAR)));
                }

                // The profile count decides the flow. With zero, the dialog is closed by the
                // Runnable posted after this if/else.
                if (Usuario.getInstance().getArrayPerfilSize() == 0) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertFactory.constroealertaerro("Ops!", "Você não possui permissão suficiente para acessar!", activity).show();
                        }
                    });

                } else if (Usuario.getInstance().getArrayPerfilSize() == 1) {
                    // With exactly one profile it becomes current without asking, and validation
                    // continues on a new ThreadValidarPerfil thread.
                    Usuario.getInstance().setPerfilatual(Usuario.getInstance().getPerfilItem(0));
                    ThreadValidarPerfil t = new ThreadValidarPerfil(activity, Usuario.getInstance().getPerfilatual(), null, null);
                    t.start();
                } else {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            AlertPerfil alertperfil = new AlertPerfil();
                            alertperfil.getAlertSelectPerfil(activity).show();

                        }
                    });
                }

            }
            // Posted after whichever branch ran, so the dialog also closes in the zero- and
            // one-profile cases, which do not dismiss it themselves.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                }
            });

        } catch (final Exception e) {
            // Reached on any exception from URL lookup, the HTTP call, or JSON parsing of the
            // reply or of its fields.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Falha de conexão com o servidor!", activity).show();
                }
            });
            e.printStackTrace();
        }
    }
}
