/*
 * Loads the list of Turma records for one school year from the server on a background thread and
 * hands it to the screen that asked for it. run calls callWebService, which shows a progress
 * dialog and locks orientation on the UI thread, picks an endpoint from solicitante, sends a GET
 * with the year and the user token, and then branches on the reply. An object reply carries a
 * Message: an expired-token message opens AlertSessao, which calls back through IcontroleSessao,
 * and any other message is shown as an error. An array reply is parsed by carregarListaTurma on
 * the UI thread, which either refreshes the fragment that was passed in or opens a new one. Every
 * finishing path dismisses the dialog, and all but the session path unlock orientation.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaFrequencia;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaTurmas;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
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

public class ThreadSelecaoTurma extends Thread implements IcontroleSessao {


    private Activity activity;

    /**
     * Raw response body, written on the worker thread and read later by carregarListaTurma inside
     * a UI-thread runnable.
     */
    private String retorno;
    /**
     * Kept as a field so the error runnable can still read its Message after callWebService has
     * moved on.
     */
    private JSONObject jsonretorno;
    private String url;
    /**
     * Chooses the endpoint in callWebService and, when no fragment was passed in, which fragment
     * opens; values 0 to 7 are handled.
     */
    private int solicitante;


    /**
     * Created inside the first UI runnable and dismissed by later ones; runOnUiThread from a
     * worker thread posts in order, so creation runs before any dismiss.
     */
    private ProgressDialog progress;

    /**
     * Each constructor sets at most one of these four; when one is set, carregarListaTurma
     * refreshes its list in place instead of opening a new fragment.
     */
    private FragmentSelecaoTurmaTurmas fragmentSelecaoTurmaTurmas;
    private FragmentSelecaoTurmaFrequencia fragmentSelecaoTurmaFrequencia;
    private FragmentSelecaoTurmaFechamento fragmentSelecaoTurmaFechamento;
    private FragmentSelecaoTurmaAvaliacao fragmentSelecaoTurmaAvaliacao;

    private String ano;
    /**
     * Index into the user's school years, used for the AnoLetivo parameter and passed on as
     * PosicaoSelect.
     */
    private int posicao;


    /**
     * Leaves posicao at 0 and sets no fragment, so the result always opens a new fragment.
     */
    public ThreadSelecaoTurma(Activity activity, int solicitante) {
        this.activity = activity;
        this.solicitante = solicitante;
    }

    public ThreadSelecaoTurma(Activity activity,int selecsolicitante, int posicao) {
        this.activity = activity;
        this.solicitante = selecsolicitante;
        this.posicao = posicao;

    }

    /**
     * Use when a frequency fragment is already on screen and only its list must be reloaded.
     */
    public ThreadSelecaoTurma(Activity activity, int selecsolicitante, int posicao, FragmentSelecaoTurmaFrequencia fragmentSelecaoTurmaFrequencia) {
        this.activity = activity;
        this.solicitante = selecsolicitante;
        this.posicao = posicao;
        this.fragmentSelecaoTurmaFrequencia = fragmentSelecaoTurmaFrequencia;
    }

    public ThreadSelecaoTurma(Activity activity, int selecsolicitante, int posicao, FragmentSelecaoTurmaTurmas fragmentSelecaoTurmaTurmas) {
        this.activity = activity;
        this.solicitante = selecsolicitante;
        this.posicao = posicao;
        this.fragmentSelecaoTurmaTurmas = fragmentSelecaoTurmaTurmas;
    }

    public ThreadSelecaoTurma(Activity activity, int selecsolicitante, int posicao, FragmentSelecaoTurmaFechamento fragmentSelecaoTurmaFechamento) {
        this.activity = activity;
        this.solicitante = selecsolicitante;
        this.posicao = posicao;
        this.fragmentSelecaoTurmaFechamento = fragmentSelecaoTurmaFechamento;
    }

    public ThreadSelecaoTurma(Activity activity, int selecsolicitante, int posicao, FragmentSelecaoTurmaAvaliacao fragmentSelecaoTurmaAvaliacao) {
        this.activity = activity;
        this.solicitante = selecsolicitante;
        this.posicao = posicao;
        this.fragmentSelecaoTurmaAvaliacao = fragmentSelecaoTurmaAvaliacao;
    }

    @Override
    public void run() {
        // Thread.run does nothing here because no Runnable was given to Thread, so the real work
        // is callWebService on this worker thread.
        super.run();
        callWebService();
    }








    public void callWebService() {

            // Posted before the request so the dialog is up while the network call blocks this
            // thread; orientation stays locked until a finishing path unlocks it.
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

                // Example: solicitante 3 requests TurmaFrequencia, and with no fragment given it
                // later opens FragmentSelecaoTurmaFrequencia tagged FragSelecaoTurmaConsFrequencia
                // with Solicitante 1.
                if (solicitante == 0) {
                    url = UrlOrganizer.requisitarUrl("ResgatarTurmasGrid");
                }else if (solicitante == 1 || solicitante == 3) {
                    url = UrlOrganizer.requisitarUrl("TurmaFrequencia");
                }else if (solicitante == 2 ||solicitante == 4 ||solicitante == 5 ||solicitante == 6 ||solicitante == 7){
                    url = UrlOrganizer.requisitarUrl("TurmaAvaliacao");
                }

                ano = Usuario.getInstance().getAnoLetivo(posicao);

                List<NameValuePair> parametros = new ArrayList<>();
                parametros.add(new BasicNameValuePair("AnoLetivo", ano));


                // Blocking GET on this worker thread; any exception from here down lands in the
                // outer catch and shows the generic connection error.
                retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());

                // The code treats 0 as an object reply holding a Message and any other value as
                // the array of classes.
                int tipo = ConexaoHttp.verificaJson(retorno);

                    if (tipo==0){
                        jsonretorno = new JSONObject(retorno);
                        Log.i("Json Retorno Turma", jsonretorno.toString());
                        // Two expiry texts are matched, one built around the current token; only
                        // these route to AlertSessao, whose callbacks either repeat this request
                        // or load the other profile.
                        if (jsonretorno.getString("Message").equals("Token expirado ou n\u00e3o encontrado.") || jsonretorno.getString("Message").equals("Token "+Usuario.getInstance().getToken()+" Expirado.")  ){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike the other finishing paths, orientation stays locked
                                    // here.
                                    progress.dismiss();
                                    new AlertSessao(activity, ThreadSelecaoTurma.this);
                                }
                            });

                        }else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.dismiss();
                                    Orientacao.unlockOrientacao(activity);
                                    try {
                                        AlertFactory.constroealertaerro("Ops!",jsonretorno.getString("Message"),activity).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }else {


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Parsing runs on the UI thread because it may commit a
                                    // fragment transaction; a missing or mistyped key throws
                                    // JSONException and falls back to the generic error.
                                    carregarListaTurma();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progress.dismiss();
                                    Orientacao.unlockOrientacao(activity);
                                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conex\u00e3o com o servidor!", activity).show();
                                }
                            }
                        });
                    }

            } catch (Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Orientacao.unlockOrientacao(activity);
                        AlertFactory.constroealertaerro("Ops!", "Houve um erro de conex\u00e3o com o servidor!", activity).show();
                    }
                });
            }
    }






    /**
     * Turns the array reply into Turma objects, each built from twelve named keys, then delivers
     * the list. It goes to whichever fragment was passed in, checked in a fixed order, or else to
     * a newly instantiated fragment chosen from solicitante. Called from a UI runnable because it
     * commits fragment transactions. An empty array still delivers an empty list.
     */
    public void carregarListaTurma() throws JSONException {
            JSONArray jsonretorno = new JSONArray(retorno);
            Log.i(this.getClass().getName(), jsonretorno.toString(2));
            ArrayList<Turma> arrayturma = new ArrayList<Turma>();
            for (int i = 0; i < jsonretorno.length(); i++) {
                JSONObject jsonitemturma = jsonretorno.getJSONObject(i);
                arrayturma.add(new Turma(jsonitemturma.getInt("CodigoDisciplina"),jsonitemturma.getString("NomeTipoEnsino"), jsonitemturma.getInt("CodigoTurma"), jsonitemturma.getString("NomeDisciplina"), jsonitemturma.getString("NomeTurma"),
                        jsonitemturma.getInt("CodigoTipoEnsino"), jsonitemturma.getInt("CodigoEscola"), jsonitemturma.getString("NomeEscola"), jsonitemturma.getInt("CodigoDiretoria"), jsonitemturma.getString("NomeDiretoria"),
                        jsonitemturma.getInt("CodigoSubturma"),jsonitemturma.getString("DescricaoSubTurma")));
            }

            if (fragmentSelecaoTurmaTurmas != null) {
                fragmentSelecaoTurmaTurmas.atualizaLista(arrayturma);
            }else if (fragmentSelecaoTurmaFrequencia != null){
                fragmentSelecaoTurmaFrequencia.atualizaLista(arrayturma);
            } else if (fragmentSelecaoTurmaAvaliacao != null){
                fragmentSelecaoTurmaAvaliacao.atualizaLista(arrayturma);
            }else if (fragmentSelecaoTurmaFechamento != null){
                fragmentSelecaoTurmaFechamento.atualizaLista(arrayturma);
            }
            else {
                Bundle b = new Bundle();
                // The opened fragment receives the list under arrayTurma and the year index under
                // PosicaoSelect.
                b.putSerializable("arrayTurma", arrayturma);
                b.putInt("PosicaoSelect", posicao);

                String fragment = "";
                String tag = "";
                // Solicitante in the bundle is 0 for codes 1, 2 and 5 and 1 for codes 3, 4 and 6;
                // codes 0 and 7 set none.
                switch (solicitante) {
                    case 0:
                        fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaTurmas";
                        tag = "FragSelecaoTurmaTurmas";
                        break;
                    case 1:
                        fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaFrequencia";
                        tag = "FragSelecaoTurmaCadFrequencia";
                        b.putInt("Solicitante", 0);
                        break;
                    case 2:
                        fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaAvaliacao";
                        tag = "FragSelecaoTurmaCadAvaliacao";
                        b.putInt("Solicitante", 0);
                        break;
                    case 3:
                        fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaFrequencia";
                        tag = "FragSelecaoTurmaConsFrequencia";
                        b.putInt("Solicitante", 1);
                        break;
                    case 4:
                        fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaAvaliacao";
                        tag = "FragSelecaoTurmaConsAvaliacao";
                        b.putInt("Solicitante", 1);
                        break;
                    case 5:
                        fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaFechamento";
                        tag = "FragSelecaoTurmaCadFechamento";
                        b.putInt("Solicitante", 0);
                        break;
                    case 6:
                        // Cases 5 and 6 share this tag and differ only in Solicitante.
                        fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaFechamento";
                        tag = "FragSelecaoTurmaCadFechamento";
                        b.putInt("Solicitante", 1);
                        break;
                    case 7:
                        fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaPlanejamento";
                        tag = "FragSelecaoTurmaCadPlanejamento";
                        break;
                    default:
                        break;

                }

                Fragment f = Fragment.instantiate(activity, fragment);
                f.setArguments(b);

                FragmentTransaction tx = activity.getFragmentManager()
                        .beginTransaction();
                tx.replace(R.id.layoutframe, f, tag);
                // Added to the back stack so Back returns to the screen that started the request.
                tx.addToBackStack(null);
                tx.commit();

            }
        // The dismiss is posted, so it runs after this method returns, while the unlock below
        // happens at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
            }
        });
            Orientacao.unlockOrientacao(activity);
    }






    /**
     * AlertSessao calls this when the session is renewed for the same profile; it repeats the
     * whole request, dialog included, on the calling thread.
     */
    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebService();
    }

    /**
     * The other-profile case is handled entirely by AlertSessao.carregarPerfilDiferente.
     */
    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
