package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IpainelHome;
import com.galvavan.secretariaescolardigital.secretaria.Models.Evento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background thread that fetches the events list. It appends the events to the caller's list and
 * then asks ipainelHome to rebuild the events text. No progress dialog is shown.
 */
public class ThreadEventos extends Thread implements IcontroleSessao {
    private String url, retorno;
    private IpainelHome ipainelHome;
    private JSONObject jsonretorno;
    private ArrayList<Evento> arrayeventos;
    private Activity activity;
    /**
     * This flag is true while callWebService runs from run(). The caller reads it through
     * isIsalive.
     */
    private boolean isalive = false;


    /*
    -------------------------------------------------------------------------------------------------------
     Construtor de onde a Thread sera chamada.
    -------------------------------------------------------------------------------------------------------
    */
    public ThreadEventos(Activity activity, IpainelHome ipainelHome, ArrayList<Evento> arrayeventos) {
        this.ipainelHome = ipainelHome;
        this.arrayeventos = arrayeventos;
        this.activity = activity;
    }

    /*
    -------------------------------------------------------------------------------------------------------
        Override do Metodo run da Class Thread Nativa, utilizado apenas para chamar a url a ser consultada:
    -------------------------------------------------------------------------------------------------------
    */
    @Override
    public void run() {
        super.run();

        // run only calls the service when the flag is false.
        if (!isalive) {
            isalive = true;
            callWebService();
        }
    }

    /*
    -------------------------------------------------------------------------------------------------------
        Metodo callWebService: Gerencia dados, requisita servidor, trata e interpreta retorno:
    -------------------------------------------------------------------------------------------------------
    */
    public void callWebService() {
        try {

            //Criando a Url
            url = UrlOrganizer.requisitarUrl("Eventos");

            //Realiza a Requisição e Retorna uma String que será Convertida em JSONObject para ser trabalhado e tratado.
            retorno = ConexaoHttp.enviarSolicitaoGet(url, Usuario.getInstance().getToken());

            // A body that is not a JSON object throws and ends in the generic connection alert.
            jsonretorno = new JSONObject(retorno);

            // A "Message" key marks an error reply. Any reply without it is taken as the events
            // data.
            if (jsonretorno.has("Message")) {

                //Verifica Se O Token Expirou, se sim, mostra o dialog que pede senha novamente.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.")
                        || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {

                    //Chama AlertDialog:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertSessao(activity, ThreadEventos.this);
                        }

                    });

                } else {
                    //Mostra Mensagem de Erro se o Token não expirou.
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
                //Este Else, significa que não houve nenhum erro no token, e o aplicativo recebeu um JSON com todos os dados necessários.
            } else {

                //Chamando a funcao para carregar os dados na memoria.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // carregarEventos runs on the UI thread because it ends by calling
                            // ipainelHome.constroeEventos.
                            carregarEventos();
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

        // The flag is cleared once the request returns. carregarEventos may still be queued on the
        // UI thread at that moment.
        isalive = false;
    }

    /*
    -------------------------------------------------------------------------------------------------------
        Metodo carregarEventos: Carrega na memória os eventos solicitados e chama o metodo de preenchimento na string de eventos.
    -------------------------------------------------------------------------------------------------------
    */
    public void carregarEventos() throws JSONException {
        // toString(2) pretty-prints the reply with a two-space indent for the log.
        Log.i(getClass().getName(), jsonretorno.toString(2));

        //Carrega todos os eventos do JSONArray para a memoria do aplicativo
        JSONArray jsonarrayeventos = jsonretorno.getJSONArray("ListaEventos");
        // Events are appended to the list passed in the constructor, and existing entries are
        // kept. An empty ListaEventos adds nothing.
        for (int i = 0; i < jsonarrayeventos.length(); i++) {
            JSONObject jsonitemevento = jsonarrayeventos.getJSONObject(i);

            // A JSON null in DtEvento or NmEvento arrives as the text "null".
            arrayeventos.add(new Evento(jsonitemevento.getString("DtEvento"), jsonitemevento.getString("NmEvento")));
        }

        //Liberando rotacao do aparelho.
        Orientacao.unlockOrientacao(activity);

        //Construindo String de Eventos
        ipainelHome.constroeEventos();
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // This retry calls callWebService directly, not run, so it does not set the flag. The flag
        // is still cleared when the call ends.
        callWebService();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }

    /*
    -------------------------------------------------------------------------------------------------------
        Metodo isIsalive: Retorna se a Thread de Eventos esta em execucao
    -------------------------------------------------------------------------------------------------------
    */
    public boolean isIsalive() {
        return isalive;
    }
}
