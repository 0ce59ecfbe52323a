/*
 * Fetches the professors of one class (Turma) from the "Professor" endpoint on a background thread
 * and fills a spinner with their names. run calls callWebservice, which first posts a UI task that
 * locks orientation and shows a progress dialog, then sends a GET with the class code and the
 * user's token. When verificaJson returns 0 the reply is read as an object carrying a Message: an
 * expired-token message opens the session alert with this object as its callback, and any other
 * message is shown as an error. Any other reply goes to carregarTipo on the UI thread, which
 * caches the professors in the Turma and builds the spinner.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Professor;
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

public class ThreadFiltroGoeProf extends Thread implements IcontroleSessao {

    private Activity activity;
    private String url;
    /**
     * Raw response body, written by callWebservice and parsed again by carregarTipo as a JSON
     * array.
     */
    private String retorno;
    /**
     * Object form of the reply; the UI runnable that shows the server message reads it after
     * callWebservice has assigned it.
     */
    private JSONObject jsonretorno;
    /**
     * Created on the UI thread inside the first posted runnable and dismissed by whichever result
     * runnable runs later.
     */
    private ProgressDialog progress;
    private Turma turma;
    private Spinner spProfessor;

    /**
     * Only the activity is set here, so turma stays null and callWebservice's
     * turma.getCodigoturma() throws inside its try, ending in the generic connection-error alert.
     */
    public ThreadFiltroGoeProf(Activity activity) {
        this.activity = activity;
    }

    public ThreadFiltroGoeProf(Activity activity, Turma turma, Spinner spProfessor) {
        this.activity = activity;
        this.turma = turma;
        this.spProfessor = spProfessor;
    }


    @Override
    public void run() {
        super.run();
        callWebservice();
    }

    /**
     * Runs the whole request cycle on the calling thread; it is invoked from run and again from
     * controlarLoginPerfilIgual after the session is restored, each time creating a new progress
     * dialog.
     */
    public void callWebservice() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Bloqueando orientação da Tela.
                Orientacao.lockOrientacao(activity);
                // The later runnables are posted to the same UI queue after this one, so progress
                // is assigned before any of them calls dismiss.
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando");
                progress.show();
            }
        });
        try {
            url = UrlOrganizer.requisitarUrl("Professor");

            List<NameValuePair> parametros = new ArrayList<>();
            // The server filters professors by this class code, sent as the cdTurma query
            // parameter.
            parametros.add(new BasicNameValuePair("cdTurma", String.valueOf(turma.getCodigoturma())));
            // The current session token from the Usuario singleton goes with the request.
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());

            int tipo = ConexaoHttp.verificaJson(retorno);

            // A result of 0 leads to parsing the reply as an object with a Message field; any
            // other value is treated as the professor list.
            if (tipo == 0) {
                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Horários", jsonretorno.toString());
                // Two wordings mean an expired session; the second embeds the current token, so
                // with token abc it must equal "Token abc Expirado." exactly.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // Orientation is not unlocked in this branch; AlertSessao receives
                            // this object and reports back through the two IcontroleSessao methods
                            // below.
                            new AlertSessao(activity,ThreadFiltroGoeProf.this);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            Orientacao.unlockOrientacao(activity);
                            try {
                                AlertFactory.constroealertaerro("Ops!", jsonretorno.getString("Message"), activity).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // Because carregarTipo runs on the UI thread, its own runOnUiThread call executes
                // at once, so the spinner is built before orientation is unlocked at its end.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            carregarTipo();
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
            // Any exception from the URL lookup, the request or the JSON parsing ends here with
            // the dialog dismissed, orientation unlocked and a generic connection message.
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
     * Parses retorno as an array of objects with cpf and nomeProfessor, adds them to the Turma,
     * then rebuilds the spinner from the Turma's list rather than from the reply.
     */
    public void carregarTipo() throws JSONException {

        JSONArray jsonarrayprofessor = new JSONArray(retorno);
        Log.i(getClass().getName(), jsonarrayprofessor.toString(2));

        // Professors are added only while the Turma's list is empty, so a Turma that already holds
        // professors keeps them and the new reply is not added.
        if (turma.getArrayProfessorSize() == 0) {
            if (jsonarrayprofessor.length() != 0) {
                for (int i = 0; i < jsonarrayprofessor.length(); i++) {
                    JSONObject jsonitem = jsonarrayprofessor.getJSONObject(i);
                    Professor professor = new Professor();
                    professor.setCpf(jsonitem.getString("cpf"));
                    professor.setNomeProfessor(jsonitem.getString("nomeProfessor"));
                    turma.AdicionarProfessor(professor);
                }
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> professor = new ArrayList<>();
                // Index 0 is a placeholder, so professor i from the Turma sits at spinner position
                // i + 1.
                professor.add("Selecione...");
                for (int i = 0; i < turma.getArrayProfessorSize(); i++) {
                    professor.add(turma.getProfessor(i).getNomeProfessor());
                }
                ArrayAdapter<String> professorAdapter = new ArrayAdapter<>(activity, R.layout.spinner_goe, professor);
                professorAdapter.setDropDownViewResource(R.layout.spinner_goe);
                spProfessor.setAdapter(professorAdapter);
                progress.dismiss();

                // With exactly one professor the list is placeholder plus one name, and position 1
                // is selected without animation.
                if (turma.getArrayProfessorSize() == 1) {
                    spProfessor.setSelection(1, false);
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
        // Called after a successful re-login with the same profile; repeats the request with the
        // refreshed token.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // A login with a different profile is handed to AlertSessao instead of repeating the
        // request.
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
