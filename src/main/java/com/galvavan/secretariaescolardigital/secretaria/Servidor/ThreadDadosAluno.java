package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Parente;
import com.galvavan.secretariaescolardigital.secretaria.Models.Telefone;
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

/**
 * Background thread that loads the data for one student and shows it in FragmentDadosAluno. It
 * implements IcontroleSessao so that, after an expired token, the session dialog can call back and
 * repeat the request.
 */
public class ThreadDadosAluno extends Thread implements IcontroleSessao {
    private String url;
    private String retorno;
    private Activity activity;
    private Aluno aluno;
    private ProgressDialog progress;
    private JSONObject jsonretorno;
    private int id;

    /*
    -------------------------------------------------------------------------------------------------------
     Construtores de onde sera chamado Thread:
            Associa a Activity a esta Thread.
    -------------------------------------------------------------------------------------------------------
    */

    public ThreadDadosAluno(Activity activity) {
        this.activity = activity;
    }

    /**
     * An id of 0, which is also the default of the one-argument constructor, means the logged-in
     * user's own code.
     */
    public ThreadDadosAluno(Activity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    /*
    -------------------------------------------------------------------------------------------------------
        Override do Metodo run da Class Thread Nativa, utilizado apenas para chamar a url a ser consultada:
    -------------------------------------------------------------------------------------------------------
    */

    @Override
    public void run() {
        // Any work done in the UI thread blocks below must be posted with runOnUiThread, since
        // this runs off the main thread.
        super.run();

        callWebservice();
    }

    /*
    -------------------------------------------------------------------------------------------------------
     Metodo callWebservice - chama o metodo para que o progress dialog seja exibido na Thread Principal:
     Tambem Gerencia os Parâmetros, faz a requisição http e trata o retorno.
    -------------------------------------------------------------------------------------------------------
    */
    public void callWebservice() {

        //Exibindo Progress Dialog com Orientacao() e na Thread Principal.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The orientation is locked while the dialog is shown. This stops a rotation from
                // recreating the Activity under the request.
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Dados do Aluno");
                progress.show();
            }
        });

        try {

            //Gerenciando Parâmetros:
            List<NameValuePair> parametros = new ArrayList<>();

            // The user id is written back into the field. A retry through
            // controlarLoginPerfilIgual then sends the same CodigoAluno.
            if (id == 0) {
                id = Usuario.getInstance().getId();
            }
            parametros.add(new BasicNameValuePair("CodigoAluno", String.valueOf(id)));

            //Criando a Url
            url = UrlOrganizer.requisitarUrl("DadosAluno");

            //Realiza a Requisição e Retorna uma String que será Convertida em JSONObject para ser trabalhado e tratado.
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());

            // A body that is not a JSON object throws here and ends in the generic connection
            // alert of the outer catch.
            jsonretorno = new JSONObject(retorno);

            Log.i(getClass().getName(), jsonretorno.toString());

            // A "Message" key marks an error reply. Any reply without it is taken as the student
            // data.
            if (jsonretorno.has("Message")) {

                //Verifica Se O Token Expirou, se sim, mostra o dialog que pede senha novamente.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.")
                        || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {

                    //Chama AlertDialog:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On this path the orientation stays locked. A retry calls
                            // callWebservice again, which locks it and shows a new dialog.
                            progress.dismiss();

                            new AlertSessao(activity, ThreadDadosAluno.this);

                        }

                    });

                    //Mostra Mensagem de Erro se o Token não expirou.

                } else {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();

                            Orientacao.unlockOrientacao(activity);

                            try {
                                // The server's message text is shown to the user unchanged.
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
                            // This runs on the UI thread because carregarDadosAluno builds and
                            // commits a fragment transaction.
                            carregarDadosAluno();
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

            // This catches any failure before the reply is handled, such as the URL, the request
            // or the parsing.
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

    /*
    -------------------------------------------------------------------------------------------------------
     Metodo carregarDadosAluno: Responsavel por carregar os dados do aluno requisitados na memória:
    -------------------------------------------------------------------------------------------------------
    */
    public void carregarDadosAluno() throws JSONException {
        // toString(2) pretty-prints the reply with a two-space indent for the log.
        Log.i(getClass().getName(), jsonretorno.toString(2));

        // Every string field goes through getLabelCorreta, so a JSON null shows as empty text. A
        // missing key throws JSONException, and no fragment is shown.
        aluno = new Aluno(getLabelCorreta(jsonretorno.getString("NomeAluno")), getLabelCorreta(jsonretorno.getString("NomeDoPai")), getLabelCorreta(jsonretorno.getString("NomeDaMae")), getLabelCorreta(jsonretorno.getString("EstadoCivil")), getLabelCorreta(jsonretorno.getString("Sexo")),
                getLabelCorreta(jsonretorno.getString("CpfAluno")), jsonretorno.getInt("CodigoAluno"), getLabelCorreta(jsonretorno.getString("RgAluno")), getLabelCorreta(jsonretorno.getString("RaAluno")), getLabelCorreta(jsonretorno.getString("DigRaAluno")),
                getLabelCorreta(jsonretorno.getString("CidadeNascimento")), getLabelCorreta(jsonretorno.getString("Uf")), getLabelCorreta(jsonretorno.getString("PaisNascimento")), getLabelCorreta(jsonretorno.getString("DataNascimento")), getLabelCorreta(jsonretorno.getString("NomeRua")),
                getLabelCorreta(jsonretorno.getString("NRRua")), getLabelCorreta(jsonretorno.getString("Complemento")), getLabelCorreta(jsonretorno.getString("Bairro")), getLabelCorreta(jsonretorno.getString("Cidade")), getLabelCorreta(jsonretorno.getString("Ufendereco")),
                getLabelCorreta(jsonretorno.getString("CEP")), getLabelCorreta(jsonretorno.getString("UfRaAluno")), getLabelCorreta(jsonretorno.getString("DigRgAluno")));

        //Verifica Se Ja existe itens no Array do Aluno e, se houver, limpa.
        if (aluno.getArrayParenteSize() > 0) {
            aluno.clearArrayParente();
        }

        //Carrega do JSONArray contendo os Responsáveis e os passa para a memoria.
        JSONArray jsonarrayresponsavel = jsonretorno.getJSONArray("listaResponsavel");
        // An empty listaResponsavel leaves the student with no responsible persons. A missing key
        // throws.
        for (int i = 0; i < jsonarrayresponsavel.length(); i++) {
            JSONObject jsonitemresponsavel = jsonarrayresponsavel.getJSONObject(i);

            // Responsible-person fields skip getLabelCorreta, so a JSON null stays as the text
            // "null".
            aluno.addParente(new Parente(jsonitemresponsavel.getString("NomeResponsavel"), jsonitemresponsavel.getString("Responsabilidade"),
                    jsonitemresponsavel.getString("CpfResponsavel"), jsonitemresponsavel.getString("RgResponsavel")));
        }

        //Verifica Se Ja existe itens no Array do Aluno e, se houver, limpa.
        if (aluno.getArrayTelefoneSize() > 0) {
            aluno.clearArrayTelefone();
        }

        //Carrega todos os telefones do JSONArray e os passa para a memoria do aplicativo.
        JSONArray jsonarraytelefone = jsonretorno.getJSONArray("listaTelefone");
        for (int i = 0; i < jsonarraytelefone.length(); i++) {
            JSONObject jsonitemtelefone = jsonarraytelefone.getJSONObject(i);

            // Only Complemento maps "null" to "Não informado". Tipo, DDD and Numero are kept as
            // received.
            aluno.addTelefone(new Telefone(jsonitemtelefone.getString("Tipo"), jsonitemtelefone.getString("DDD"), jsonitemtelefone.getString("Numero"),
                    (jsonitemtelefone.getString("Complemento").equals("null") ? "Não informado" : jsonitemtelefone.getString("Complemento"))));
        }

        //Bundle usado como auxiliar para a passagem da variavel objeto para o fragment.
        Bundle b = new Bundle();
        b.putSerializable("Dados", aluno);

        //strings a serem utilizadas pela classe Fragment nativa do android.
        String fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentDadosAluno";
        String tag = "FragSelecaoDadosAluno";

        // The fragment is created by reflection from its class name. The string must match the
        // fragment's full class name.
        Fragment f = Fragment.instantiate(activity, fragment);
        // The arguments must be set before the fragment is added to the transaction.
        f.setArguments(b); //Necessario toda vez que for passar parâmetro para fragment.

        FragmentTransaction tx = activity.getFragmentManager().beginTransaction();

        tx.replace(R.id.layoutframe, f, tag); //trocando o id R.id.layoutframe, pelo Fragment que criamos.
        // Putting the transaction on the back stack lets the back button return to the previous
        // fragment.
        tx.addToBackStack(null); //Metodo para fazer o uso do método onBack, ou seja, do botão voltar. Serve para controle do Fragment.

        // commit only schedules the change. It throws IllegalStateException if the Activity has
        // already saved its state.
        tx.commit(); //Efetua todas as operacoes acima.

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

    /**
     * org.json's getString turns a JSON null into the text "null". This maps it to "", so "null"
     * becomes "" and "Centro" stays "Centro".
     */
    public String getLabelCorreta(String label) {

        if (label.equals("null")) {
            return "";
        }

        return label;
    }


    /**
     * The same profile logged in again, so the whole request is repeated. The token is read anew
     * from Usuario.
     */
    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebservice();
    }

    /**
     * A different profile logged in, so the switch is handed to AlertSessao.
     */
    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
