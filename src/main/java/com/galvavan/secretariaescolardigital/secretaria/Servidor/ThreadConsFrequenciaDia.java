/*
 * Fetches one class's per-day absence data for a given month and year on a background thread, then
 * opens FragmentConsFrequenciaDia. run calls callWebService, which shows a progress dialog and
 * locks orientation on the UI thread, sends a GET request with class, subject, school,
 * directorate, month and year, and branches on the JSON reply. A Message in the reply becomes an
 * error alert or, for an expired token, a session prompt using this object's callbacks. Otherwise
 * carregarFrequencias runs on the UI thread: it works out the month's last day with Calendar,
 * builds one AlunoPresenca per student, and passes these with the class and month to the fragment.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentConsFrequenciaDia;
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
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadConsFrequenciaDia extends Thread implements IcontroleSessao {
    private JSONObject jsonretorno;
    /**
     * ano and mes are sent as given. mes is 1-based, because carregarFrequencias subtracts one for
     * Calendar.
     */
    private int ano;
    private int mes;
    private Activity activity;
    private Turma turma;
    /**
     * Created by the first UI runnable in callWebService and dismissed by the later ones, which
     * are queued after it on the same UI thread.
     */
    private ProgressDialog progress;
    private RepositorioAlunoPresenca repalunopresenca;

    private String the_string_response;
    private String the_string_url;

    private RepositorioTurmaAlunoPresenca repturmaalunopresenca;


    public ThreadConsFrequenciaDia(int ano, int mes, Activity activity, Turma turma) {
        this.ano = ano;
        this.mes = mes;
        this.activity = activity;
        this.turma = turma;
    }

    @Override
    public void run() {
        // There is no Runnable target, so super.run() does nothing; callWebService does the work
        // on this worker thread.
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
                progress.setMessage("Aguarde..Carregando Frequências");
                progress.show();
            }
        });
        try {
            List<NameValuePair> parametros = new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("CodigoTurma", String.valueOf(turma.getCodigoturma())));
            parametros.add(new BasicNameValuePair("CodigoDisciplina", String.valueOf(turma.getCodigoDisciplina())));
            // The day is fixed at "01"; mes and ano select the month being queried.
            parametros.add(new BasicNameValuePair("Dia", String.valueOf("01")));
            parametros.add(new BasicNameValuePair("Mes", String.valueOf(mes)));
            parametros.add(new BasicNameValuePair("Ano", String.valueOf(ano)));
            parametros.add(new BasicNameValuePair("CodigoEscola", String.valueOf(turma.getCodigoescola())));
            parametros.add(new BasicNameValuePair("CodigoDiretoria", String.valueOf(turma.getIddiretoria())));


            the_string_url = UrlOrganizer.requisitarUrl("ConsFrequenciaDia");
            // Blocking network call on the worker thread, sent with the current user's token.
            // Failures and replies that are not a JSON object land in the final catch.
            the_string_response = ConexaoHttp.enviarSolicitaoGetParametros(the_string_url,parametros, Usuario.getInstance().getToken());
            jsonretorno = new JSONObject(the_string_response);
            Log.i("Retorno", jsonretorno.toString(2));
            if (jsonretorno.has("Message")) {
                // An expired session is recognised by either the fixed text or "Token " + current
                // token + " Expirado."; every other message is shown as an error alert.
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
                            // Passes this object as the IcontroleSessao whose callbacks are
                            // defined at the end of the class.
                            new AlertSessao(activity, ThreadConsFrequenciaDia.this);
                        }
                    });
                }

            } else {
                // carregarFrequencias commits a fragment transaction, so it runs on the UI thread.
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
        // Each "Alunos" entry needs Matricula, NumeroChamada, NomeAluno and a FrequenciaConsulta
        // array of {DataAula, QuantidadeFaltas}; a missing key throws JSONException.
        JSONArray jsonarrayretorno = jsonretorno.getJSONArray("Alunos");
        // Last day of the requested month
        Calendar calendario = Calendar.getInstance();
        // Calendar months are zero-based, so mes 1 to 12 becomes 0 to 11.
        calendario.set(Calendar.MONTH, mes - 1);
        // Day 1 is set before adding a month; otherwise the current day could overflow the target
        // month. For example, a current day of 31 with April selected would roll into May and give
        // May's last day.
        calendario.set(Calendar.DAY_OF_MONTH, 1);
        calendario.set(Calendar.YEAR, ano);
        // Worked example with mes 4: April 1 plus one month is May 1, minus one day is April 30,
        // so UltimoDia is 30. With mes 12, the year rolls to January 1 of the next year and then
        // back to December 31.
        calendario.add(Calendar.MONTH, 1);
        calendario.add(Calendar.DAY_OF_MONTH, -1);
        Log.i("Último dia Mes", String.valueOf(calendario.get(Calendar.DAY_OF_MONTH)));
        for (int i = 0; i < jsonarrayretorno.length(); i++) {
            JSONObject jsonitem = jsonarrayretorno.getJSONObject(i);
            AlunoPresenca alunopresenca = new AlunoPresenca();
            // The label is the roll-call number, " - ", then the name, e.g. NumeroChamada 12 gives
            // "12 - " followed by NomeAluno.
            alunopresenca.setAluno(new Aluno(jsonitem.getInt("Matricula"), String.valueOf(jsonitem.getInt("NumeroChamada") + " - " + jsonitem.getString("NomeAluno"))));
            JSONArray jsonarraymes = jsonitem.getJSONArray("FrequenciaConsulta");
            for (int j = 0; j < jsonarraymes.length(); j++) {
                JSONObject jsonitemmes = jsonarraymes.getJSONObject(j);
                Presenca presenca = new Presenca();
                // One Presenca per returned lesson day: its absence count is stored as
                // setPresencadia.
                presenca.setPresencadia(jsonitemmes.getInt("QuantidadeFaltas"));
                // DataAula must be a whole-number string such as "15", which becomes day 15. Any
                // other text makes parseInt throw NumberFormatException.
                presenca.setDia(Integer.parseInt(jsonitemmes.getString("DataAula")));
                alunopresenca.adicionarPresenca(presenca);
            }
            repalunopresenca.adicionarAlunoPresenca(alunopresenca);

        }


        Bundle bundle = new Bundle();
        // Unlike the yearly query, the fragment gets the student repository directly, together
        // with the month's last day and the month number.
        bundle.putSerializable("RepAlunoPresenca", repalunopresenca);
        bundle.putSerializable("Turma", turma);
        bundle.putInt("UltimoDia", calendario.get(Calendar.DAY_OF_MONTH));
        bundle.putInt("Mes", mes);
        FragmentConsFrequenciaDia fragconsfrequenciadia = new FragmentConsFrequenciaDia();
        fragconsfrequenciadia.setArguments(bundle);
        FragmentTransaction tx = activity.getFragmentManager().beginTransaction();
        // Replaces the content of layoutframe under a tag and adds the change to the back stack,
        // so Back returns to the previous screen.
        tx.replace(R.id.layoutframe, fragconsfrequenciadia, "FragConsFrequenciaDia");
        tx.addToBackStack(null);
        tx.commit();
        // Already on the UI thread here, so this block runs immediately after the commit is
        // queued.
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
        // Repeats the full request for the same month, year and class, with a fresh progress
        // dialog.
        callWebService();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // Delegates to AlertSessao.carregarPerfilDiferente with the activity.
        AlertSessao.carregarPerfilDiferente(activity);
    }

}
