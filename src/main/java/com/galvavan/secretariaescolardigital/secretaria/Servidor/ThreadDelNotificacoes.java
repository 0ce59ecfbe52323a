/*
 * Deletes one notification on the server from a background thread. run calls callWebservice, which
 * first queues a progress dialog and an orientation lock on the UI thread, then sends a DELETE
 * carrying CodigoNotificacao and the user's token. Afterwards it dismisses the dialog and unlocks
 * orientation. On success it also starts a ThreadConsNotificacoes to rebuild the list, and on any
 * exception it shows a connection-error alert. The IcontroleSessao callbacks either repeat the
 * whole request or hand the activity to AlertSessao.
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

public class ThreadDelNotificacoes extends Thread implements IcontroleSessao {
    private String url;
    private String retorno;
    private Activity activity;
    private ProgressDialog progress;
    /**
     * Server code of the notification to remove, set once by the constructor and sent as
     * CodigoNotificacao.
     */
    private int cod;


    public ThreadDelNotificacoes(Activity activity, int cod) {
        this.activity = activity;
        this.cod = cod;
    }

    @Override
    public void run() {
        super.run();

        // The blocking HTTP request happens here, so it stays off the UI thread only when the
        // thread is launched with start().
        callWebservice();
    }

    public void callWebservice() {
        //Exibindo Progress Dialog com Orientacao() e na Thread Principal.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                // progress is assigned inside this queued Runnable, and the later dismiss
                // Runnables see it because UI-thread Runnables run in the order they are posted.
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                // Keeps a stray tap outside the dialog from closing it while the delete is still
                // pending.
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Apagando Notificação");
                progress.show();
            }
        });

        try {

            //Gerenciando Parâmetros:
            List<NameValuePair> parametros = new ArrayList<>();

            // The int travels as its decimal text, e.g. cod 42 becomes "42".
            parametros.add(new BasicNameValuePair("CodigoNotificacao", String.valueOf(cod)));

            //Criando a Url
            url = UrlOrganizer.requisitarUrl("Notificacoes");

            //Realiza a Requisição de exclusão e retorna se ela foi bem sucedida.
            boolean resultado = ConexaoHttp.enviarSolicitacaoDeleteParametros(url, parametros, Usuario.getInstance().getToken());

            // A false result only clears the dialog and unlocks rotation, so the on-screen list
            // stays unchanged.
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

                //Reconstruindo a lista de Notificações.
                ThreadConsNotificacoes threadConsNotificacoes = new ThreadConsNotificacoes(activity, Usuario.getInstance().getAnoLetivo(0));
                // The reload runs on its own thread, so this thread can finish without waiting for
                // the new list.
                threadConsNotificacoes.start();

                //Liberando rotacao do aparelho.
                Orientacao.unlockOrientacao(activity);
            }

        } catch (Exception e) {

            // Any exception from the URL lookup or the request lands here, so the dialog is still
            // closed before the error alert appears.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });

            Orientacao.unlockOrientacao(activity);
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
