/*
 * Sends the edited closing records of one class and period to the server and reports the reply.
 * callWebservice shows a progress dialog and locks the orientation on the UI thread, turns each
 * Fechamento into a JSON object inside a ListaFechamentos array next to anoLetivo, posts it with
 * the user's token and keeps the raw reply in retorno. A runnable posted last then reads the
 * reply's Message on the UI thread: the token-expiry texts open AlertSessao with this object as
 * callback, and other texts appear in an alert. That runnable also dismisses the dialog and
 * unlocks the orientation.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Fechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.PeriodoFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadCadFechamentoSalvar extends Thread implements IcontroleSessao {
    private Activity activity;
    private ArrayList<Fechamento> arrayfechamento;
    private PeriodoFechamento periodo;
    private Turma turma;
    private String anoletivo;
    private ProgressDialog progress;
    /**
     * Raw server reply; it stays null when the first request fails, and the final runnable checks
     * for that.
     */
    private String retorno;

    public ThreadCadFechamentoSalvar(Activity paramactivity, ArrayList<Fechamento> paramarrayfechamento, PeriodoFechamento paramperiodo, Turma paramturma, String paramanoletivo) {
        activity = paramactivity;
        arrayfechamento = paramarrayfechamento;
        periodo = paramperiodo;
        turma = paramturma;
        anoletivo = paramanoletivo;
    }

    @Override
    public void run() {
        super.run();
        callWebservice();
    }

    public void callWebservice() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Salvando Fechamentos");
                progress.show();
            }
        });

        try {
            JSONObject jsonenvio = new JSONObject();
            jsonenvio.put("anoLetivo", anoletivo);
            JSONArray jsonarrayenvio = new JSONArray();
            // Each record becomes one object; the period code and discipline code come from the
            // shared periodo and turma, so they are the same in every item.
            for (int i = 0; i < arrayfechamento.size(); i++) {
                Fechamento fechamento = arrayfechamento.get(i);
                JSONObject jsonitem = new JSONObject();
                jsonitem.put("NumeroFaltas", fechamento.getFaltas());
                jsonitem.put("NumeroFaltasCompensadas", fechamento.getFaltascompensadas());
                jsonitem.put("CodigoMatriculaAluno", fechamento.getAluno().getCodigomatricula());
                jsonitem.put("CodigoTipoFechamento", periodo.getIdperiodo());
                jsonitem.put("CodigoFechamento", fechamento.getIdfechamento());
                jsonitem.put("DescricaoJustificativa", fechamento.getJustificativa());
                jsonitem.put("CodigoDisciplina", turma.getCodigoDisciplina());
                // The mention is sent through the Mencao object's id taken from the record.
                jsonitem.put("CodigoMencao",fechamento.getMencao().getId());
                jsonarrayenvio.put(jsonitem);
            }
            jsonenvio.put("ListaFechamentos", jsonarrayenvio);

            try {
                String url = UrlOrganizer.requisitarUrl("CadFechamentoSalvar");
                // If this throws, an error alert is queued and retorno keeps its previous value,
                // while execution continues to the final runnable.
                retorno = ConexaoHttp.enviarSolicitacaoJsonStatus(url, jsonenvio, Usuario.getInstance().getToken());
            } catch (IOException e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                    }
                });
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                    }
                });
            }

            // Posted after any error alert above, so it runs last; it dismisses the dialog and
            // unlocks the orientation whether or not a reply arrived.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonretorno = null;
                    // no response when the request failed; the error alert was already shown
                    if (retorno != null) {
                        try {
                            jsonretorno = new JSONObject(retorno);
                            // The reply must carry Message; without it getString throws, the error
                            // is only logged and no alert appears, but the dialog is still closed.
                            if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                                new AlertSessao(activity, ThreadCadFechamentoSalvar.this);
                            } else {
                                // Any Message text other than token expiry is shown in an alert
                                // titled "Aviso!".
                                AlertFactory.constroealertaerro("Aviso!", jsonretorno.getString("Message"), activity).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    progress.dismiss();
                    Orientacao.unlockOrientacao(activity);
                }
            });

        } catch (JSONException e) {
            // Reached only when building the request JSON fails; in that case no request is sent
            // and no runnable is posted.
            e.printStackTrace();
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
