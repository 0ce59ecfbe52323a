/*
 * Fetches, on a worker thread, the per-activity results of one student for one class, subject and
 * period, and hands them as AtividadeResumo items to an Ifechamento callback. run calls
 * callWebService, which first posts a progress dialog and an orientation lock to the UI thread and
 * then sends an authenticated GET. A JSON object reply carries a server message: an expired-token
 * notice opens the session dialog, and any other message is shown in an alert. Any other reply is
 * parsed as an array by carregarAtividade. The progress dialog and the raw response string are
 * shared between the worker and the runnables it posts, and a session renewed for the same profile
 * repeats the whole request through controlarLoginPerfilIgual.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Ifechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.AtividadeResumo;
import com.galvavan.secretariaescolardigital.secretaria.Models.Fechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.PeriodoFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadFechamentoAtividades extends Thread implements IcontroleSessao
{
    /**
     * Created inside a posted UI runnable and closed by later ones. Runnables posted from the
     * worker run in the order posted, so it is assigned before those later runnables read it.
     */
    private ProgressDialog progress;
    /**
     * Kept as a field so that the UI runnable showing the server message can read it after the
     * worker has moved on.
     */
    private JSONObject jsonretorno;
    private Turma turma;
    private Fechamento fechamento;
    private PeriodoFechamento periodo;
    /**
     * Raw response body, written on the worker and later parsed on the UI thread by
     * carregarAtividade.
     */
    private String retorno;
    private AlertDialog alert;
    private Activity activity;
    private Ifechamento ifechamento;

    public ThreadFechamentoAtividades(Activity activity, Ifechamento ifechamento, Turma turma, Fechamento fechamento, PeriodoFechamento periodo)
    {
        this.activity = activity;
        this.turma = turma;
        this.fechamento=fechamento;
        this.periodo = periodo;
        this.ifechamento = ifechamento;
    }

    public void run()
    {
        super.run();
        callWebService();
    }

    public void callWebService()
    {
        this.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Orientacao.lockOrientacao(activity);

                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Atividades");
                progress.show();
            }
        });

        // The student code comes from the closing record's student, the class and subject codes
        // from the Turma, and the period number from the PeriodoFechamento id.
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();

        parametros.add(new BasicNameValuePair("codigoAluno",String.valueOf(fechamento.getAluno().getCodigo())));
        parametros.add(new BasicNameValuePair("codigoTurma",String.valueOf(turma.getCodigoturma())));
        parametros.add(new BasicNameValuePair("codigoDisciplina",String.valueOf(turma.getCodigoDisciplina())));
        parametros.add(new BasicNameValuePair("numeroBimestre",String.valueOf(periodo.getIdperiodo())));

        try
        {
                // GET to the URL registered under CadFechamentoAtividades, sent with the user's
                // token. An IOException here reaches the last catch, which shows the
                // connection-failure alert.
                retorno = ConexaoHttp.enviarSolicitaoGetParametros(UrlOrganizer.requisitarUrl("CadFechamentoAtividades"),parametros,Usuario.getInstance().getToken());
                int tipo = ConexaoHttp.verificaJson(retorno);

                // Type code 0 leads to reading the body as a JSON object with a Message. Any other
                // code sends the body to the array parser.
                if(tipo == 0)
                {
                    jsonretorno = new JSONObject(retorno);

                    // Two wordings count as an expired session: the fixed text, or a text that
                    // embeds the token currently held by Usuario. The session dialog receives this
                    // thread as the callback for its outcome.
                    if(jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token "+ Usuario.getInstance().getToken()+" Expirado."))
                    {
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progress.dismiss();
                                new AlertSessao(activity,ThreadFechamentoAtividades.this);
                            }
                        });
                    }
                    else
                    {
                        // Any other server message is shown verbatim in an error alert, after the
                        // dialog is closed and rotation is allowed again.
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
                            try
                            {
                                // Runs on the UI thread because carregarAtividade closes the
                                // dialog and invokes the Ifechamento callback.
                                carregarAtividade();
                            }

                            catch (JSONException e)
                            {
                                // A malformed array, or an item missing one of its three keys,
                                // ends here with the generic server-error alert.
                                e.printStackTrace();
                                progress.dismiss();
                                Orientacao.unlockOrientacao(activity);
                                AlertFactory.constroealertaerro("Ops!","Houve um erro de conexão com o servidor!",activity).show();
                            }
                        }
                    });
                }
        }
        catch (JSONException e)
        {
            // Raised when the object body cannot be parsed or lacks Message. It is reported with
            // the same generic alert as a bad array.
            e.printStackTrace();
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

        catch (IOException e)
        {
            // A network failure gets its own message, so the user can tell it apart from a bad
            // response.
            e.printStackTrace();
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    progress.dismiss();
                    Orientacao.unlockOrientacao(activity);
                    AlertFactory.constroealertaerro("Ops!","Falha de conexão com o servidor!",activity).show();
                }
            });
        }
    }

    //Método carregará o retorno do servidor
    public void carregarAtividade() throws JSONException
    {
        // Each element must be an object with NomeAvaliacao, NomeMencao and Nota, all read as
        // strings. For example, a two-element array yields a list of two AtividadeResumo in the
        // same order.
        JSONArray jsonarrayatividade = new JSONArray(retorno);
        ArrayList<AtividadeResumo> arrayatividaderesumo = new ArrayList<AtividadeResumo>();

        for(int i=0;i<jsonarrayatividade.length();i++)
        {
            JSONObject jsonitem = jsonarrayatividade.getJSONObject(i);
            arrayatividaderesumo.add(new AtividadeResumo(jsonitem.getString("NomeAvaliacao"),jsonitem.getString("NomeMencao"),jsonitem.getString("Nota")));
        }

        // The dialog is closed before the list is handed to the callback.
        progress.cancel();
        ifechamento.constroeAlertAtividades(arrayatividaderesumo);
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException
    {
        // Repeats the whole flow, including a new progress dialog and orientation lock, and reads
        // the renewed token again from Usuario.
        callWebService();//pois a sessão foi renovada
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException
    {
        //O perfil logado é diferente, logo este thread não pode ser executado
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
