/*
 * Loads the list of directorates on a worker thread and opens a filter fragment that receives
 * them. callWebservice posts a progress dialog and an orientation lock to the UI thread, then
 * sends an authenticated GET. A JSON object reply carries a server message: an expired-token
 * notice opens the session dialog, and any other message is shown in an alert. Any other reply is
 * parsed by carregarDiretoria on the UI thread into a Goe of Diretoria entries, which goes into
 * the fragment arguments together with the solicitante code. A session renewed for the same
 * profile repeats the request.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Diretoria;
import com.galvavan.secretariaescolardigital.secretaria.Models.Goe;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadFiltroGoeDiretoria extends Thread implements IcontroleSessao
{

    private Activity activity;
    private String retorno,url;
    private JSONObject jsonretorno;
    /**
     * Created in a posted UI runnable. Later runnables posted from the worker run after it, so
     * they see it assigned.
     */
    private ProgressDialog progress;
    /**
     * Passed to the fragment as Solicitante. It is 0 when the one-argument constructor is used,
     * since int fields default to zero.
     */
    private int solicitante;

    public ThreadFiltroGoeDiretoria(Activity activity)
    {
        this.activity = activity;
    }

    public ThreadFiltroGoeDiretoria(Activity activity, int solicitante)
    {
        this.activity = activity;
        this.solicitante=solicitante;
    }

    public void run()
    {
        super.run();
        callWebservice();
    }

    public void callWebservice()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Orientacao.lockOrientacao(activity);

                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Diretoria");
                progress.show();
            }
        });


        try
        {
            url = UrlOrganizer.requisitarUrl("Diretoria");

            retorno = ConexaoHttp.enviarSolicitaoGet(url, Usuario.getInstance().getToken());
            int tipo = ConexaoHttp.verificaJson(retorno);

            // Type code 0 means the body is read as a JSON object with a Message. Other codes go
            // to the array parser.
            if(tipo == 0)
            {
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Horários",jsonretorno.toString());

                // Either the fixed expired-token text or the one embedding the current token opens
                // the session dialog, with this thread as the callback for its outcome.
                if(jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token "+ Usuario.getInstance().getToken()+" Expirado."))
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progress.dismiss();
                            new AlertSessao(activity,ThreadFiltroGoeDiretoria.this);
                        }
                    });
                }
                else
                {
                    // Any other server message is shown as is in an error alert, after the dialog
                    // is closed and rotation unlocked.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progress.dismiss();
                            Orientacao.unlockOrientacao(activity);

                            try
                            {
                                AlertFactory.constroealertaerro("Ops!",jsonretorno.getString("Message"),activity).show();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            else
            {
                // carregarDiretoria commits a fragment transaction, so it is run on the UI thread.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            carregarDiretoria();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            progress.dismiss();
                            Orientacao.unlockOrientacao(activity);
                            AlertFactory.constroealertaerro("Ops!","Houve um erro de conexão com o servidor!",activity).show();
                        }
                    }
                });

            }
        }
        catch (final Exception e)
        {
            // Any failure, network or parsing, ends in the same generic alert after the dialog is
            // closed and rotation unlocked.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    progress.dismiss();
                    Orientacao.unlockOrientacao(activity);
                    AlertFactory.constroealertaerro("Ops!","Houve um erro de conexão com o servidor!",activity).show();
                }
            });

        }
    }

    public void carregarDiretoria() throws JSONException
    {

        // Local array that shadows the field of the same name. Each element needs an integer
        // codigoDiretoria and a string nomeDiretoria, or a JSONException reaches the caller's
        // generic alert.
        JSONArray jsonretorno = new JSONArray(retorno);
        Log.i(this.getClass().getName(),jsonretorno.toString(2));

        // For example, a two-element array gives a Goe holding two Diretoria objects in array
        // order.
        Goe goe = new Goe();
        for(int i = 0;i<jsonretorno.length();i++)
        {
            Diretoria diretoria = new Diretoria();

            JSONObject jsonitem = jsonretorno.getJSONObject(i);

            diretoria.setCodDiretoria(jsonitem.getInt("codigoDiretoria"));
            diretoria.setNomeDiretoria(jsonitem.getString("nomeDiretoria"));
            goe.AdicionarDiretoria(diretoria);
        }

        Bundle b= new Bundle();
        // The Goe is stored under the key Goe and the requester code under Solicitante.
        b.putSerializable("Goe",goe);//Enviar Serializable
        b.putInt("Solicitante",solicitante);

        String fragment = "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentFiltroGoe";
        String tag = "FragFiltroGoe";
        // The fragment is created from its class name, so a renamed or moved class fails only at
        // run time.
        Fragment f= Fragment.instantiate(activity,fragment);
        f.setArguments(b);
        FragmentTransaction tx = activity.getFragmentManager().beginTransaction();
        tx.replace(R.id.layoutframe,f,tag);
        // Adding the transaction to the back stack lets Back restore what layoutframe held before.
        tx.addToBackStack(null);
        tx.commit();

        // This already runs on the UI thread, so runOnUiThread performs the dismissal at once.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
               progress.dismiss();
            }
        });

        Orientacao.unlockOrientacao(activity);
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException
    {
        // Repeats the request with the renewed token.
        callWebservice();//pois a sessão foi renovada
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException
    {
        //O perfil logado é diferente, logo este thread não pode ser executado
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
