/*
 * Loads the subjects (disciplinas) of one class and school year from the "ComboDisc" endpoint on a
 * background thread and shows them in the subject spinner. callWebservice posts a UI task that
 * locks orientation and shows a progress dialog, then sends a GET with the class code, the year
 * and the user's token and parses the reply as a JSON object. A reply with a Message field is a
 * server message: an expired-token text opens the session alert with this object as callback,
 * otherwise the text is shown as an error. A reply without Message goes to carregarSubDisc on the
 * UI thread, which fills the Turma's subject list once and binds it to spDisc.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Disciplina;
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

public class ThreadFiltroGoeSubDisc extends Thread implements IcontroleSessao {

    private Activity activity;
    private String url;
    /**
     * Raw response body kept for the log and the object parse.
     */
    private String retorno;
    /**
     * Object reply shared by the message branch and carregarSubDisc, which reads its disciplinas
     * array.
     */
    private JSONObject jsonretorno;
    private ProgressDialog progress;
    private Turma turma;
    private Spinner spSub;
    private Spinner spDisc;
    /**
     * School year sent as the anoLetivo query parameter.
     */
    private String ano;


    /**
     * Only the activity is set, so turma stays null and callWebservice's turma.getCodigoturma()
     * throws inside its try, producing the generic connection-error alert.
     */
    public ThreadFiltroGoeSubDisc(Activity activity) {
        this.activity = activity;
    }

    public ThreadFiltroGoeSubDisc(Activity activity, Turma turma, Spinner spSub, Spinner spDisc, String ano) {
        this.activity = activity;
        this.turma = turma;
        this.spSub = spSub;
        this.spDisc = spDisc;
        this.ano = ano;
    }

    @Override
    public void run() {
        super.run();
        callWebservice();
    }

    /**
     * Runs one request cycle on the calling thread; it is called from run and again from
     * controlarLoginPerfilIgual after the session is restored.
     */
    public void callWebservice() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Bloqueando orientação da Tela.
                Orientacao.lockOrientacao(activity);
                // The result runnables are queued on the UI thread after this one, so progress is
                // set before they dismiss it.
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Sub-Turmas e Diciplinas");
                progress.show();
            }
        });
        try {
            url = UrlOrganizer.requisitarUrl("ComboDisc");

            List<NameValuePair> parametros = new ArrayList<>();
            parametros.add(new BasicNameValuePair("codigoTurma", String.valueOf(turma.getCodigoturma())));
            parametros.add(new BasicNameValuePair("anoLetivo", String.valueOf(ano)));
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());

            // The reply must be a JSON object; anything else makes this constructor throw and
            // lands in the outer catch with the generic connection message.
            jsonretorno = new JSONObject(retorno);
               Log.i("Retorno",retorno);
            // Whether a Message key is present, not verificaJson, decides between the
            // server-message branch and the subject list.
            if (jsonretorno.has("Message")) {
                // Either wording means an expired session; the second includes the current token,
                // as in "Token abc Expirado." for token abc.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // AlertSessao reports back through controlarLoginPerfilIgual or
                            // controlarLoginPerfilDiferente on this object.
                            new AlertSessao(activity, ThreadFiltroGoeSubDisc.this);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            try {
                                AlertFactory.constroealertaerro("Ops!", jsonretorno.getString("Message"), activity).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // carregarSubDisc runs on the UI thread, so the runOnUiThread inside it executes
                // at once and the spinner is filled before orientation is unlocked.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            carregarSubDisc();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions from the URL lookup, the request or the JSON parsing dismiss the dialog,
            // unlock orientation and show a generic connection message.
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

    /**
     * Reads the disciplinas array, whose items carry an int codigoDisciplina and a string
     * nomeDisciplina, adds them to the Turma, then rebuilds the spinner from the Turma's list.
     */
    public void carregarSubDisc() throws JSONException {

        JSONArray jsonarraydisciplina = jsonretorno.getJSONArray("disciplinas");

        // Subjects are added only while the Turma has none, so a Turma already filled keeps its
        // earlier list and this reply is not added.
        if (turma.getArrayDisciplinaSize() == 0) {
            for (int i = 0; i < jsonarraydisciplina.length(); i++) {
                JSONObject jsonitem = jsonarraydisciplina.getJSONObject(i);
                Disciplina disciplina = new Disciplina();
                disciplina.setId(jsonitem.getInt("codigoDisciplina"));
                disciplina.setDescricao(jsonitem.getString("nomeDisciplina"));
                turma.AdicionarDisciplina(disciplina);
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> disciplina = new ArrayList<>();
                // Position 0 is the placeholder, so subject i in the Turma appears at spinner
                // position i + 1.
                disciplina.add("Selecione...");
                for (int i = 0; i < turma.getArrayDisciplinaSize(); i++) {
                    disciplina.add(turma.getDisciplina(i).getDescricao());
                }
                ArrayAdapter<String> disciplinaAdapter = new ArrayAdapter<>(activity, R.layout.spinner_goe, disciplina);
                disciplinaAdapter.setDropDownViewResource(R.layout.spinner_goe);
                spDisc.setAdapter(disciplinaAdapter);
                progress.dismiss();
                // With a single subject the list is placeholder plus one entry, and position 1 is
                // selected without animation.
                if (turma.getArrayDisciplinaSize() == 1) {
                    spDisc.setSelection(1, false);
                }
            }
        });

        //Retirando bloqueio da Orientação da Tela.
        Orientacao.unlockOrientacao(activity);
    }

    //////////////////////////////////////////////
    //Métodos para controlar o fluxo de sessão////
    /////////////////////////////////////////////

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // After a re-login with the same profile the request is repeated with the refreshed token.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // A different profile is handled by AlertSessao instead of repeating the request.
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
