/*
 * Sends the attendance edited on the entry screen back to the server on a worker thread.
 * callWebService shows a progress dialog, flattens the first RepositorioAlunoPresenca of the given
 * RepositorioTurmaAlunoPresenca into a JSON array with one object per student and lesson, posts it
 * with the user's token, and reports the reply's Message on the UI thread. An expired-token
 * message opens AlertSessao with this object. Its IcontroleSessao callbacks then resend the same
 * data or load the other profile.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.AlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioAlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioTurmaAlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadCadFrequenciaSalvar extends Thread implements IcontroleSessao {
    private Activity activity;
    private ProgressDialog progress;
    private RepositorioTurmaAlunoPresenca repositorioTurmaAlunoPresenca;
    private String data;
    private Turma turma;


    /**
     * data is sent unchanged as DataDaAula for every item, so it must already be in the format the
     * server expects.
     */
    public ThreadCadFrequenciaSalvar(Activity activity,RepositorioTurmaAlunoPresenca repositorioTurmaAlunoPresenca,Turma turma, String data) {
        this.activity = activity;
        this.repositorioTurmaAlunoPresenca = repositorioTurmaAlunoPresenca;
        this.turma = turma;
        this.data = data;

    }


    @Override
    public void run() {
        super.run();
        callWebService();
    }

    public void callWebService() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Salvando Frequências");
                progress.show();
            }
        });

        try {
            JSONArray jsonarrayenvio = new JSONArray();
            // Only the repository at index 0 is sent.
            RepositorioAlunoPresenca repalunopresenca = this.repositorioTurmaAlunoPresenca.getTurmaAlunoPresenca(0);
            // Every Presenca of every student becomes its own item, so 30 students with 3 lessons
            // each produce 90 objects. A student with no Presenca adds nothing.
            for (int i = 0; i < repalunopresenca.repalunopresencasize(); i++) {
                AlunoPresenca ap = repalunopresenca.getAlunoPresenca(i);
                for (int j = 0; j < ap.getPresencaSize(); j++) {
                    JSONObject jsonitem = new JSONObject();
                    jsonitem.put("CodigoMatriculaAluno", ap.getAluno().getCodigomatricula());
                    jsonitem.put("CodigoDaAula", ap.getPresenca(j).getIdaula());
                    jsonitem.put("CodigoTipoFrequencia",ap.getPresenca(j).getTipopresenca());
                    jsonitem.put("DataDaAula", this.data);
                    jsonitem.put("CodigoMotivoFrequencia", ap.getPresenca(j).getIdmotivopresencafaltacoletiva());
                    jsonitem.put("Justificativa", ap.getPresenca(j).getJustificativa());
                    // Presenca is sent as the inverse of falta, the same mapping used when the
                    // grid is loaded.
                    jsonitem.put("Presenca",!ap.getPresenca(j).isFalta());
                    jsonitem.put("CodigoTurma",turma.getCodigoturma());
                    jsonarrayenvio.put(jsonitem);
                }
            }
            Log.i("Envio", jsonarrayenvio.toString(2));
            String url = UrlOrganizer.requisitarUrl("CadFrequenciaSalvar");
            // Declared final so that the UI-thread runnable below can read the reply.
            final String retorno = ConexaoHttp.enviarSolicitacaoJson(url, jsonarrayenvio, Usuario.getInstance().getToken());
            Log.i("Retorno", retorno);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonretorno = new JSONObject(retorno);
                        // Any Message other than the two expired-token texts is shown as "Aviso!",
                        // whether it reports success or an error.
                        if(!jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") && !jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado."))
                        {
                            progress.dismiss();
                            try {
                                AlertFactory.constroealertaerro("Aviso!", jsonretorno.getString("Message"), activity).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else{
                            progress.dismiss();
                            new AlertSessao(activity,ThreadCadFrequenciaSalvar.this);
                        }
                    }
                    catch(JSONException e){
                        e.printStackTrace();
                    }
                    // Runs on every path of this runnable, so once a reply arrives the dialog is
                    // closed and the orientation is unlocked.
                    progress.dismiss();
                    Orientacao.unlockOrientacao(activity);
                }
            });
        }
        catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!","Houve um erro de conexão com o servidor!",activity).show();
                }
            });
            e.printStackTrace();

        }
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebService();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
