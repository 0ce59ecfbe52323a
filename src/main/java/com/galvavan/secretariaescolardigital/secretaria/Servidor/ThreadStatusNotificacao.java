/*
 * Sends a notification's read state to the "Notificacoes" address as POST parameters with the
 * user's token, on a worker thread that the caller starts. As an IcontroleSessao it can repeat the
 * request or pass a profile mismatch to AlertSessao.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ThreadStatusNotificacao extends Thread implements IcontroleSessao
{
    private Activity activity;
    private String url;
    private ProgressDialog progress;
    private int cod;
    private boolean lido;
    private String retorno;

    /**
     * cod identifies the notification and lido is the state to send; both stay fixed for the
     * thread's life.
     */
    public ThreadStatusNotificacao(Activity activity, int cod, boolean lido)
    {
        this.activity = activity;
        this.cod = cod;
        this.lido = lido;
    }

    @Override
    public void run()
    {
        super.run();
        callWebservice();
    }

    public void callWebservice()
    {
        try {

            // Parameters are sent as text: cod 15 with lido true becomes CodigoNotificacao=15 and
            // Lido=true.
            List<NameValuePair> parametros = new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("CodigoNotificacao", String.valueOf(cod)));
            parametros.add(new BasicNameValuePair("Lido", String.valueOf(lido)));

            url = UrlOrganizer.requisitarUrl("Notificacoes");

            boolean resultado = ConexaoHttp.enviarSolicitacaoPostParametros(url,parametros, Usuario.getInstance().getToken());

            // Both outcomes of the request end by unlocking the screen orientation.
            if(resultado == false)
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                Orientacao.unlockOrientacao(activity);
            }
            else
            {
                Orientacao.unlockOrientacao(activity);
            }

        } catch (Exception e) {

            // Any exception, whether from the URL lookup or the request, produces a
            // connection-error alert on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertFactory.constroealertaerro("Ops!","Houve um erro de conex\u00e3o com o servidor!",activity).show();
                }
            });

        }
    }

    /**
     * Repeats the whole request on the calling thread, using whatever token Usuario holds at that
     * moment.
     */
    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
