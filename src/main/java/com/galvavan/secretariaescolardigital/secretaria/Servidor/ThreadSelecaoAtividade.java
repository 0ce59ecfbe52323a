/*
 * Loads the activities of one class, subject, bimester and school year on a worker thread and
 * fills a spinner with them. run calls callWebservice, which locks the orientation and shows a
 * dialog on the UI thread, then posts a JSON body with the token and branches on the reply. A JSON
 * object carries a server message or an expired-token notice; anything else is parsed by
 * carregarAtividades on the UI thread. That method builds the list and shares it with
 * AlertSelecaoAvaliacao, and for solicitante 1 also with EditDataAvaliacaoListener, then installs
 * the spinner adapter. The IcontroleSessao callbacks let AlertSessao repeat the request.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.AtividadeResumo;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSelecaoAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.EditDataAvaliacaoListener;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadSelecaoAtividade extends Thread implements IcontroleSessao {
    private Activity activity;
    /**
     * A selecaoperiodo of 0 makes carregarAtividades disable the spinner instead of filling it;
     * solicitante 1 also drives the date buttons, and 2 adds Consulta to the request.
     */
    private int selecaoperiodo,solicitante;
    /**
     * Zero-based bimester index; the request sends it plus one.
     */
    private int idbimestre;
    private AlertSelecaoAvaliacao alertselecaoavaliacao;
    private String retorno,url;
    private JSONObject jsonretorno,jsonenvio;
    private ProgressDialog progress;
    private Spinner selatividades;
    private Turma turma;
    private ProgressBar progressBarLoadingNotificacoes;
    private RelativeLayout layoutLoadingNotificacoes;
    private AlertFactory alertFactory;
    private int anoletivo;

    /**
     * Set only by the first constructor; carregarAtividades dereferences it when solicitante is 1,
     * so that value needs the first constructor.
     */
    private EditDataAvaliacaoListener editdataavaliacaolistener;
    public ThreadSelecaoAtividade(Activity activity, Turma turma, int idbimestre, AlertSelecaoAvaliacao alertselecaoavaliacao, int selecaoperiodo, Spinner selatividades, int solicitante, EditDataAvaliacaoListener editdataavaliacaolistener,int anoletivo){
        this.activity=activity;
        this.turma=turma;
        this.idbimestre = idbimestre;
        this.alertselecaoavaliacao=alertselecaoavaliacao;
        this.selecaoperiodo=selecaoperiodo;
        this.selatividades=selatividades;
        this.solicitante=solicitante;
        this.editdataavaliacaolistener=editdataavaliacaolistener;
        this.anoletivo=anoletivo;
    }

    /**
     * Leaves editdataavaliacaolistener null, which fits any solicitante other than 1.
     */
    public ThreadSelecaoAtividade(Activity activity, Turma turma, int idbimestre, AlertSelecaoAvaliacao alertselecaoavaliacao, int selecaoperiodo, Spinner selatividades, int solicitante,int anoletivo) {
        this.activity=activity;
        this.turma=turma;
        this.idbimestre = idbimestre;
        this.alertselecaoavaliacao=alertselecaoavaliacao;
        this.selecaoperiodo=selecaoperiodo;
        this.selatividades=selatividades;
        this.solicitante=solicitante;
        this.anoletivo=anoletivo;
    }

    @Override
    public void run() {
        callWebservice();
    }
    public void callWebservice() {
        // Queued on the UI thread. Runnables posted later from this worker run after it, so
        // progress is already assigned when they call dismiss without a null check.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Buscando Atividades");
                progress.show();
            }
        });
        try {
                url= UrlOrganizer.requisitarUrl("Atividade");
                jsonenvio=new JSONObject();
                jsonenvio.put("CdDisciplina",turma.getCodigoDisciplina());
                jsonenvio.put("CdTurma",turma.getCodigoturma());
                // For example, idbimestre 0 is sent as NrBimestre 1.
                jsonenvio.put("NrBimestre",idbimestre+1);
                jsonenvio.put("DtAnoLetivo", anoletivo);
                if(solicitante == 2){
                    jsonenvio.put("Consulta", 1);
                }
                    Log.i("JsonEnvioAtividade",jsonenvio.toString());
                    retorno= ConexaoHttp.enviarSolicitacaoJson(url,jsonenvio,Usuario.getInstance().getToken());
                    Log.i("JsonRetornoAtividade",retorno);
                // 0 means the reply is an object with a Message; any other value is passed to
                // carregarAtividades as array text.
                int tipo=ConexaoHttp.verificaJson(retorno);
                if(tipo == 0) {
                    jsonretorno = new JSONObject(retorno);
                    Log.i("Json Retorno Alunos", jsonretorno.toString(2));
                    // Two texts mark an expired session, and the second is built from the current
                    // token. Any other Message is shown, and the spinner is reset to its first
                    // entry and disabled.
                    if (!jsonretorno.getString("Message").equals("Token expirado ou não encontrado.")
                            &&
                            !jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                try {
                                        AlertFactory.constroealertaerro("Ops!", jsonretorno.getString("Message"), activity).show();
                                        selatividades.setSelection(0);
                                        selatividades.setEnabled(false);
                                        selatividades.setClickable(false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                // AlertSessao receives this object as its IcontroleSessao callback
                                // and answers through controlarLoginPerfilIgual or
                                // controlarLoginPerfilDiferente.
                                new AlertSessao(activity,ThreadSelecaoAtividade.this);
                            }
                        });
                    }
                }else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs on the UI thread because it changes the spinner and the
                                // listener's buttons; one malformed item aborts the whole list
                                // with the generic error.
                                carregarAtividades();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progress.dismiss();
                                AlertFactory.constroealertaerro("Ops!","Houve um erro de conexão com o servidor!",activity).show();
                            }
                        }
                    });
                }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                }
            });
        }
        // Runs on this worker thread after the replies are queued, whatever the outcome, so the
        // lock can be released before the posted runnables execute.
        Orientacao.unlockOrientacao(activity);
    }


    /**
     * Fills the spinner from retorno on the UI thread. When selecaoperiodo is 0, the reply is
     * ignored and the spinner is reset and disabled instead.
     */
    public void carregarAtividades() throws JSONException {
        if(this.selecaoperiodo == 0){
            selatividades.setSelection(0);
            selatividades.setEnabled(false);
            selatividades.setClickable(false);
        }else {
            JSONArray jsonretorno = new JSONArray(retorno);
            /*** Array que vai receber todas as atividades***/
            ArrayList<AtividadeResumo> arrayatividades = new ArrayList<AtividadeResumo>();
            AtividadeResumo atividaderesumo;
            JSONObject itematividade;
            // A placeholder with code 0 and no dates always sits at index 0, so a reply of three
            // activities gives four entries and selection 0 means none is chosen.
            atividaderesumo = new AtividadeResumo("Atividade", 0, null,null, null);
            arrayatividades.add(atividaderesumo);
            for (int i = 0; i < jsonretorno.length(); i++) {
                itematividade = jsonretorno.getJSONObject(i);
                String datainicioatividade=null;
                String datafimatividade=null;
                // DtFim is read only when DtInicio is present; a null DtInicio leaves both dates
                // null.
                if(!itematividade.isNull("DtInicio")){
                    datainicioatividade=itematividade.getString("DtInicio");
                    datafimatividade=itematividade.getString("DtFim");
                }
                // NmAtividade, CdAtividade and NmApelido are required on every item, or a
                // JSONException aborts the list.
                atividaderesumo = new AtividadeResumo(itematividade.getString("NmAtividade"),itematividade.getInt("CdAtividade"),datainicioatividade,datafimatividade,itematividade.getString("NmApelido"));
                arrayatividades.add(atividaderesumo);
            }
            final ArrayAdapter<AtividadeResumo> adapterselatividade;
            // Both branches give the same list to AlertSelecaoAvaliacao. Solicitante 1 also hands
            // it to the date listener and lets it build its date buttons before the spinner is
            // filled.
            if(solicitante == 1){
                /*Enviei a lista de atividades para o Alerta de Seleção de avaliações*/
                alertselecaoavaliacao.setArrayatividades(arrayatividades);
                editdataavaliacaolistener.setArrayatividades(arrayatividades);
                adapterselatividade = new ArrayAdapter<AtividadeResumo>(this.activity, R.layout.spinneritem,arrayatividades);
                editdataavaliacaolistener.controeBotoesData();
            }else{
                alertselecaoavaliacao.setArrayatividades(arrayatividades);
                adapterselatividade = new ArrayAdapter<AtividadeResumo>(this.activity, R.layout.spinneritem,arrayatividades);
            }
            // Called from a UI-thread runnable, so this runs immediately rather than being queued.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The date buttons are enabled and made fully opaque only for solicitante 1.
                    if(solicitante == 1) {
                        editdataavaliacaolistener.btdatainicioatividade.setEnabled(true);
                        editdataavaliacaolistener.btdatainicioatividade.setAlpha(1.0f);
                        editdataavaliacaolistener.btdatafimatividade.setEnabled(true);
                        editdataavaliacaolistener.btdatafimatividade.setAlpha(1.0f);
                    }
                    selatividades.setAdapter(adapterselatividade);
                    selatividades.setSelection(0);
                    selatividades.setEnabled(true);
                    selatividades.setClickable(true);
                    // The dialog is dismissed and the orientation unlocked only after the adapter
                    // is in place.
                    progress.dismiss();
                    Orientacao.unlockOrientacao(activity);
                }
            });

        }
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Repeats the whole request, with a new dialog and a new orientation lock.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
