/*
 * Runs the login on a worker thread: it posts a progress dialog to the UI thread, sends the stored
 * user and password as JSON to the "Login" address, and reads the JSON reply. A reply carrying
 * "Message" is shown as an error; otherwise the Usuario singleton is filled with name, token, ids,
 * the accepted profiles and the school years. The number of kept profiles picks the next step: an
 * alert for none, an AlertPerfilSessao chooser for several, or a ThreadValidarPerfil for exactly
 * one. Any exception ends in a connection-failure alert.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Isessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Perfil;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertPerfilSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadSessao extends Thread
{
    private Activity activity;

    private boolean usuariovalido;
    private String url;

    /**
     * Created on the UI thread by the first posted Runnable; the Runnables this thread posts later
     * run after it on the UI queue, which is why they can dismiss it.
     */
    private ProgressDialog progress;

    /**
     * Handed unchanged to AlertPerfilSessao or ThreadValidarPerfil; ThreadValidarPerfil calls
     * controlarPerfil on it after a successful check, and opens ActivityHome instead when it is
     * null.
     */
    private Isessao isessao;


    public ThreadSessao(Activity activity,Isessao isessao)
    {
        this.activity = activity;
        this.isessao = isessao;
    }

    @Override
    public void run()
    {
        super.run();

        // Orientation is locked while the request runs; the "Message" and exception paths unlock
        // it again.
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

            // Any failure from here on lands in the catch below and is shown as a connection
            // failure, not as a login error. This includes a reply that is not JSON or lacks a
            // required key such as "Token" or "Perfis".
            url = UrlOrganizer.requisitarUrl("Login");

            JSONObject jsonenvio = new JSONObject();
            jsonenvio.put("user",Usuario.getInstance().getUser());
            jsonenvio.put("senha",Usuario.getInstance().getSenha());

            String retorno = ConexaoHttp.enviarSolicitacaoJson(url,jsonenvio,"");

            final JSONObject jsonretorno = new JSONObject(retorno);

            Log.i("Json Retorno",jsonretorno.toString(2));

            // The server marks a rejected login by including "Message", and its text is shown as
            // given.
            if(jsonretorno.has("Message"))
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Orientacao.unlockOrientacao(activity);
                        try {
                            AlertFactory.constroealertaerro("Ops!",jsonretorno.getString("Message"),activity).show();
                            usuariovalido = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else
            {
                Usuario.getInstance().setName(jsonretorno.getString("Nome"));
                Usuario.getInstance().setToken(jsonretorno.getString("Token"));
                Usuario.getInstance().setId(jsonretorno.getInt("IdUsuario"));
                Usuario.getInstance().setCpf(jsonretorno.getString("NumeroCpf"));
                Usuario.getInstance().setRg(jsonretorno.getString("numeroRg"));
                Usuario.getInstance().setDigrg(jsonretorno.getString("digitoRg"));

                JSONArray arrayperfis = jsonretorno.getJSONArray("Perfis");
                JSONArray arrayanoletivo = jsonretorno.getJSONArray("AnosLetivo");

                // The singleton keeps its lists between logins, so they are emptied before
                // loading; otherwise a second login would append to the first one's profiles and
                // years.
                Usuario.getInstance().clearArrayPerfil();
                Usuario.getInstance().clearArrayAnoLetivo();

                /* Carregar Perfis do Usuario */

                for(int i = 0; i < arrayperfis.length(); i++)
                {
                    JSONObject itemperfil = arrayperfis.getJSONObject(i);

                    // Only profiles whose Codigo is 4, 6, 7 or 107 are kept. For example, codes
                    // [3, 6] leave one profile (6), which sends the flow to ThreadValidarPerfil
                    // below.
                    if(itemperfil.getInt("Codigo") == 4 || itemperfil.getInt("Codigo") == 6 || itemperfil.getInt("Codigo") == 7 || itemperfil.getInt("Codigo") == 107)
                    {
                        Perfil perfil = new Perfil(itemperfil.getInt("Codigo"),itemperfil.getInt("Nivel"),itemperfil.getString("Nome"));
                        Usuario.getInstance().addPerfil(perfil);
                    }

                }

                /* Carregar Anos letivos do usuário */

                for(int i = 0; i < arrayanoletivo.length(); i++)
                {
                    // Years arrive as integers and are stored as their decimal text.
                    String itemanoletivo = String.valueOf(arrayanoletivo.getInt(i));
                    Usuario.getInstance().adicionarAnoLetivo(itemanoletivo);
                }

                // With no school years from the server, the current calendar year is added, so the
                // year list holds at least one entry afterwards.
                if(arrayanoletivo.length() == 0)
                {
                    Calendar c = Calendar.getInstance();
                    Usuario.getInstance().adicionarAnoLetivo(String.valueOf(c.get(Calendar.YEAR)));
                }

                // Zero kept profiles means none had an accepted code; the dialog is dismissed and
                // a permission alert is shown.
                if(Usuario.getInstance().getArrayPerfilSize() == 0)
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            AlertFactory.constroealertaerro("Ops!","Voc\u00ea n\u00e3o possui permiss\u00e3o suficiente para acessar!",activity).show();
                        }
                    });
                }
                else if(Usuario.getInstance().getArrayPerfilSize() > 1)
                {
                    // With several profiles the user picks one through AlertPerfilSessao, which
                    // receives isessao.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            new AlertPerfilSessao(activity,isessao);
                        }
                    });
                }
                else if(Usuario.getInstance().getArrayPerfilSize() == 1)
                {
                    // With exactly one profile it is validated directly, and the still-open dialog
                    // is passed along for ThreadValidarPerfil to dismiss.
                    ThreadValidarPerfil thread = new ThreadValidarPerfil(activity, Usuario.getInstance().getPerfilItem(0),isessao,progress);
                    thread.start();
                }
            }


            Orientacao.lockOrientacao(activity);

        } catch (Exception e) {
            // Dismisses the dialog, unlocks orientation and shows a fixed message; the actual
            // exception only goes to the log.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Orientacao.unlockOrientacao(activity);
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!","Falha de conex\u00e3o com o servidor!",activity).show();
                }
            });
            e.printStackTrace();
        }
    }

}
