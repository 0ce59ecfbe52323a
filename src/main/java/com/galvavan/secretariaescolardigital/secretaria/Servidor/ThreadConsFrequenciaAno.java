/*
 * Fetches one class's absence counts for a whole school year from the web service on a background
 * thread, then opens FragmentConsFrequenciaAno with the results. run calls callWebService, which
 * shows a progress dialog and locks orientation on the UI thread, sends a GET request with the
 * class, subject, school, directorate and year, and branches on the JSON reply. A reply that
 * carries a Message becomes either an error alert or, if the token has expired, a session prompt
 * that calls back into this object. Any other reply is parsed by carregarFrequencias on the UI
 * thread. Every UI-thread block shares the progress dialog field.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentConsFrequenciaAno;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.AlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.Presenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioAlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioTurmaAlunoPresenca;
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

public class ThreadConsFrequenciaAno extends Thread implements IcontroleSessao {
    /**
     * Both repositories are rebuilt from scratch on each carregarFrequencias call, so a repeated
     * request never accumulates students from an earlier reply.
     */
    private RepositorioAlunoPresenca repalunopresenca;
    int ano;
    private Turma turma;
    /**
     * Written on the worker thread in callWebService and read later by the UI-thread blocks and by
     * carregarFrequencias; a new request replaces it.
     */
    private JSONObject jsonretorno;
    private RepositorioTurmaAlunoPresenca repturmaalunopresenca;
    private String url;
    /**
     * Created inside the first UI runnable. The later runnables that dismiss it are posted to the
     * same UI queue after that one, so the dialog exists by the time they run.
     */
    private ProgressDialog progress;
    private Activity activity;
    private String retorno;


    /**
     * ano is the school year sent as the Ano parameter and passed on to the fragment.
     */
    public ThreadConsFrequenciaAno(Activity activity, Turma turma, int ano) {
        this.activity = activity;
        this.turma = turma;
        this.ano = ano;
    }

    @Override
    public void run() {
        // This Thread was built without a Runnable target, so super.run() does nothing; the real
        // work is callWebService running on this worker thread.
        super.run();
        callWebService();

    }

    public void callWebService() {

        // Dialogs must be created on the UI thread. The worker does not wait for this block, so
        // the request can start before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Frequências");
                progress.show();
            }
        });
        try {
            List<NameValuePair> parametros = new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("CodigoTurma", String.valueOf(turma.getCodigoturma())));
            parametros.add(new BasicNameValuePair("CodigoDisciplina", String.valueOf(turma.getCodigoDisciplina())));
            // Day and month are fixed at "01"; only the year varies between yearly queries.
            parametros.add(new BasicNameValuePair("Dia", String.valueOf("01")));
            parametros.add(new BasicNameValuePair("Mes", String.valueOf("01")));
            parametros.add(new BasicNameValuePair("Ano", String.valueOf(ano)));
            parametros.add(new BasicNameValuePair("CodigoEscola", String.valueOf(turma.getCodigoescola())));
            parametros.add(new BasicNameValuePair("CodigoDiretoria", String.valueOf(turma.getIddiretoria())));
            url = UrlOrganizer.requisitarUrl("ConsFrequenciaAno");
            // The blocking network call runs here on the worker thread and sends the logged-in
            // user's token. A network failure or a reply that is not a JSON object goes to the
            // catch block at the end.
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url,parametros, Usuario.getInstance().getToken());
            jsonretorno = new JSONObject(retorno);
            Log.i("Retorno",jsonretorno.toString(2));
            // A reply with a Message key is treated as an error; any other reply is expected to
            // hold the "Alunos" array.
            if (jsonretorno.has("Message")) {
                // Two texts mean the session has expired: the fixed text, or "Token " plus the
                // same token just sent plus " Expirado.". Any other message is shown to the user
                // unchanged.
                if (!jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") && !jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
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

                } else {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // AlertSessao receives this object as its IcontroleSessao;
                            // controlarLoginPerfilIgual and controlarLoginPerfilDiferente below
                            // are the callbacks available to it.
                            new AlertSessao(activity, ThreadConsFrequenciaAno.this);
                        }
                    });
                }


            } else {
                // carregarFrequencias commits a fragment transaction, so it is run on the UI
                // thread rather than on the worker.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            carregarFrequencias();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();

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
                    Orientacao.unlockOrientacao(activity);
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });

        }


    }

    public void carregarFrequencias() throws JSONException {

        repalunopresenca = new RepositorioAlunoPresenca();
        repturmaalunopresenca = new RepositorioTurmaAlunoPresenca();
        // Expected shape: "Alunos" is an array of objects with Matricula, NumeroChamada, NomeAluno
        // and a FrequenciaConsulta array of {Mes, QuantidadeFaltas}. Any missing key throws
        // JSONException to the caller.
        JSONArray jsonarrayretorno = jsonretorno.getJSONArray("Alunos");
        Log.i(this.getClass().getName(), jsonretorno.toString(2));
        for (int i = 0; i < jsonarrayretorno.length(); i++) {
            JSONObject jsonitem = jsonarrayretorno.getJSONObject(i);
            AlunoPresenca alunopresenca = new AlunoPresenca();
            // The display label joins the roll-call number and the name. For example,
            // NumeroChamada 12 gives "12 - " followed by NomeAluno.
            alunopresenca.setAluno(new Aluno(jsonitem.getInt("Matricula"), String.valueOf(jsonitem.getInt("NumeroChamada") + " - " + jsonitem.getString("NomeAluno"))));

            JSONArray jsonarraymes = jsonitem.getJSONArray("FrequenciaConsulta");

            for (int j = 0; j < jsonarraymes.length(); j++) {
                JSONObject jsonitemmes = jsonarraymes.getJSONObject(j);
                Presenca presenca = new Presenca();
                // Each entry yields one Presenca holding that month's absence count, added in the
                // order the server returns them.
                presenca.setPresencames(jsonitemmes.getInt("QuantidadeFaltas"));
                presenca.setMes(jsonitemmes.getInt("Mes"));
                alunopresenca.adicionarPresenca(presenca);
            }
            repalunopresenca.adicionarAlunoPresenca(alunopresenca);

        }
        // The single student repository is wrapped in the class-level repository, which is what
        // the fragment receives under RepTurmaAlunoPresenca.
        repturmaalunopresenca.adicionarRepositorioAlunoPresenca(repalunopresenca);
        Bundle bundle = new Bundle();
        bundle.putSerializable("RepTurmaAlunoPresenca", repturmaalunopresenca);
        bundle.putSerializable("Turma", turma);
        bundle.putInt("Ano", ano);
        FragmentConsFrequenciaAno fragconsfrequenciaano = new FragmentConsFrequenciaAno();
        fragconsfrequenciaano.setArguments(bundle);
        FragmentTransaction tx = activity.getFragmentManager().beginTransaction();
        // Replaces whatever is shown in layoutframe, with a tag for later lookup. Adding to the
        // back stack lets Back return to the previous screen.
        tx.replace(R.id.layoutframe, fragconsfrequenciaano, "FragConsFrequenciaAno");
        tx.addToBackStack(null);
        tx.commit();
        // This method is reached from a UI runnable, so runOnUiThread runs this block at once. The
        // dialog closes only after the commit has been queued.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                Orientacao.unlockOrientacao(activity);
            }
        });

    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Re-runs the whole request with the same turma and ano, including a new progress dialog
        // and orientation lock.
        callWebService();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // Hands the activity to AlertSessao.carregarPerfilDiferente.
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
