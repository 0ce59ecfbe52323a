/*
 * Loads the schools of one directorate on a worker thread and fills a school spinner with them.
 * callWebservice posts a progress dialog and an orientation lock to the UI thread, then sends an
 * authenticated GET carrying the directorate code. A JSON object reply carries a server message:
 * an expired-token notice opens the session dialog, and any other message is shown in an alert.
 * Any other reply goes to carregarEscola on the UI thread. Schools are cached on the Diretoria
 * object, so a directorate that already has schools keeps them and only the spinner is rebuilt. A
 * session renewed for the same profile repeats the request.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Diretoria;
import com.galvavan.secretariaescolardigital.secretaria.Models.Escola;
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

public class ThreadFiltroGoeEscola extends Thread implements IcontroleSessao
{
    private Activity activity;
    private Diretoria diretoria;
    private String retorno,url;
    private JSONObject jsonretorno;
    private ProgressDialog progress;
    /**
     * posicao is the spinner position restored after the adapter is replaced.
     */
    private int solicitante,posicao;
    /**
     * Spinner to fill, supplied by the five-argument constructor.
     */
    private Spinner spEscola;

    public ThreadFiltroGoeEscola(Activity activity)
    {
        this.activity = activity;
    }

    public ThreadFiltroGoeEscola(Activity activity, Diretoria diretoria, Spinner spEscola, int solicitante, int posicao)
    {
        this.activity = activity;
        this.solicitante=solicitante;
        this.diretoria = diretoria;
        this.spEscola=spEscola;
        this.posicao=posicao;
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
                progress.setMessage("Aguarde..Carregando Escola");
                progress.show();
            }
        });

        try
        {
            url = UrlOrganizer.requisitarUrl("Escola");

            List<NameValuePair> parametros = new ArrayList<NameValuePair>();

            // The only query parameter is the directorate code, sent as cdDiretoria.
            parametros.add(new BasicNameValuePair("cdDiretoria",String.valueOf(diretoria.getCodDiretoria())));

            // GET to the URL registered under Escola, authenticated with the user's token.
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url,parametros,Usuario.getInstance().getToken());
            int tipo = ConexaoHttp.verificaJson(retorno);

            // Type code 0 means a JSON object with a Message. Other codes go to the array parser.
            if(tipo == 0)
            {
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Horários",jsonretorno.toString());

                // The expired-token wording, fixed or with the current token embedded, opens the
                // session dialog with this thread as its callback.
                if(jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token "+ Usuario.getInstance().getToken()+" Expirado."))
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progress.dismiss();
                            new AlertSessao(activity,ThreadFiltroGoeEscola.this);
                        }
                    });
                }
                else
                {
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
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // carregarEscola updates the spinner, so it runs on the UI thread.
                        try
                        {
                            carregarEscola();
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
            // Network and parsing failures share one generic alert, shown after the dialog is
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

    public void carregarEscola() throws JSONException
    {

        JSONArray jsonretorno = new JSONArray(retorno);
        Log.i(this.getClass().getName(),jsonretorno.toString(2));

        // The directorate is filled only when it has no schools yet, so a repeated request for the
        // same Diretoria adds no duplicates. The response is still fetched and parsed each time.
        if(diretoria.getArrayEscolaSize()==0)
        {
            for(int i = 0;i<jsonretorno.length();i++)
            {
                Escola escola = new Escola();

                JSONObject jsonitem = jsonretorno.getJSONObject(i);

                // Each element needs an integer CodigoEscola and a string NomeEscola. A missing
                // key throws a JSONException, which the caller turns into the generic alert,
                // possibly after some schools were already added.
                escola.setCodEscola(jsonitem.getInt("CodigoEscola"));
                escola.setNomeEscola(jsonitem.getString("NomeEscola"));
                diretoria.AdicionarEscola(escola);
            }
        }

        // This already runs on the UI thread, so the runnable executes immediately rather than
        // being queued.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Position 0 holds the Selecione... placeholder, so school i sits at position i +
                // 1. With three schools, the adapter has four entries.
                ArrayList<String> escola = new ArrayList<String>();

                escola.add("Selecione...");
                for(int i=0;i<diretoria.getArrayEscolaSize();i++)
                    escola.add(diretoria.getEscola(i).getNomeEscola());

                ArrayAdapter <String> escolaAdapter = new ArrayAdapter <String>(activity, R.layout.spinner_goe, escola);
                escolaAdapter.setDropDownViewResource(R.layout.spinner_goe);

                spEscola.setAdapter(escolaAdapter);
                progress.dismiss();

                // Restores the previous position without animation. If the directorate has exactly
                // one school, position 1 is then chosen instead, skipping the placeholder.
                spEscola.setSelection(posicao,false);
                if(diretoria.getArrayEscolaSize()==1)
                    spEscola.setSelection(1,false);
            }
        });

        // Rotation is unlocked only after the spinner update, because the runnable above ran
        // synchronously.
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
