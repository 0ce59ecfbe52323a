/*
 * Fetches the list of school directorates and their schools from the EscolasOcorrencia endpoint on
 * a background thread, then hands the result to an IListaOcorrencia. run calls callWebservice,
 * which posts a progress dialog and an orientation lock to the UI thread and then makes the
 * blocking GET with the user's token. A reply that verificaJson rates 0 is read as an object with
 * a Message: either a token-expiry notice, which opens an AlertSessao that calls back into this
 * thread, or an error shown in a dialog. Any other reply is parsed as an array by carregarEscolas
 * on the UI thread. The fields progress, retorno and jsonretorno are written on one thread and
 * read by runnables posted to the other.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IListaOcorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Diretoria;
import com.galvavan.secretariaescolardigital.secretaria.Models.Escola;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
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

public class ThreadListaEscolas extends Thread implements IcontroleSessao {
    private Activity activity;
    /**
     * Set only when the reply is an object; the error runnable reads Message from it again later,
     * on the UI thread.
     */
    private JSONObject jsonretorno;
    /**
     * Keeps the raw body so that carregarEscolas can parse it again as an array after the hop to
     * the UI thread.
     */
    private String retorno;
    /**
     * Created inside the first posted runnable, and dismissed by whichever runnable each outcome
     * posts.
     */
    private ProgressDialog progress;
    private IListaOcorrencia ilitaocorrencia;
    private String url;


    public ThreadListaEscolas(Activity activity, IListaOcorrencia ilitaocorrencia) {
        this.activity = activity;
        this.ilitaocorrencia = ilitaocorrencia;
    }


    @Override
    public void run() {
        super.run();
        callWebservice();
    }

    /**
     * Reached both from run and from controlarLoginPerfilIgual after a session prompt, and each
     * call builds a fresh dialog.
     */
    public void callWebservice() {
        // The dialog has to be set up on the UI thread; the worker does not wait for it and goes
        // straight on to the request.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Escolas");
                progress.show();
            }
        });

        try {
            List<NameValuePair> parametros = new ArrayList<NameValuePair>();
            // The token travels twice: as a parameter named Authorization and as the third
            // argument of the GET call.
            parametros.add(new BasicNameValuePair("Authorization", String.valueOf(Usuario.getInstance().getToken())));

            url = UrlOrganizer.requisitarUrl("EscolasOcorrencia");
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());

            // A result of 0 selects the object path that carries a Message; any other value is
            // treated as the school list.
            int tipo = ConexaoHttp.verificaJson(retorno);
            if (tipo == 0) {
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Alunos", jsonretorno.toString(2));

                // Two expiry texts are accepted: a fixed one, and one built from the current
                // token, so the token "abc" gives "Token abc Expirado.".
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // This thread is passed as the IcontroleSessao, so the user's choice
                            // comes back through controlarLoginPerfilIgual or
                            // controlarLoginPerfilDiferente; the instance is not stored.
                            AlertSessao alertSessao = new AlertSessao(activity, ThreadListaEscolas.this);
                        }
                    });

                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            try {
                                progress.dismiss();
                                // If Message cannot be read here, the exception is only printed
                                // and no dialog appears.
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
                            // Parsing runs on the UI thread, so both the listener callback and the
                            // dismissal happen there; a JSONException becomes the generic
                            // connection error.
                            carregarEscolas();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                        }
                    }
                });


            }
        } catch (Exception e) {
            // Catches network failures and malformed JSON in the object branch, and replaces the
            // progress dialog with a generic error.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
            e.printStackTrace();
        }
    }


    /**
     * Builds one Diretoria per array element, and each Escola copies its directorate's code and
     * name;
     * [{"CodigoDiretoria":3,"NomeDiretoria":"Norte","ListaEscolas":[{"CodigoEscola":10,"NomeEscola":"A"}]}]
     * yields Diretoria 3 holding Escola(3,"Norte",10,"A"). An empty array still reaches the
     * listener as an empty list, while a missing key throws before the listener is called.
     */
    public void carregarEscolas() throws JSONException {
        JSONArray jsonarrayretorno = new JSONArray(retorno);
        Log.i(getClass().getName(), jsonarrayretorno.toString(2));

        ArrayList<Diretoria> arrayDiretoria = new ArrayList<Diretoria>();

        for (int i = 0; i < jsonarrayretorno.length(); i++) {
            Diretoria diretoria = new Diretoria();
            JSONObject jsonitem = jsonarrayretorno.getJSONObject(i);
            diretoria.setCodDiretoria(jsonitem.getInt("CodigoDiretoria"));
            diretoria.setNomeDiretoria(jsonitem.getString("NomeDiretoria"));

            JSONArray jsonarrayescolas = jsonitem.getJSONArray("ListaEscolas");
            for (int j = 0; j < jsonarrayescolas.length(); j++) {
                JSONObject jsonitemescola = jsonarrayescolas.getJSONObject(j);
                Escola escola = new Escola(diretoria.getCodDiretoria(), diretoria.getNomeDiretoria(), jsonitemescola.getInt("CodigoEscola"), jsonitemescola.getString("NomeEscola"));
                diretoria.AdicionarEscola(escola);

            }
            arrayDiretoria.add(diretoria);

        }

        // The listener receives the complete list before the dialog closes.
        ilitaocorrencia.carregarEscolas(arrayDiretoria);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                Orientacao.unlockOrientacao(activity);
            }
        });
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException{
        AlertSessao.carregarPerfilDiferente(activity);
    }

}
