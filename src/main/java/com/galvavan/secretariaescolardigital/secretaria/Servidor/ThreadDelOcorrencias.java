/*
 * Deletes one occurrence on the server from a background thread. It follows the same order as the
 * notification delete: it queues a progress dialog with an orientation lock on the UI thread, then
 * sends a DELETE carrying CodigoOcorrencia and the user's token, then dismisses the dialog and
 * unlocks rotation. Its endpoint is derived from the occurrence-detail URL. On success nothing is
 * reloaded; an exception shows a connection-error alert. The session callbacks repeat the request
 * or defer to AlertSessao.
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

public class ThreadDelOcorrencias extends Thread implements IcontroleSessao {
    private String url;
    private String retorno;
    private Activity activity;
    private ProgressDialog progress;
    /**
     * Server code of the occurrence to remove, sent as CodigoOcorrencia.
     */
    private int cod;


    public ThreadDelOcorrencias(Activity activity, int cod) {
        this.activity = activity;
        this.cod = cod;
    }

    @Override
    public void run() {
        super.run();

        callWebservice();
    }

    public void callWebservice() {
        //Exibindo Progress Dialog com Orientacao() e na Thread Principal.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                // progress only exists once this Runnable has run on the UI thread, and every
                // later dismiss is queued after it.
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Apagando Ocorrência");
                progress.show();
            }
        });

        try {

            //Gerenciando Parâmetros:
            List<NameValuePair> parametros = new ArrayList<>();

            // The code is sent as its decimal text, e.g. 7 becomes "7".
            parametros.add(new BasicNameValuePair("CodigoOcorrencia", String.valueOf(cod)));

            //Criando a Url
            url = UrlOrganizer.requisitarUrl("DetalheAlunoOcorrencia");

            // Drops exactly one trailing character, so a 40-character URL keeps its first 39. An
            // empty string would make substring throw, and the catch block below would handle it.
            url = url.substring(0, url.length() - 1); //Mesma url do Web Service de Detalhe, sem o ultimo caractere.

            //Realiza a Requisição de exclusão e retorna se ela foi bem sucedida.
            boolean resultado = ConexaoHttp.enviarSolicitacaoDeleteParametros(url, parametros, Usuario.getInstance().getToken());

            // Both outcomes get the same cleanup, and the caller receives no result value from
            // this thread.
            if (!resultado) {

                //Removendo o progress dialog da tela
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                    }

                });

                Orientacao.unlockOrientacao(activity);

            } else {

                //Removendo o progress dialog da tela
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                    }
                });

                //Liberando rotacao do aparelho.
                Orientacao.unlockOrientacao(activity);
            }

        } catch (Exception e) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    // In this error path the unlock happens inside the UI Runnable, together with
                    // the dismiss and the alert.
                    Orientacao.unlockOrientacao(activity);
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
        }

    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
