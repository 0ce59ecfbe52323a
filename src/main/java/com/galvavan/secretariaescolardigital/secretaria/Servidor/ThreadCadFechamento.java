/*
 * Loads the closing records of one class, period and school year from a web service on a
 * background thread and opens an editing fragment with them. callWebservice shows a progress
 * dialog and locks the orientation on the UI thread, sends a GET request with seven parameters and
 * the user's token, and branches on the JSON reply. A "Message" key means the request was refused:
 * the two token-expiry texts hand this object to AlertSessao as its IcontroleSessao callback, and
 * any other text is shown in an error alert. Without that key, carregarFechamentos turns the reply
 * into mention, closing and, for council periods, board lists, packs them into a Bundle and
 * replaces the content frame with FragmentCadFechamento. The jsonretorno and arraymencao fields
 * carry the reply from the request to the parsing step and to getPosicaoSelect.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Banca;
import com.galvavan.secretariaescolardigital.secretaria.Models.Fechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Mencao;
import com.galvavan.secretariaescolardigital.secretaria.Models.PeriodoFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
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

public class ThreadCadFechamento extends Thread implements IcontroleSessao {
    private Activity activity;
    private Turma turma;
    private PeriodoFechamento periodo;
    private String anoletivo;
    /**
     * Written on the background thread in callWebservice and read later by runnables on the UI
     * thread, including carregarFechamentos.
     */
    private JSONObject jsonretorno;
    private ProgressDialog progress;
    /**
     * Built anew by each carregarFechamentos call, so getPosicaoSelect can only be used after the
     * mention list has been filled.
     */
    private ArrayList<Mencao> arraymencao;

    public ThreadCadFechamento(Activity paramactivity, Turma paramturma, PeriodoFechamento paramperiodo, String paramanoletivo) {
        activity = paramactivity;
        turma = paramturma;
        periodo = paramperiodo;
        anoletivo = paramanoletivo;
    }

    @Override
    public void run() {
        // The thread is created without a Runnable target, so Thread.run does nothing here and all
        // the work is in callWebservice.
        super.run();
        callWebservice();
    }

    /**
     * Also called again by controlarLoginPerfilIgual to repeat the request, which creates a new
     * progress dialog each time.
     */
    public void callWebservice() {
        // Runnables posted from the same thread run on the UI thread in the order they were
        // posted, so progress is assigned here before any later runnable dismisses it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Fechamentos");
                progress.show();
            }
        });

        // Numeric codes are sent as decimal strings; the school year is sent exactly as it was
        // given.
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        parametros.add(new BasicNameValuePair("codigoTipoFechamento", String.valueOf(periodo.getIdperiodo())));
        parametros.add(new BasicNameValuePair("codigoEscola", String.valueOf(turma.getCodigoescola())));
        parametros.add(new BasicNameValuePair("codigoTipoEnsino", String.valueOf(turma.getCodigotipoensino())));
        parametros.add(new BasicNameValuePair("codigoTurma", String.valueOf(turma.getCodigoturma())));
        parametros.add(new BasicNameValuePair("codigoDisciplina", String.valueOf(turma.getCodigoDisciplina())));
        parametros.add(new BasicNameValuePair("codigoSubTurma", String.valueOf(turma.getIdsubturma())));
        parametros.add(new BasicNameValuePair("anoLetivo", anoletivo));

        try {
            // A network failure lands in the IOException handler, and a body that is not a JSON
            // object throws JSONException on the next line.
            String retorno = ConexaoHttp.enviarSolicitaoGetParametros(UrlOrganizer.requisitarUrl("CadFechamento"), parametros, Usuario.getInstance().getToken());
            jsonretorno = new JSONObject(retorno);

            if (jsonretorno.has("Message")) {
                // The server reports an expired token in two forms, and the second one contains
                // the current token, so both strings are compared.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            new AlertSessao(activity, ThreadCadFechamento.this);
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
                // carregarFechamentos changes the fragment manager, so it runs on the UI thread; a
                // missing or mistyped key there dismisses the dialog and shows the generic
                // connection error.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            carregarFechamentos();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                        }
                    }
                });
            }


        } catch (JSONException e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Falha de conexão com o servidor!", activity).show();
                }
            });
        }
        // Runs on the calling thread as soon as the reply is handled, without waiting for the
        // runnables posted above.
        Orientacao.unlockOrientacao(activity);
    }

    /**
     * Requires ListaMencao, ListaFechamento and Conselho in jsonretorno; a missing key throws
     * JSONException before the Bundle reaches any fragment.
     */
    public void carregarFechamentos() throws JSONException {
        Bundle b = new Bundle();
        JSONArray jsonarraymencao = jsonretorno.getJSONArray("ListaMencao");
        JSONArray jsonarrayfechamento = jsonretorno.getJSONArray("ListaFechamento");
        arraymencao = new ArrayList<Mencao>();
        ArrayList<Fechamento> arrayfechamento = new ArrayList<Fechamento>();
        int flag;
        // Conselho true gives flag 1 and adds a board list; false gives flag 0 and no "Banca"
        // entry in the Bundle.
        boolean ehconselho = jsonretorno.getBoolean("Conselho");
        if (ehconselho) {
            flag = 1;
            JSONArray jsonarraybanca = jsonretorno.getJSONArray("ListaFechamentoBanca");
            ArrayList<Banca> arraybanca = new ArrayList<Banca>();
            // Placeholder with code 0 at index 0, so the boards sent by the server start at index
            // 1.
            Banca selecione = new Banca(0, "Selecione a Banca");
            arraybanca.add(selecione);
            for (int i = 0; i < jsonarraybanca.length(); i++) {
                JSONObject jsonitem = jsonarraybanca.getJSONObject(i);
                Banca banca = new Banca(jsonitem.getInt("CodigoBanca"), jsonitem.getString("NomeBanca"));
                arraybanca.add(banca);
            }
            b.putSerializable("Banca", arraybanca);
        } else {
            flag = 0;
        }

        // The mentions must be loaded before the closing loop, because getPosicaoSelect searches
        // arraymencao. The first mention "-" (code 0) stands for a student without a mention.
        arraymencao.add(new Mencao(0, "-"));
        for (int i = 0; i < jsonarraymencao.length(); i++) {
            JSONObject jsonitem = jsonarraymencao.getJSONObject(i);
            Mencao mencao = new Mencao(jsonitem.getInt("CodigoMencao"), jsonitem.getString("NomeMencao"));
            arraymencao.add(mencao);
        }

        for (int i = 0; i < jsonarrayfechamento.length(); i++) {
            JSONObject jsonitem = jsonarrayfechamento.getJSONObject(i);
            // The mention is stored as its position in arraymencao, not as its code; for example,
            // with mentions "-", code 5, code 7, a record with CodigoMencao 7 gets position 2.
            Fechamento fechamento = new Fechamento(new Aluno(jsonitem.getInt("CodigoAluno"), jsonitem.getInt("CodigoMatricula"),
                    jsonitem.getString("NomeSituacaoAluno"), jsonitem.getString("NomeAluno"), jsonitem.getInt("NumeroChamada")),
                    getPosicaoSelect(jsonitem.getInt("CodigoMencao")), jsonitem.getInt("NumeroFaltas"),
                    jsonitem.getInt("NumeroFaltasCompensadas"), jsonitem.getString("DescricaoJustificativa"), jsonitem.getInt("CodigoFechamento"));

            arrayfechamento.add(fechamento);

        }

        // The keys below are the arguments FragmentCadFechamento receives; EhConselho is the flag
        // 1 or 0 worked out above.
        b.putInt("EhConselho", flag);
        b.putSerializable("ArrayFechamento", arrayfechamento);
        b.putSerializable("ArrayMencao", arraymencao);
        b.putSerializable("Turma", turma);
        b.putSerializable("PeriodoFechamento", periodo);
        b.putString("AnoLetivo", anoletivo);
        // The fragment is created from its class name, replaces whatever is in layoutframe, and
        // goes on the back stack so Back returns to the previous screen.
        Fragment f = Fragment.instantiate(activity, "com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentCadFechamento");
        f.setArguments(b);
        FragmentTransaction tx = activity.getFragmentManager().beginTransaction();
        tx.replace(R.id.layoutframe, f, "FragCadFechamento");
        tx.addToBackStack(null);
        tx.commit();
        // When called from callWebservice this already runs on the UI thread, so runOnUiThread
        // dismisses the dialog at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
            }
        });


    }

    /**
     * Maps a mention code to its list position. For example, codes [5, 7, 9] with code 7 give 1.
     * Code 0 and an unknown code give 0, the "-" entry.
     */
    public int getPosicaoSelect(int codigoMencao) {
        // Linear search over the whole list; if a code appears twice, the first position wins.
        for (int i = 0; i < arraymencao.size(); i++) {
            if (codigoMencao == arraymencao.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * After the session is renewed with the same profile, the whole load is repeated with the same
     * class, period and year.
     */
    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
