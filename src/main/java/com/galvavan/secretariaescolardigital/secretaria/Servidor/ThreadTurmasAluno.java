/*
 * Loads the classes (Turma) for a school year on a worker thread and shows them. callWebservice
 * posts a progress dialog, then GETs the "ResgatarTurmasGrid" address with the year chosen by
 * posicao and the user's token, and sorts the reply. An object whose Message reports an expired
 * token opens AlertSessao with this thread as the callback; any other reply goes to
 * carregarListaTurma on the UI thread. carregarListaTurma either refreshes the given
 * FragmentTurmasAluno or, when none was given, opens a new one with the list in its arguments.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentTurmasAluno;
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

public class ThreadTurmasAluno extends Thread implements IcontroleSessao
{
    private Activity activity;
    private JSONObject jsonretorno;
    /**
     * Set by the first Runnable posted in callWebservice; the Runnables posted later in the same
     * call run after it on the UI queue.
     */
    private ProgressDialog progress;
    private String url;
    private String retorno;
    private String ano;
    private int posicao;

    /**
     * Passed unchanged to a newly opened fragment as "Solicitante".
     */
    private int solicitante;

    private FragmentTurmasAluno fragmentTurmasAluno;

    /**
     * Leaves posicao at 0 and no fragment, so the first stored school year is requested and a new
     * FragmentTurmasAluno is opened.
     */
    public ThreadTurmasAluno(Activity activity,int solicitante)
    {
        this.activity = activity;
        this.solicitante = solicitante;
    }

    /**
     * Used when a FragmentTurmasAluno already exists: its list is refreshed in place instead of
     * the screen being replaced.
     */
    public ThreadTurmasAluno(Activity activity,int solicitante,int posicao,FragmentTurmasAluno fragmentTurmasAluno)
    {
        this.activity = activity;
        this.solicitante = solicitante;
        this.posicao = posicao;
        this.fragmentTurmasAluno = fragmentTurmasAluno;
    }

    @Override
    public void run()
    {
        super.run();
        callWebservice();
    }

    public void callWebservice()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Turmas");
                progress.show();
            }
        });

        try {

            // posicao indexes the Usuario year list, and the chosen year is the only query
            // parameter.
            ano = Usuario.getInstance().getAnoLetivo(posicao);

            url = UrlOrganizer.requisitarUrl("ResgatarTurmasGrid");

            List<NameValuePair> parametros = new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("AnoLetivo", ano));

            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url,parametros, Usuario.getInstance().getToken());

            int tipo = ConexaoHttp.verificaJson(retorno);

            // 0: o retorno é um objeto JSON (mensagem do servidor) e não uma lista
            if(tipo == 0)
            {
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Turma",jsonretorno.toString());

                // Token expiry is recognised only by exact text. It matches either the fixed
                // not-found message or "Token <stored token> Expirado." built from the current
                // token; any other wording goes to the else branch.
                if(jsonretorno.getString("Message").equals("Token expirado ou n\u00e3o encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado."))
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // AlertSessao gets this thread as its IcontroleSessao;
                            // controlarLoginPerfilIgual runs callWebservice again, which posts a
                            // new dialog.
                            new AlertSessao(activity,ThreadTurmasAluno.this);
                        }
                    });
                }
                else
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            Orientacao.unlockOrientacao(activity);
                            try {
                                carregarListaTurma();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
            else
            {
                // A reply that is not an object is parsed as the list; a JSONException from that
                // parse dismisses the dialog and shows the connection alert.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            carregarListaTurma();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            Orientacao.unlockOrientacao(activity);
                            AlertFactory.constroealertaerro("Ops!","Houve um erro de conex\u00e3o com o servidor!",activity).show();
                        }
                    }
                });
            }



        } catch (Exception e1) {

            // Covers failures of the URL lookup, the request and the object parse alike.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    Orientacao.unlockOrientacao(activity);
                    AlertFactory.constroealertaerro("Ops!","Houve um erro de conex\u00e3o com o servidor!",activity).show();
                }
            });

        }
    }

    /**
     * callWebservice calls this only from Runnables on the UI thread, so it can show alerts and
     * commit fragment transactions directly. A JSONException from a malformed reply or item leaves
     * before the dismissal and unlock at the end.
     */
    public void carregarListaTurma() throws JSONException {

        Bundle b = new Bundle();
        JSONArray jsonretorno = new JSONArray(retorno);

        // An empty array shows an alert and clears an existing fragment's list; the dialog is
        // still dismissed below.
        if(jsonretorno.length() == 0)
        {
            AlertFactory.constroealertaerro("Ops!","N\u00e3o existem turmas para serem exibidas!!",activity).show();
            if(fragmentTurmasAluno != null)
                fragmentTurmasAluno.limpaLista();
        }
        else
        {
            ArrayList<Turma> arrayturma = new ArrayList<Turma>();

            for(int i = 0; i < jsonretorno.length(); i++)
            {
                JSONObject jsonitemturma = jsonretorno.getJSONObject(i);

                Log.i("jsonitemturma",jsonitemturma.toString());

                // Every item must carry all the listed keys; CodigoEscola, CodigoTurma and
                // CodigoTipoEnsino are read as ints.
                arrayturma.add(new Turma(jsonitemturma.getInt("CodigoEscola"),jsonitemturma.getString("NomeTurma"),jsonitemturma.getInt("CodigoTurma"),jsonitemturma.getString("NomeEscola"),jsonitemturma.getString("NomeTipoEnsino"),0,jsonitemturma.getInt("CodigoTipoEnsino")));

            }


            if(fragmentTurmasAluno != null)
            {
                fragmentTurmasAluno.atualizaLista(arrayturma);
            }
            else
            {
                // The new fragment gets the list, the selected year position and the requester
                // through these arguments.
                b.putSerializable("arrayTurma",arrayturma);
                b.putInt("PosicaoSelect",posicao);
                String fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentTurmasAluno";
                String tag = "FragTurmasAluno";
                b.putInt("Solicitante",solicitante);

                // The fragment is created from its class name and replaces the content of
                // R.id.layoutframe; adding it to the back stack lets Back return to the previous
                // screen.
                Fragment f = Fragment.instantiate(activity, fragment);
                f.setArguments(b);
                FragmentTransaction tx = activity.getFragmentManager().beginTransaction();
                tx.replace(R.id.layoutframe, f,tag);
                tx.addToBackStack(null);
                tx.commit();
            }
        }

        // On the UI thread, as when called from callWebservice, runOnUiThread runs this at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
            }
        });
        Orientacao.unlockOrientacao(activity);
    }

    /**
     * Called once the session alert resolves with the same profile; it repeats the whole request.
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
