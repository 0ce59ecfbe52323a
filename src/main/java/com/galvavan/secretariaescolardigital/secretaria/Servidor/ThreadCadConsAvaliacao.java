/*
 * Loads the students of a class with their mention for one activity, then opens either the
 * grade-entry fragment or the grade-query fragment with that data. The constructor fixes
 * solicitante: 0 for entry, which also sends the realization dates and loads the list of allowed
 * mentions, and 1 for query, which carries activity summaries and reads the class average.
 * callWebService sends the filter from the worker thread. Back on the UI thread it either reports
 * a server Message or calls carregarAvaliacoes, which turns ListaAlunos into a
 * RepositorioAlunoAvaliacao and commits the fragment transaction. Expired tokens go through
 * AlertSessao, whose same-profile callback reruns the request.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentCadAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentConsAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.AlunoAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Models.AtividadeResumo;
import com.galvavan.secretariaescolardigital.secretaria.Models.Avaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Mencao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Periodo;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioAlunoAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadCadConsAvaliacao extends Thread implements IcontroleSessao
{
    private Activity activity;
    private Turma turma;
    private int idbimestre;
    private int anoletivo, idatividade, selecaoperiodo, selecaoatividade;
    private String datainicio, datafim;
    private ArrayList<Periodo> arrayperiodo;
    private ArrayList<AtividadeResumo> arrayatividaderesumo;
    private ArrayList<Mencao> arraymencao;
    private ProgressDialog progress;
    /**
     * 0 selects the entry flow and 1 the query flow; every branch on request content, parsing and
     * target fragment is keyed on this value.
     */
    private int solicitante;
    private String url, retorno;
    /**
     * Kept as a field because carregarAvaliacoes and the UI runnables read it after callWebService
     * has filled it.
     */
    private JSONObject jsonretorno;
    private String descricaoatividade;

    /**
     * Entry-flow constructor: the dates are sent to the server and passed on to
     * FragmentCadAvaliacao, and arrayatividaderesumo stays null.
     */
    public ThreadCadConsAvaliacao(Activity activity, Turma turma, int idbimestre, int anoletivo, String datainicio, String datafim,
                                  int idatividade, int selecaoperiodo, int selecaoatividade, ArrayList<Periodo> arrayperiodo, String descricaoatividade)
    {
        this.activity=activity;
        this.turma=turma;
        this.idbimestre=idbimestre;
        this.anoletivo=anoletivo;
        this.datainicio=datainicio;
        this.datafim=datafim;
        this.idatividade=idatividade;
        this.selecaoperiodo=selecaoperiodo;
        this.selecaoatividade=selecaoatividade;
        this.arrayperiodo=arrayperiodo;
        this.descricaoatividade=descricaoatividade;
        solicitante=0;
    }

    /**
     * Query-flow constructor: no dates are sent, and the activity summaries are passed on to
     * FragmentConsAvaliacao.
     */
    public ThreadCadConsAvaliacao(Activity activity, Turma turma, int idbimestre, int anoletivo, int idatividade, int selecaoperiodo, int selecaoatividade, ArrayList<Periodo> arrayperiodo, ArrayList<AtividadeResumo> arrayatividaderesumo, String descricaoatividade)
    {
        this.activity=activity;
        this.turma=turma;
        this.idbimestre=idbimestre;
        this.anoletivo=anoletivo;
        this.idatividade=idatividade;
        this.selecaoperiodo=selecaoperiodo;
        this.selecaoatividade=selecaoatividade;
        this.arrayperiodo=arrayperiodo;
        this.arrayatividaderesumo=arrayatividaderesumo;
        this.descricaoatividade=descricaoatividade;
        solicitante=1;
    }

    @Override
    public void run() {
        super.run();
        callWebService();
    }

    public void callWebService(){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Avaliações");
                progress.show();
            }
        });

        try {
            final JSONObject jsonenvio = new JSONObject();
            jsonenvio.put("CdTurma", turma.getCodigoturma());
            // idbimestre is a zero-based selection while the server numbers terms from 1, so
            // selection 0 is sent as term 1 and selection 3 as term 4.
            jsonenvio.put("NrBimestre", idbimestre+1);
            jsonenvio.put("DtAnoLetivo", anoletivo);
            jsonenvio.put("CdDisciplina", turma.getCodigoDisciplina());
            jsonenvio.put("CdAtividade", idatividade);
            // Only the entry flow filters by realization period; the query request omits both date
            // keys.
            if (solicitante==0) {
                jsonenvio.put("DtInicio", datainicio);
                jsonenvio.put("DtFim", datafim);
            }

            url = UrlOrganizer.requisitarUrl("CadConsAvaliacao");
            // Blocks the worker thread until the server replies; a network failure or a reply that
            // is not JSON falls through to the outer catch.
            retorno = ConexaoHttp.enviarSolicitacaoJson(url, jsonenvio, Usuario.getInstance().getToken());
            jsonretorno = new JSONObject(retorno);
            Log.i("Json Retorno Alunos", jsonretorno.toString(2));

            // A reply carrying Message is treated as an error or session notice; only a reply
            // without it is parsed as student data.
            if (jsonretorno.has("Message")) {
                // Either wording of the expiry message means the session is gone; AlertSessao
                // receives this object as its callback so a same-profile login can call
                // controlarLoginPerfilIgual.
                if (jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        new AlertSessao(activity, ThreadCadConsAvaliacao.this);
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
            }

        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Runs carregarAvaliacoes on the UI thread, where the fragment transaction
                        // must be committed; a missing key such as ListaAlunos or NrMediaTurma
                        // lands in the catch below.
                        carregarAvaliacoes();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress.dismiss();
                        AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                    }
                }
            });
        }
        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
            e.printStackTrace();
        }
        // Runs after the response has been handled or an error alert has been queued, whichever
        // path the try took.
        Orientacao.unlockOrientacao(activity);
    }

    public void carregarAvaliacoes() throws JSONException {

        // Only the entry screen needs the list of selectable mentions, so the query flow leaves
        // arraymencao unset.
        if (solicitante==0) {
            //Armazena no ArrayList Mencao as mencões disponíveis
            JSONArray jsonarraymencao = jsonretorno.getJSONArray("ListaMencao");
            // Rebuilt on each call, so a repeated request after re-login does not stack mentions
            // from the earlier reply.
            arraymencao = new ArrayList<>();
            //A primeira menção "-" representa o aluno sem menção
            arraymencao.add(new Mencao(0, "-"));
            // Server mentions follow the "-" entry, so each one's position is its server index
            // plus one; with ListaMencao [A id 5, B id 7], A sits at position 1 and B at 2.
            for (int i = 0; i < jsonarraymencao.length(); i++) {
                JSONObject itemmencao = jsonarraymencao.getJSONObject(i);
                arraymencao.add(new Mencao(itemmencao.getInt("CodigoMencao"), itemmencao.getString("NomeSimbolo")));
            }
        }

        //Armazena no RepositorioAlunoAvaliacao os alunos para o fragment de cadastro ou de consulta de avaliações
        JSONArray jsonarraynotas = jsonretorno.getJSONArray("ListaAlunos");
        // Each student gets a new Periodo holding exactly one Avaliacao, which is the
        // getAvaliacao(0) entry ThreadCadAvaliacaoSalvar reads when saving.
        RepositorioAlunoAvaliacao repalunoavaliacao = new RepositorioAlunoAvaliacao();

        for (int i = 0; i < jsonarraynotas.length(); i++) {
            JSONObject jsonitemavaliacao = jsonarraynotas.getJSONObject(i);
            Avaliacao avaliacao = new Avaliacao();
            //CdEventoCalendario identifica o período e é enviado ao salvar as avaliações
            avaliacao.setCodigotipoevento(jsonretorno.getInt("CdEventoCalendario"));

            //Caso a mensao seja 0, caracteriza que o aluno não teve avaliação
            if (jsonitemavaliacao.getInt("CdMencao") == 0) {
                avaliacao.setNota("-");
                avaliacao.setId(0);
            }
            //Caso exista avaliação, guarda os dados da menção na avaliação
            else {
                // The mention name is read only when CdMencao is nonzero, so students without a
                // mention need not carry NmMencao in the reply.
                avaliacao.setId(jsonitemavaliacao.getInt("CdMencao"));
                avaliacao.setNota(jsonitemavaliacao.getString("NmMencao"));
            }

            //A posição da menção selecionada só é necessária no cadastro das avaliações, onde solicitante = 0
            if (solicitante == 0) {
                //Procura no arraymencao a posição da menção atual do aluno
                if (jsonitemavaliacao.getInt("CdMencao") == 0)
                    avaliacao.setIdselecao(0);
                else avaliacao.setIdselecao(getPosicaoMencao(jsonitemavaliacao.getInt("CdMencao")));
            }

            // The Periodo here only wraps the single Avaliacao; it carries no other period data
            // from the reply.
            Periodo periodo = new Periodo();
            periodo.adicionarAvaliacao(avaliacao);

            AlunoAvaliacao alunoavaliacao = new AlunoAvaliacao();
            // CdAlunoAvaliacao is kept on the Aluno so the save request can send it back as the
            // student's evaluation record id.
            Aluno aluno = new Aluno(jsonitemavaliacao.getInt("CdMAtricula"), jsonitemavaliacao.getInt("CdAluno"), jsonitemavaliacao.getString("NmAluno"), jsonitemavaliacao.getInt("CdAlunoAvaliacao"));
            alunoavaliacao.setAluno(aluno);
            alunoavaliacao.setPeriodo(periodo);
            repalunoavaliacao.adicionarAlunoAvaliacao(alunoavaliacao);
        }

        // Keys common to both fragments; the flow-specific keys are added in the branches below.
        Bundle b = new Bundle();
        b.putSerializable("repAlunoAvaliacao", repalunoavaliacao);
        b.putInt("SelecaoCalendario", selecaoperiodo);
        b.putInt("SelecaoAtividade", selecaoatividade);
        b.putSerializable("Turma", turma);
        b.putInt("idatividade", idatividade);
        b.putSerializable("Calendario", arrayperiodo);
        b.putInt("AnoLetivo", anoletivo);
        b.putString("DescricaoAtividade", descricaoatividade);

        // Replaces whatever occupies layoutframe and adds the change to the back stack, so Back
        // returns to the screen that started the load.
        FragmentTransaction tx = activity.getFragmentManager().beginTransaction();

        if (solicitante==0) {
            // The entry fragment gets the mention list whose positions match each Avaliacao's
            // idselecao, plus the dates that were used as the filter.
            b.putSerializable("ArrayMencao", arraymencao);
            b.putString("dataInicioRealizacao",datainicio);
            b.putString("dataFimRealizacao",datafim);
            FragmentCadAvaliacao fragcadavaliacao = new FragmentCadAvaliacao();
            fragcadavaliacao.setArguments(b);
            tx.replace(R.id.layoutframe, fragcadavaliacao, "FragmentCadAvaliacao");
            tx.addToBackStack(null);
            tx.commit();
        }
        else {
            b.putSerializable("Atividades", arrayatividaderesumo);
            // The class average is read as an int and passed as text; a reply without NrMediaTurma
            // throws and is reported by the caller's catch.
            b.putString("mediaSala", String.valueOf(jsonretorno.getInt("NrMediaTurma")));
            FragmentConsAvaliacao fragconsavaliacao = new FragmentConsAvaliacao();
            fragconsavaliacao.setArguments(b);
            tx.replace(R.id.layoutframe, fragconsavaliacao, "FragmentConsAvaliacao");
            tx.addToBackStack(null);
            tx.commit();
        }

        // carregarAvaliacoes is only called from a UI runnable, so runOnUiThread runs this block
        // at once, after the transaction has been committed.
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
        // Reruns the full load from the start, with a new progress dialog and a new request using
        // the refreshed token.
        callWebService();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }

    //Retorna a posição no arraymencao da menção com o id informado, ou 0 se não for encontrada
    public int getPosicaoMencao(int idmencao)
    {
        // Linear search by id. With list ["-" id 0, A id 5, B id 7], id 7 returns 2, and an id
        // missing from the list returns 0, which shows the student as "-".
        for (int i = 0; i < arraymencao.size(); i++) {
            if (arraymencao.get(i).getId() == idmencao) return i;
        }
        return 0;
    }
}
