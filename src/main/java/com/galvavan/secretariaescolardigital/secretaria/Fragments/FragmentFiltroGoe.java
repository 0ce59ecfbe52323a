/*
 * Drives a cascading search form in which each spinner level (diretoria, escola, tipo de ensino,
 * turma, then disciplina/sub or professor) is filled from the level above. A level is filled from
 * the Goe tree when that node already has children; otherwise the node is handed to a Servidor
 * thread together with the spinner to fill. The selected position of every level is mirrored into
 * the Goe object, which is saved and restored with the solicitante code so the form can rebuild
 * itself after recreation. The solicitante value picks titles, visible sections, which lower lists
 * are loaded and what the search button does. Masked text watchers on the CPF and RA fields lock
 * or free the other criteria, and a committed year guards every search.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Diretoria;
import com.galvavan.secretariaescolardigital.secretaria.Models.Disciplina;
import com.galvavan.secretariaescolardigital.secretaria.Models.Escola;
import com.galvavan.secretariaescolardigital.secretaria.Models.Goe;
import com.galvavan.secretariaescolardigital.secretaria.Models.TipoEnsino;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadCadFrequencia;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadConsFrequenciaAno;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadFiltroGoeEscola;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadFiltroGoeProf;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadFiltroGoeSubDisc;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadFiltroGoeTipo;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadFiltroGoeTurma;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadHorarioAulas;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListaOcorrenciaProfessor;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListarAlunosGoe;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListarAlunosTurma;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSelecaoAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.EditDataFrequenciaListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.InputMismatchException;

/**
 * Every spinner list keeps a placeholder at position 0, so a spinner position p maps to index p -
 * 1 in the matching Goe child array. That is why every lookup below subtracts 1, and why position
 * 0 means nothing has been chosen at that level.
 */
public class FragmentFiltroGoe extends Fragment {

    private ActionBar actionBar;
    private Activity activity;
    private LinearLayout layDisc,laySub,layout,layCpf,layAluno,layProf;
    /**
     * ocoNome, ocoRA, ocoDig and ocoUF are the mode 8 inputs. ocoUF is looked up with the same
     * view id as spUF, so both fields refer to one spinner.
     */
    private EditText edAno,edData,edCpfProf,edNome,edNomeMae,edCpf,edRa,eddigRA,ocoNome,ocoRA,ocoDig;
    private TextView txTitle, txSubtitle, tvAno;
    private Spinner spDiretoria,spEscola,spTipo,spTurma,spDisc,spProfessor,spUF,spSub, ocoUF;
    private Goe goe;
    private CheckBox ckInativo, ckTodas;
    private Button pesquisar;
    /**
     * Backing lists of the adapters below. The listeners clear and refill these lists in place and
     * then reattach the adapter so the spinner shows the new content.
     */
    private ArrayList<String> diretoria, escola, tipo, turma, disciplina, professor, sub;
    private ArrayAdapter<String> diretoriaAdapter, escolaAdapter, tipoAdapter, turmaAdapter, disciplinaAdapter, profAdapter, subAdapter;
    /**
     * solicitante selects the mode (1 to 6, or 8) and is read from the arguments or the saved
     * state. The old* fields hold the Goe positions captured on restore. A selection listener
     * reselects a saved child position only while the live Goe position still equals this
     * snapshot; otherwise it falls back to 0.
     */
    private int solicitante, oldEscola, oldTipo, oldTurma, oldDisciplina, oldProfessor, oldSub;
    /**
     * Committed year. It is set from edAno at creation and changes only when the user confirms in
     * VerificaAno. Searches run only while edAno still matches it.
     */
    private String ano;
    /**
     * Mirrors of ckInativo and ckTodas. They are read only when mode 6 starts ThreadHorarioAulas.
     */
    private boolean inativo=false, todas=false;

    /**
     * A single Calendar taken when the fragment is created. Both the default year in edAno and the
     * date built by Data() come from it, so they reflect that moment and not the time of the
     * search.
     */
    private Calendar c = Calendar.getInstance();

        /**
         * Enables the option-menu callbacks. onCreateOptionsMenu then adds the help item only for
         * modes 1, 6 and 8.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

    /**
     * Builds the whole form in one pass. It inflates the layout for the current orientation, binds
     * the views and seeds each list with its placeholder. It then starts fresh from the arguments
     * or restores from the saved Goe, applies the mode's titles and visibility, and finally
     * attaches all listeners. The listeners read goe and solicitante, so they are registered only
     * after both are known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        actionBar = activity.getActionBar();
        diretoria = new ArrayList<>();
        escola = new ArrayList<>();
        tipo = new ArrayList<>();
        turma = new ArrayList<>();
        disciplina = new ArrayList<>();
        sub =new ArrayList<>();
        professor =new ArrayList<>();


        //Pega a orientação da tela para inflar o layout
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            layout = (LinearLayout)inflater.inflate(R.layout.fragmentfiltrogoeland, null);
        }else{
            layout = (LinearLayout)inflater.inflate(R.layout.fragmentfiltrogoeport, null);
        }

        txTitle = (TextView)layout.findViewById(R.id.txTitle);
        txSubtitle = (TextView)layout.findViewById(R.id.txSubtitle);
        tvAno = (TextView)layout.findViewById(R.id.tvAno);
        edAno = (EditText)layout.findViewById(R.id.edAno);
        edData = (EditText)layout.findViewById(R.id.edData);
        edCpfProf = (EditText)layout.findViewById(R.id.edCpfProf);
        edNome = (EditText)layout.findViewById(R.id.edNomeAluno);
        edCpf = (EditText)layout.findViewById(R.id.edCpf);
        edRa = (EditText)layout.findViewById(R.id.edRa);
        eddigRA = (EditText)layout.findViewById(R.id.eddigRA);
        edNomeMae = (EditText)layout.findViewById(R.id.edNomeMae);
        ckInativo = (CheckBox)layout.findViewById(R.id.ckInativo);
        ckTodas = (CheckBox)layout.findViewById(R.id.ckTodas);
        pesquisar = (Button)layout.findViewById(R.id.pesquisar);
        spDiretoria = (Spinner)layout.findViewById(R.id.spDiretoria);
        spEscola = (Spinner)layout.findViewById(R.id.spEscola);
        spTipo = (Spinner)layout.findViewById(R.id.spTipo);
        spTurma = (Spinner)layout.findViewById(R.id.spTurma);
        spSub = (Spinner)layout.findViewById(R.id.spSub);
        spDisc = (Spinner)layout.findViewById(R.id.spDisc);
        spUF = (Spinner)layout.findViewById(R.id.spUf);
        spProfessor = (Spinner)layout.findViewById(R.id.spProf);
        layDisc = (LinearLayout)layout.findViewById(R.id.layDisc);
        laySub = (LinearLayout)layout.findViewById(R.id.laySub);
        layAluno = (LinearLayout)layout.findViewById(R.id.layAluno);
        layCpf = (LinearLayout)layout.findViewById(R.id.layCpf);
        layProf = (LinearLayout)layout.findViewById(R.id.layProf);
        ocoNome = (EditText) layout.findViewById(R.id.ednome);
        ocoRA = (EditText) layout.findViewById(R.id.edrg);
        ocoDig = (EditText) layout.findViewById(R.id.eddigRG);
        ocoUF = (Spinner) layout.findViewById(R.id.spUf);
        // The placeholder stays at index 0 through every later clear-and-refill, which keeps the
        // position - 1 mapping valid.
        diretoria.add("Selecione...");
        escola.add("Selecione...");
        tipo.add("Selecione...");
        turma.add("Selecione...");
        disciplina.add("Selecione...");
        sub.add("Selecione...");
        professor.add("Selecione...");

        // Each adapter wraps the list object itself. Later clear/add calls on a list change what
        // its spinner shows once setAdapter runs again.
        diretoriaAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_goe, diretoria);
        diretoriaAdapter.setDropDownViewResource(R.layout.spinner_goe);
        escolaAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_goe, escola);
        escolaAdapter.setDropDownViewResource(R.layout.spinner_goe);
        tipoAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_goe, tipo);
        tipoAdapter.setDropDownViewResource(R.layout.spinner_goe);
        turmaAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_goe, turma);
        turmaAdapter.setDropDownViewResource(R.layout.spinner_goe);
        disciplinaAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_goe, disciplina);
        disciplinaAdapter.setDropDownViewResource(R.layout.spinner_goe);
        subAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_goe, sub);
        subAdapter.setDropDownViewResource(R.layout.spinner_goe);
        profAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_goe, professor);
        profAdapter.setDropDownViewResource(R.layout.spinner_goe);

        // Fresh start: Goe and solicitante come from the fragment arguments, and the diretoria
        // list is filled from the Goe tree. Every stored position is then reset to 0, so
        // selections left in the Goe from an earlier use are dropped.
        if(savedInstanceState==null) {
            goe = (Goe) getArguments().getSerializable("Goe");
            solicitante = getArguments().getInt("Solicitante");

            for (int i = 0; i < goe.getArrayDiretoriaSize(); i++) {
                Diretoria dir = goe.getDiretoria(i);
                diretoria.add(dir.getNomeDiretoria());
            }

            goe.setPosicaoDiretoria(0);
            goe.setPosicaoEscola(0);
            goe.setPosicaoTurma(0);
            goe.setPosicaoTipo(0);
            goe.setPosicaoDisciplina(0);
            goe.setPosicaoSub(0);
            goe.setPosicaoProfessor(0);

            // Adapters are attached before any automatic selection so that setSelection has items
            // to point at.
            spEscola.setAdapter(escolaAdapter);
            spTipo.setAdapter(tipoAdapter);
            spTurma.setAdapter(turmaAdapter);
            spSub.setAdapter(subAdapter);
            spDisc.setAdapter(disciplinaAdapter);
            spDiretoria.setAdapter(diretoriaAdapter);
            spProfessor.setAdapter(profAdapter);

            // With exactly one diretoria, the choice is made for the user: position 1 is selected
            // and stored. The escola level is prepared right away, either by handing the diretoria
            // to ThreadFiltroGoeEscola when it has no escolas, or by copying its escola names.
            // Example: one diretoria with three escolas gives an escola list of placeholder plus
            // three names, with the stored escola position (0 after the reset) selected. A single
            // escola is preselected at position 1.
            if(goe.getArrayDiretoriaSize()==1){
                spDiretoria.setSelection(1, false);
                goe.setPosicaoDiretoria(1);

                Diretoria dir = goe.getDiretoria(0);
                if(dir.getArrayEscolaSize() == 0) {
                    ThreadFiltroGoeEscola threadFiltroGoeEscola = new ThreadFiltroGoeEscola(activity, dir, spEscola, solicitante, goe.getPosicaoEscola());
                    threadFiltroGoeEscola.start();
                }else{
                    for(int j = 0; j < dir.getArrayEscolaSize(); j++){
                        Escola esc = dir.getEscola(j);
                        escola.add(esc.getNomeEscola());
                    }
                    if(dir.getArrayEscolaSize() == 1){
                        spEscola.setSelection(1, false);
                    }else{
                        spEscola.setSelection(goe.getPosicaoEscola(), false);
                    }
                    // The adapter is reattached after the names were appended so the spinner shows
                    // the refilled list.
                    spEscola.setAdapter(escolaAdapter);
                }
            }

        }else{

            // Restore path: the saved Goe and solicitante take precedence. onSaveInstanceState
            // stores them only while the fragment is visible, so when the bundle lacks Goe the
            // arguments are used instead.
            goe = (Goe)savedInstanceState.getSerializable("Goe");
            solicitante = savedInstanceState.getInt("Solicitante");
            if(goe==null){
                goe = (Goe)getArguments().getSerializable("Goe");
                solicitante = getArguments().getInt("Solicitante");
            }


            for (int i = 0; i < goe.getArrayDiretoriaSize(); i++) {
                Diretoria dir = goe.getDiretoria(i);
                diretoria.add(dir.getNomeDiretoria());
            }

            // Only the levels below the first unselected one receive their adapters here, because
            // they will show just the placeholder. Levels that had a selection are filled later by
            // their parent's selection listener, which reads the positions kept in Goe.
            // spDiretoria gets its adapter last in every case.
            if(goe.getPosicaoDiretoria()==0){
                spEscola.setAdapter(escolaAdapter);
                spTipo.setAdapter(tipoAdapter);
                spTurma.setAdapter(turmaAdapter);
                spSub.setAdapter(subAdapter);
                spDisc.setAdapter(disciplinaAdapter);
                spProfessor.setAdapter(profAdapter);
            }else if(goe.getPosicaoEscola()==0){
                spTipo.setAdapter(tipoAdapter);
                spTurma.setAdapter(turmaAdapter);
                spSub.setAdapter(subAdapter);
                spDisc.setAdapter(disciplinaAdapter);
                spProfessor.setAdapter(profAdapter);
            }else if(goe.getPosicaoTipo()==0){
                spTurma.setAdapter(turmaAdapter);
                spSub.setAdapter(subAdapter);
                spDisc.setAdapter(disciplinaAdapter);
                spProfessor.setAdapter(profAdapter);
            }else if(goe.getPosicaoTurma()==0){
                spSub.setAdapter(subAdapter);
                spDisc.setAdapter(disciplinaAdapter);
                spProfessor.setAdapter(profAdapter);
            }
            spDiretoria.setAdapter(diretoriaAdapter);
            // Snapshot of the restored positions. The selection listeners compare the live Goe
            // positions against these to decide whether to reselect the saved child or drop it to
            // 0.
            oldEscola=goe.getPosicaoEscola();
            oldTipo=goe.getPosicaoTipo();
            oldTurma=goe.getPosicaoTurma();
            oldSub=goe.getPosicaoSub();
            oldDisciplina=goe.getPosicaoDisciplina();
            oldProfessor=goe.getPosicaoProfessor();
        }

        // The year field starts at the current year, and ano is committed to the same text, so the
        // first search passes the year guard without a confirmation.
        edAno.setText(String.valueOf(c.get(Calendar.YEAR)));
        ano=edAno.getText().toString();

        // Mode-specific setup. Modes 3, 4 and 5 keep the layout defaults, and mode 2 swaps the
        // year field for a date field. Modes 1, 6 and 8 reveal their own input block and hide the
        // disciplina/sub rows. Any other value leaves the form as inflated.
        switch (solicitante) {
            case 1:
                txTitle.setText("Dados do Aluno");
                txSubtitle.setText("Filtros de Pesquisa de Alunos");
                actionBar.setTitle("Alunos");
                layAluno.setVisibility(View.VISIBLE);
                layDisc.setVisibility(View.GONE);
                laySub.setVisibility(View.GONE);
                break;
            case 2:
                txTitle.setText("Lançamento de Frequências");
                txSubtitle.setText("Filtro de Lançamento de Frequência");
                actionBar.setTitle("Frequência");
                tvAno.setText("Data de Lançamento:");
                edAno.setVisibility(View.GONE);
                edData.setVisibility(View.VISIBLE);
                // Data() returns text in dd/MM/yyyy form, so the substrings at 0-2, 3-5 and 6-10
                // are the day, month and four-digit year. The local ano here is an int that
                // shadows the field, so the committed year is not touched.
                edData.setText(Data());
                int dia=Integer.parseInt(edData.getText().toString().substring(0,2));
                int mes=Integer.parseInt(edData.getText().toString().substring(3, 5));
                int ano=Integer.parseInt(edData.getText().toString().substring(6,10));
                // The month is reduced by 1 to return to Calendar's zero-based numbering, which
                // Data() raised by 1.
                edData.setOnClickListener(new EditDataFrequenciaListener(dia,mes - 1,ano,edData,activity));
                break;
            case 3:
                txTitle.setText("Lançamento de Avaliações");
                txSubtitle.setText("Filtro de Lançamentos de Avaliações");
                actionBar.setTitle("Avaliações");
                break;
            case 4:
                txTitle.setText("Consultas de Frequências");
                txSubtitle.setText("Filtro de Consulta de Frequência");
                actionBar.setTitle("Frequência");
                break;
            case 5:
                txTitle.setText("Consulta de Avaliação");
                txSubtitle.setText("Filtro de Consulta de Avaliações");
                actionBar.setTitle("Avaliações");
                break;
            case 6:
                txTitle.setText("Horário de Aula");
                txSubtitle.setText("Filtro de Pesquisa de Horário de Aula");
                actionBar.setTitle("Planejamento");
                layCpf.setVisibility(View.VISIBLE);
                layDisc.setVisibility(View.GONE);
                laySub.setVisibility(View.GONE);
                ckInativo.setVisibility(View.VISIBLE);
                ckTodas.setVisibility(View.VISIBLE);
                break;
            case 8:
                txTitle.setText("Registro de Ocorrência");
                txSubtitle.setText("Filtros de Pesquisa de Ocorrências");
                actionBar.setTitle("Ocorrência");
                layDisc.setVisibility(View.GONE);
                laySub.setVisibility(View.GONE);
                layProf.setVisibility(View.VISIBLE);
                break;
        }

        // Keeps inativo in step with the checkbox. The checkbox is made visible only in mode 6.
        ckInativo.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    inativo = true;
                }else{
                    inativo = false;
                }
            }
        });

        // Keeps todas in step with the checkbox. ckTodas is enabled only once edCpfProf holds more
        // than 10 digits, and it is unchecked and disabled on any deletion there.
        ckTodas.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    todas = true;
                }else{
                    todas = false;
                }
            }
        });

        // Stores the new diretoria position and rebuilds the escola list. For a real diretoria
        // with no escolas, the node goes to ThreadFiltroGoeEscola with the stored escola position;
        // otherwise the names are copied from the tree. The stored escola is reselected only if
        // Goe still holds the restored value. Touching this spinner resets that value to 0 on
        // ACTION_DOWN, so a user change drops escola back to the placeholder.
        spDiretoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                goe.setPosicaoDiretoria(pos);
                escola.clear();
                escola.add("Selecione");

                if(pos != 0){
                    Diretoria diretoria = goe.getDiretoria(pos - 1);
                    if(diretoria.getArrayEscolaSize() == 0) {
                        ThreadFiltroGoeEscola threadFiltroGoeEscola = new ThreadFiltroGoeEscola(activity, diretoria, spEscola, solicitante, goe.getPosicaoEscola());
                        threadFiltroGoeEscola.start();
                    }else{
                        for(int j = 0; j < diretoria.getArrayEscolaSize(); j++){
                            Escola escola_atual = diretoria.getEscola(j);
                            escola.add(escola_atual.getNomeEscola());
                        }
                        spEscola.setAdapter(escolaAdapter);
                        if(goe.getPosicaoEscola() == oldEscola){
                            spEscola.setSelection(goe.getPosicaoEscola(), false);
                        }else{
                            spEscola.setSelection(0, false);
                        }
                        // This runs after the earlier setSelection, so a lone escola overrides
                        // whatever position was restored.
                        if(diretoria.getArrayEscolaSize() == 1){
                            spEscola.setSelection(1, false);
                        }
                    }

                }else{
                    // Placeholder chosen: the escola list is reduced to its placeholder and
                    // position 0 is selected.
                    spEscola.setAdapter(escolaAdapter);
                    spEscola.setSelection(0, false);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same pattern one level down. The diretoria comes from the live spDiretoria position and
        // the escola from pos - 1. ThreadFiltroGoeTipo receives the text currently typed in edAno,
        // which may differ from the committed ano until VerificaAno resolves it.
        spEscola.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                goe.setPosicaoEscola(pos);
                tipo.clear();
                tipo.add("Selecione");

                if(pos != 0) {

                    Diretoria diretoria = goe.getDiretoria(spDiretoria.getSelectedItemPosition() - 1);
                    Escola escola_atual = diretoria.getEscola(pos - 1);

                    if(escola_atual.getArrayTipoSize() == 0){
                        ThreadFiltroGoeTipo threadFiltroGoeTipo = new ThreadFiltroGoeTipo(activity, escola_atual, edAno.getText().toString(), spTipo, goe.getPosicaoTipo());
                        threadFiltroGoeTipo.start();
                    }else{
                        for(int j = 0; j < escola_atual.getArrayTipoSize(); j++){
                            TipoEnsino tipoEnsino_atual = escola_atual.getTipo(j);
                            tipo.add(tipoEnsino_atual.getNome());
                        }
                        spTipo.setAdapter(tipoAdapter);
                        if(goe.getPosicaoTipo() == oldTipo){
                            spTipo.setSelection(goe.getPosicaoTipo(), false);
                        }else{
                            spTipo.setSelection(0, false);
                        }
                        if(escola_atual.getArrayTipoSize() == 1){
                            spTipo.setSelection(1, false);
                        }
                    }

                }else{
                    spTipo.setAdapter(tipoAdapter);
                    spTipo.setSelection(0, false);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Turma level: it indexes through diretoria, escola and tipo using the live spinner
        // positions. ThreadFiltroGoeTurma receives the escola code, the tipo node, the typed year
        // and spTurma, but no stored turma position, unlike the two levels above.
        spTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                goe.setPosicaoTipo(pos);
                turma.clear();
                turma.add("Selecione");

                if(pos != 0) {

                    Diretoria diretoria = goe.getDiretoria(spDiretoria.getSelectedItemPosition() - 1);
                    Escola escola_atual = diretoria.getEscola(spEscola.getSelectedItemPosition() - 1);
                    TipoEnsino tipoEnsino_atual = escola_atual.getTipo(pos - 1);

                    if(tipoEnsino_atual.getArrayTurmaSize() == 0){
                        ThreadFiltroGoeTurma threadFiltroGoeTurma = new ThreadFiltroGoeTurma(activity, escola_atual.getCodEscola(), tipoEnsino_atual, edAno.getText().toString(), spTurma);
                        threadFiltroGoeTurma.start();
                    }else{
                        for(int j = 0; j < tipoEnsino_atual.getArrayTurmaSize(); j++){
                            Turma turma_atual = tipoEnsino_atual.getTurma(j);
                            turma.add(turma_atual.getTurma());
                        }
                        spTurma.setAdapter(turmaAdapter);
                        if(goe.getPosicaoTurma() == oldTurma){
                            spTurma.setSelection(goe.getPosicaoTurma(), false);
                        }else{
                            spTurma.setSelection(0, false);
                        }
                        if(tipoEnsino_atual.getArrayTurmaSize() == 1){
                            spTurma.setSelection(1, false);
                        }
                    }

                }else{
                    spTurma.setAdapter(turmaAdapter);
                    spTurma.setSelection(0, false);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Clears the disciplina, sub and professor lists together, then fills only the branch the
        // mode needs. Modes 2 to 5 get disciplinas, and mode 8 gets professores. For modes 1 and 6
        // the cascade stops at turma, leaving these lists with their placeholder.
        spTurma.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                goe.setPosicaoTurma(pos);
                disciplina.clear();
                disciplina.add("Selecione");
                sub.clear();
                sub.add("Selecione");
                professor.clear();
                professor.add("Selecione");

                if(pos != 0) {

                    // When the tree already holds disciplinas, only their names are copied. The
                    // sub list keeps just its placeholder and is reattached;
                    // ThreadFiltroGoeSubDisc receives both spinners when the turma has no
                    // disciplinas.
                    if((solicitante > 1) && (solicitante < 6)) {

                        Diretoria diretoria = goe.getDiretoria(spDiretoria.getSelectedItemPosition() - 1);
                        Escola escola_atual = diretoria.getEscola(spEscola.getSelectedItemPosition() - 1);
                        TipoEnsino tipoEnsino_atual = escola_atual.getTipo(spTipo.getSelectedItemPosition() - 1);
                        Turma turma_atual = tipoEnsino_atual.getTurma(pos - 1);

                        if(turma_atual.getArrayDisciplinaSize() == 0){
                            ThreadFiltroGoeSubDisc threadFiltroGoeSubDisc = new ThreadFiltroGoeSubDisc(activity, turma_atual, spSub, spDisc, edAno.getText().toString());
                            threadFiltroGoeSubDisc.start();
                        }else{
                            for(int j = 0; j < turma_atual.getArrayDisciplinaSize(); j++){
                                Disciplina disciplina_atual = turma_atual.getDisciplina(j);
                                disciplina.add(disciplina_atual.getDescricao());
                            }
                            spDisc.setAdapter(disciplinaAdapter);
                            spSub.setAdapter(subAdapter);
                            if(goe.getPosicaoDisciplina() == oldDisciplina){
                                spDisc.setSelection(goe.getPosicaoDisciplina(), false);
                            }else{
                                spDisc.setSelection(0, false);
                            }
                            if(goe.getPosicaoSub() == oldSub){
                                spSub.setSelection(goe.getPosicaoSub(), false);
                            }else{
                                spSub.setSelection(0, false);
                            }
                            if(turma_atual.getArrayDisciplinaSize() == 1){
                                spDisc.setSelection(1, false);
                            }
                        }
                    } else if (solicitante == 8) {

                        Diretoria diretoria = goe.getDiretoria(spDiretoria.getSelectedItemPosition() - 1);
                        Escola escola_atual = diretoria.getEscola(spEscola.getSelectedItemPosition() - 1);
                        TipoEnsino tipoEnsino_atual = escola_atual.getTipo(spTipo.getSelectedItemPosition() - 1);
                        Turma turma_atual = tipoEnsino_atual.getTurma(pos - 1);

                        if(turma_atual.getArrayProfessorSize() == 0){
                            ThreadFiltroGoeProf threadFiltroGoeProf = new ThreadFiltroGoeProf(activity, turma_atual, spProfessor);
                            threadFiltroGoeProf.start();
                        }else {
                            for(int j = 0; j < turma_atual.getArrayProfessorSize(); j++){
                                professor.add(turma_atual.getProfessor(j).getNomeProfessor());
                            }
                            spProfessor.setAdapter(profAdapter);
                            if(goe.getPosicaoProfessor() == oldProfessor){
                                spProfessor.setSelection(goe.getPosicaoProfessor(), false);
                            }else{
                                spProfessor.setSelection(0, false);
                            }
                            if(turma_atual.getArrayProfessorSize() == 1){
                                spProfessor.setSelection(1, false);
                            }
                        }
                    }
                }else{
                    // Turma back at the placeholder: the disciplina and professor spinners are
                    // reset to position 0. spSub is not reattached here, although its list was
                    // already cleared above.
                    spDisc.setAdapter(disciplinaAdapter);
                    spDisc.setSelection(0, false);
                    spProfessor.setAdapter(profAdapter);
                    spProfessor.setSelection(0, false);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The three leaf spinners only record their position in Goe. That is what
        // onSaveInstanceState persists and what the turma listener compares with the old*
        // snapshots.
        spProfessor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                goe.setPosicaoProfessor(pos);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spSub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                goe.setPosicaoSub(pos);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spDisc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                goe.setPosicaoDisciplina(pos);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs the search chosen by solicitante, but only while edAno equals the committed ano. If
        // the year was edited and not yet confirmed, the click does nothing here. The confirmation
        // itself comes from VerificaAno, which this button's touch listener calls on release.
        pesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               if(ano.equals(edAno.getText().toString())){

                    switch (solicitante) {
                        case 1:
                            // Mode 1 tries its criteria in priority order: CPF first, then RA with
                            // digit and UF, then student or mother name within a diretoria and
                            // escola, and finally a full turma listing. Typing in the CPF or RA
                            // field disables the other inputs through Desabilita, so normally only
                            // one applies.
                            if (!edCpf.getText().toString().equals("")) {

                                // RemoveMask strips the dots and dash added by the watcher, so
                                // isCPF sees the bare 11 digits.
                                if (isCPF(RemoveMask(edCpf))) {
                                    ThreadListarAlunosGoe threadListarAlunosGoe = new ThreadListarAlunosGoe(activity, RemoveMask(edCpf), 1, edAno.getText().toString());
                                    threadListarAlunosGoe.start();
                                } else {
                                    AlertFactory.constroealertaerro("Alerta!", "CPF inválido.", activity).show();
                                }

                            } else {

                                if (!edRa.getText().toString().equals("")) {

                                    // The RA search needs the digit and a UF other than the
                                    // placeholder. An RA without either shows an alert and does
                                    // not fall through to the name search.
                                    if (!eddigRA.getText().toString().equals("") && spUF.getSelectedItemPosition() != 0) {
                                        ThreadListarAlunosGoe threadListarAlunosGoe = new ThreadListarAlunosGoe(activity, edRa.getText().toString(), eddigRA.getText().toString(), spUF.getSelectedItem().toString(), 1, edAno.getText().toString());
                                        threadListarAlunosGoe.start();
                                    } else {
                                        AlertFactory.constroealertaerro("Alerta!", "Digite o RA do aluno e dígito", activity).show();
                                    }

                                } else {

                                    // The name search requires only diretoria and escola. Tipo and
                                    // turma narrow it when chosen, and an unchosen level is sent
                                    // as code 0. Example: with escola and tipo chosen and turma
                                    // left at the placeholder, the tipo id is sent with turma code
                                    // 0.
                                    if (!edNome.getText().toString().equals("") || !edNomeMae.getText().toString().equals("")) {
                                        if (verificaEscola()) {
                                            Turma turma_atual = new Turma();
                                            Diretoria diretoria = goe.getDiretoria(spDiretoria.getSelectedItemPosition() - 1);
                                            turma_atual.setIddiretoria(diretoria.getCodDiretoria());
                                            Escola escola = diretoria.getEscola(spEscola.getSelectedItemPosition() - 1);
                                            turma_atual.setCodigoescola(escola.getCodEscola());
                                            if (spTipo.getSelectedItemPosition() == 0) {
                                                turma_atual.setCodigotipoensino(0);
                                                turma_atual.setCodigoturma(0);
                                            } else if (spTurma.getSelectedItemPosition() == 0) {
                                                TipoEnsino tipoEnsino = escola.getTipo(spTipo.getSelectedItemPosition() - 1);
                                                turma_atual.setCodigotipoensino(tipoEnsino.getId());
                                                turma_atual.setCodigoturma(0);
                                            } else {
                                                TipoEnsino tipoEnsino = escola.getTipo(spTipo.getSelectedItemPosition() - 1);
                                                turma_atual.setCodigotipoensino(tipoEnsino.getId());
                                                Turma turma = tipoEnsino.getTurma(spTurma.getSelectedItemPosition() - 1);
                                                turma_atual.setCodigoturma(turma.getCodigoturma());
                                            }
                                            ThreadListarAlunosGoe threadListarAlunosGoe = new ThreadListarAlunosGoe(activity, edNome.getText().toString(), edNomeMae.getText().toString(), turma_atual, 1, edAno.getText().toString());
                                            threadListarAlunosGoe.start();
                                        }
                                    } else {
                                        // With no text criteria, the search falls back to listing
                                        // the selected turma, which needs all four levels chosen.
                                        if (verificaTurma()) {
                                            ThreadListarAlunosTurma threadListarAlunosTurma = new ThreadListarAlunosTurma(activity, getTurmaAtual(), solicitante);
                                            threadListarAlunosTurma.start();
                                        }
                                    }
                                }
                            }
                            break;
                        // Modes 2 to 5 need every level down to disciplina, and populaTurma then
                        // gathers codes and names. Mode 2 passes the chosen disciplina and the
                        // edData text. Modes 3 and 5 open the avaliacao selection dialog with the
                        // year parsed as int and flag 0 or 1. Mode 4 hands the turma and year to
                        // ThreadConsFrequenciaAno.
                        case 2:
                            if (verificaDisciplina()) {
                                Turma turma_atual = populaTurma();
                                // Same position - 1 index into the turma's disciplinas that
                                // populaTurma used for the disciplina code.
                                Disciplina disciplina_atual = turma_atual.getDisciplina(spDisc.getSelectedItemPosition() - 1);
                                ThreadCadFrequencia threadCadFrequencia = new ThreadCadFrequencia(activity, turma_atual, disciplina_atual, edData.getText().toString());
                                threadCadFrequencia.start();
                            }
                            break;
                        case 3:
                            if(verificaDisciplina()){
                                Turma turma_atual = populaTurma();
                                AlertSelecaoAvaliacao a = new AlertSelecaoAvaliacao();
                                a.constroeSelecaoAvaliacao(activity, turma_atual, Integer.parseInt(edAno.getText().toString()), 0).show();
                            }
                            break;
                        case 4:
                            if (verificaDisciplina()) {
                                Turma turma_atual = populaTurma();
                                ThreadConsFrequenciaAno threadConsFrequenciaAno = new ThreadConsFrequenciaAno(activity, turma_atual, Integer.parseInt(edAno.getText().toString()));
                                threadConsFrequenciaAno.start();
                            }
                            break;
                        case 5:
                            if(verificaDisciplina()){
                                Turma turma_atual = populaTurma();
                                AlertSelecaoAvaliacao a = new AlertSelecaoAvaliacao();
                                a.constroeSelecaoAvaliacao(activity, turma_atual, Integer.parseInt(edAno.getText().toString()), 1).show();
                            }
                            break;
                        // Mode 6 has two routes. With an empty professor CPF, it needs a full
                        // turma, sets the turma's tipo name from the spinner text and passes it
                        // with the escola. With a valid CPF, it needs only diretoria and escola
                        // and passes the bare CPF plus both checkbox flags. Any other CPF text
                        // shows the invalid CPF alert.
                        case 6:
                            String cpfProfessor = RemoveMask(edCpfProf);
                            if (cpfProfessor.equals("")){
                                if (verificaTurma()){
                                    getTurmaAtual().setTipoensino(spTipo.getSelectedItem().toString());
                                    ThreadHorarioAulas threadHorarioAulas = new ThreadHorarioAulas(activity, getEscolaAtual(), getTurmaAtual(), edAno.getText().toString(), inativo);
                                    threadHorarioAulas.start();
                                }
                            }else if (isCPF(cpfProfessor)){
                                if (verificaEscola()){
                                    ThreadHorarioAulas threadHorarioAulas = new ThreadHorarioAulas(activity, getEscolaAtual(), RemoveMask(edCpfProf), edAno.getText().toString(), inativo, todas);
                                    threadHorarioAulas.start();
                                }

                            }else {
                                AlertFactory.constroealertaerro("Alerta!", "CPF inválido.", activity).show();
                            }
                            break;



                        // Mode 8 accepts a name alone. Without a name, an RA needs both its digit
                        // and a UF other than the placeholder. populaTurmaProfessor carries only
                        // the levels that are chosen, so no hierarchy selection is required.
                        case 8:
                            if (!ocoNome.getText().toString().equals("")){
                                ThreadListaOcorrenciaProfessor threadOcoProfessor = new ThreadListaOcorrenciaProfessor(getActivity(),edAno.getText().toString(), populaTurmaProfessor(),
                                        ocoNome.getText().toString(), ocoRA.getText().toString(), ocoDig.getText().toString(), ocoUF.getSelectedItem().toString());
                            } else if (!ocoRA.getText().toString().equals("")){
                                if ((!ocoDig.getText().toString().equals("")) && ocoUF.getSelectedItemPosition() != 0) {
                                    ThreadListaOcorrenciaProfessor threadOcoProfessor = new ThreadListaOcorrenciaProfessor(getActivity(),edAno.getText().toString(), populaTurmaProfessor(),
                                            ocoNome.getText().toString(), ocoRA.getText().toString(), ocoDig.getText().toString(), ocoUF.getSelectedItem().toString());
                                } else {
                                    AlertFactory.constroealertaerro("Alerta!", "Falta o dígito e UF", activity).show();
                                }
                            } else {
                                AlertFactory.constroealertaerro("Alerta!", "Digite o nome ou o RA do aluno", activity).show();
                            }
                            break;
                    }
                }
            }
        });

        // ACTION_DOWN clears the stored position of the level just below, so the reselect test in
        // the selection listener fails and the child drops to its placeholder. Example: after a
        // restore with oldEscola 3, touching spDiretoria sets the Goe escola position to 0; since
        // 0 differs from 3, spEscola is set to 0. ACTION_UP runs the year check. Returning false
        // lets the spinner still open normally.
        spDiretoria.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        goe.setPosicaoEscola(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        VerificaAno();
                        break;
                }
                return false;
            }
        });

        spEscola.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        goe.setPosicaoTipo(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        VerificaAno();
                        break;
                }
                return false;
            }
        });

        spTipo.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        goe.setPosicaoTurma(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        VerificaAno();
                        break;
                }
                return false;
            }
        });

        // The spinners from turma down only check the year on release. They do not reset any
        // stored child position.
        spTurma.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_UP:
                        VerificaAno();
                        break;
                }
                return false;
            }
        });

        spSub.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_UP:
                        VerificaAno();
                        break;
                }
                return false;
            }
        });

        spDisc.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_UP:
                        VerificaAno();
                        break;
                }
                return false;
            }
        });

        // The text fields and the search button also run the year check on release. The missing
        // break is harmless because each switch has a single case.
        edCpfProf.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_UP:
                        VerificaAno();
                }
                return false;
            }
        });

        edCpf.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_UP:
                        VerificaAno();
                }
                return false;
            }
        });

        pesquisar.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_UP:
                        VerificaAno();
                }
                return false;
            }
        });

        // Formats the professor CPF with dots and a dash while typing. The isUpdating flag makes
        // the listener skip the change caused by its own setText, which would otherwise re-enter
        // this method. In this signature, after is the count of inserted characters, so after >
        // before means text was added.
        edCpfProf.addTextChangedListener(new TextWatcher() {

            boolean isUpdating;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }
                boolean hasMask = false;
                if (s.toString().indexOf('.') > -1 || s.toString().indexOf('-') > -1)
                    hasMask = true;
                // Example: typing the eleventh digit into "123.456.789-0" strips it to
                // "12345678901". That is longer than 9 characters, so it becomes "123.456.789-01",
                // and the cursor is moved to the end.
                String str = s.toString().replaceAll("[.]", "").replaceAll("[-]","");
                if (after > before) {

                    // ckTodas becomes available only once 11 bare digits are present. Insertion
                    // never disables it; only the deletion branch does.
                    if(str.length()>10){
                        ckTodas.setEnabled(true);
                    }

                    if (str.length() > 9)
                        str = str.substring(0, 3) + "." + str.substring(3, 6) + "." + str.substring(6, 9) + "-" + str.substring(9);
                    else if (str.length() > 6)
                        str = str.substring(0, 3) + "." + str.substring(3, 6) + "." + str.substring(6);
                    else if (str.length() > 3)
                        str = str.substring(0, 3) + "." + str.substring(3);

                    isUpdating = true;
                    edCpfProf.setText(str);
                    edCpfProf.setSelection(edCpfProf.getText().length());

                } else {
                    // On deletion, the bare digits are written back without the mask, and the
                    // todas option is unchecked and disabled. When a mask was present, the cursor
                    // goes to start - before, clamped between 0 and the new length. The mask
                    // returns on the next insertion.
                    ckTodas.setChecked(false);
                    ckTodas.setEnabled(false);

                    isUpdating = true;
                    edCpfProf.setText(str);
                    int newPosition = Math.max(0, Math.min((hasMask ? start - before : start), str.length()));
                    edCpfProf.setSelection(newPosition);
                }

            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        // Same masking as the professor CPF. The first inserted character locks every other
        // criterion through Desabilita(true), and emptying the field calls Habilita to release
        // them.
        edCpf.addTextChangedListener(new TextWatcher() {

            boolean isUpdating;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }
                boolean hasMask = false;
                if (s.toString().indexOf('.') > -1 || s.toString().indexOf('-') > -1)
                    hasMask = true;
                String str = s.toString().replaceAll("[.]", "").replaceAll("[-]","");
                if (after > before) {
                    if (str.length() > 9) {
                        str = str.substring(0, 3) + "." + str.substring(3, 6) + "." + str.substring(6, 9) + "-" + str.substring(9);
                    } else if (str.length() > 6) {
                        str = str.substring(0, 3) + "." + str.substring(3, 6) + "." + str.substring(6);
                    } else if (str.length() > 3) {
                        str = str.substring(0, 3) + "." + str.substring(3);
                    }
                    if (str.length()>0)
                        Desabilita(true);

                    isUpdating = true;
                    edCpf.setText(str);
                    edCpf.setSelection(edCpf.getText().length());
                } else {
                    isUpdating = true;
                    edCpf.setText(str);
                    int newPosition = Math.max(0, Math.min((hasMask ? start - before : start), str.length()));
                    edCpf.setSelection(newPosition);
                    if(str.length()==0)
                        Habilita();
                }

            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // No mask is added, but any dots or dashes typed are removed. Any insertion locks the form
        // through Desabilita(false), which keeps RA, digit and UF editable and disables CPF.
        // Emptying the RA also clears the digit and resets the UF spinner to its placeholder.
        edRa.addTextChangedListener(new TextWatcher() {

            boolean isUpdating;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }
                boolean hasMask = false;
                if (s.toString().indexOf('.') > -1 || s.toString().indexOf('-') > -1)
                    hasMask = true;
                String str = s.toString().replaceAll("[.]", "").replaceAll("[-]","");
                if (after > before) {
                    if (str.length()>0)
                        Desabilita(false);

                    isUpdating = true;
                    edRa.setText(str);
                    edRa.setSelection(edRa.getText().length());
                } else {
                    isUpdating = true;
                    edRa.setText(str);
                    int newPosition = Math.max(0, Math.min((hasMask ? start - before : start), str.length()));
                    edRa.setSelection(newPosition);
                    if(str.length()==0){
                        Habilita();
                        eddigRA.setText("");
                        spUF.setSelection(0,false);
                    }
                }

            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return layout;
    }

    /**
     * Locks the hierarchy spinners and name fields while a CPF or RA is typed, resetting diretoria
     * to its placeholder and clearing both names. The flag picks which identifier stays editable:
     * true keeps edCpf and blocks RA, digit and UF, while false does the reverse.
     */
    public void Desabilita(boolean cpf){
        spDiretoria.setSelection(0,false);
        spDiretoria.setClickable(false);
        spEscola.setClickable(false);
        spTipo.setClickable(false);
        spTurma.setClickable(false);
        spUF.setClickable(!cpf);
        edNome.setText("");
        edNome.setEnabled(false);
        edNomeMae.setText("");
        edNomeMae.setEnabled(false);
        edRa.setEnabled(!cpf);
        eddigRA.setEnabled(!cpf);
        edCpf.setEnabled(cpf);
        edCpf.setEnabled(cpf);
    }

    /**
     * Reverses Desabilita for every control it touched. It does not restore the cleared name texts
     * or the diretoria selection.
     */
    public void Habilita(){
        spDiretoria.setClickable(true);
        spEscola.setClickable(true);
        spTipo.setClickable(true);
        spTurma.setClickable(true);
        spUF.setClickable(true);
        edNome.setEnabled(true);
        edNomeMae.setEnabled(true);
        edRa.setEnabled(true);
        eddigRA.setEnabled(true);
        edCpf.setEnabled(true);
    }

    /**
     * Strips dots, dashes and slashes, so "123.456.789-01" becomes "12345678901". Any other
     * character passes through unchanged.
     */
    public String RemoveMask(EditText editText){
        String resultado = editText.getText().toString().replaceAll("[.]","").replaceAll("[-]","").replaceAll("[/]","");
        return resultado;
    }

    /**
     * Builds dd/MM/yyyy from the fragment's Calendar. Fields 5, 2 and 1 are Calendar's
     * day-of-month, zero-based month and year constants, hence the +1 on the month. A day or month
     * below 10 gets a leading zero, so day 7 becomes 07.
     */
    public String Data(){
        int dia=c.get(5);
        int mes=c.get(2)+1;
        String data;
        if(dia<10)
            data="0"+dia;
        else
            data=String.valueOf(dia);
        if(mes<10)
            data=data+"/0"+mes;
        else
            data=data+"/"+mes;
        data=data+"/"+c.get(1);
        return data;
    }

    /**
     * Year guard used by the touch listeners. An empty year only raises an alert. A changed year
     * asks for confirmation: Sim resets diretoria to its placeholder, reselects position 1 when
     * the list holds a single diretoria (size 2 counting the placeholder), and commits the new
     * text to ano. Não writes the committed ano back into edAno.
     */
    public void VerificaAno(){
        if(edAno.getText().toString().equals("")){
            AlertFactory.constroealertaerro("Alerta!", "Digite o ano...", activity).show();
        }else {
            if(!(ano.equals(edAno.getText().toString()))){
                AlertDialog.Builder alert  = new AlertDialog.Builder(activity);

                alert.setTitle("Alerta!");
                alert.setMessage("Ao alterar o valor do ano letivo, os dados informados no formulário serão perdidos. Deseja continuar?");

                alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        spDiretoria.setSelection(0, false);
                        if(diretoria.size()==2)
                            spDiretoria.setSelection(1,false);
                        ano=edAno.getText().toString();
                    }
                });

                alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edAno.setText(ano);
                    }
                });
                alert.show();
            }
        }
    }

    /**
     * Checks the levels from the top down and alerts on the first one still at its placeholder. It
     * returns true only when all four levels are chosen.
     */
    public boolean verificaTurma(){
        boolean validacao = false;

        if(spDiretoria.getSelectedItemPosition() == 0){
            AlertFactory.constroealertaerro("Alerta!", "Selecione a Diretoria", activity).show();
        }else if(spEscola.getSelectedItemPosition() == 0){
            AlertFactory.constroealertaerro("Alerta!", "Selecione a Escola", activity).show();
        }else if(spTipo.getSelectedItemPosition() == 0){
            AlertFactory.constroealertaerro("Alerta!", "Selecione o Tipo de Ensino", activity).show();
        }else if(spTurma.getSelectedItemPosition() == 0){
            AlertFactory.constroealertaerro("Alerta!", "Selecione a Turma", activity).show();
        }else{
            validacao = true;
        }

        return validacao;
    }

    /**
     * Same top-down check, stopping at escola. It is used by searches that need only diretoria and
     * escola.
     */
    public boolean verificaEscola(){
        boolean validacao = false;

        if(spDiretoria.getSelectedItemPosition() == 0){
            AlertFactory.constroealertaerro("Alerta!", "Selecione a Diretoria", activity).show();
        }else if(spEscola.getSelectedItemPosition() == 0){
            AlertFactory.constroealertaerro("Alerta!", "Selecione a Escola", activity).show();
        }else{
            validacao = true;
        }

        return validacao;
    }

    /**
     * Same top-down check, extended to disciplina. It must pass before populaTurma, which indexes
     * the disciplina with position - 1.
     */
    public boolean verificaDisciplina(){
        boolean validacao = false;

        if(spDiretoria.getSelectedItemPosition() == 0){
            AlertFactory.constroealertaerro("Alerta!", "Selecione a Diretoria", activity).show();
        }else if(spEscola.getSelectedItemPosition() == 0){
            AlertFactory.constroealertaerro("Alerta!", "Selecione a Escola", activity).show();
        }else if(spTipo.getSelectedItemPosition() == 0){
            AlertFactory.constroealertaerro("Alerta!", "Selecione o Tipo de Ensino", activity).show();
        }else if(spTurma.getSelectedItemPosition() == 0){
            AlertFactory.constroealertaerro("Alerta!", "Selecione a Turma", activity).show();
        }else if(spDisc.getSelectedItemPosition() == 0){
            AlertFactory.constroealertaerro("Alerta!", "Selecione a Disciplina", activity).show();
        }else{
            validacao = true;
        }

        return validacao;
    }

    /**
     * Walks the Goe tree with each live spinner position minus 1. Callers confirm first, with
     * verificaTurma or verificaDisciplina, that no level is at 0; otherwise the index would be -1.
     */
    public Turma getTurmaAtual(){
        Diretoria diretoria = goe.getDiretoria(spDiretoria.getSelectedItemPosition() - 1);
        Escola escola = diretoria.getEscola(spEscola.getSelectedItemPosition() - 1);
        TipoEnsino tipoEnsino = escola.getTipo(spTipo.getSelectedItemPosition() - 1);
        Turma turma = tipoEnsino.getTurma(spTurma.getSelectedItemPosition() - 1);
        return turma;
    }

    /**
     * Same walk, stopping at escola. It is used after verificaEscola or a fuller check.
     */
    public Escola getEscolaAtual(){
        Diretoria diretoria = goe.getDiretoria(spDiretoria.getSelectedItemPosition() - 1);
        Escola escola = diretoria.getEscola(spEscola.getSelectedItemPosition() - 1);
        return escola;
    }

    public Turma populaTurmaProfessor(){ // cria a turma apenas com os filtros selecionados (diferentes de 0)
        Diretoria diretoria=null;
        Escola escola=null;
        TipoEnsino tipoEnsino = null;
        Turma turma = new Turma();
        // Each block runs only when its level is chosen. The cascade clears a child list whenever
        // its parent returns to the placeholder, so a non-zero child position means the parent
        // variable was assigned in the block above. Levels left at 0 keep whatever new Turma()
        // holds.
        if(spDiretoria.getSelectedItemPosition()!= 0) {
            diretoria = goe.getDiretoria(spDiretoria.getSelectedItemPosition() - 1);
            turma.setDiretoria(diretoria.getNomeDiretoria());
            turma.setIddiretoria(diretoria.getCodDiretoria());
        }
        if(spEscola.getSelectedItemPosition()!= 0) {
            escola = diretoria.getEscola(spEscola.getSelectedItemPosition() - 1);
            turma.setEscola(escola.getNomeEscola());
            turma.setCodigoescola(escola.getCodEscola());
        }
        if(spTipo.getSelectedItemPosition()!= 0) {
            tipoEnsino = escola.getTipo(spTipo.getSelectedItemPosition() - 1);
            turma.setTipoensino(tipoEnsino.getNome());
            turma.setCodigotipoensino(tipoEnsino.getId());
        }
        if(spTurma.getSelectedItemPosition()!= 0) {
            Turma turma1 = tipoEnsino.getTurma(spTurma.getSelectedItemPosition() - 1);
            turma.setTurma(turma1.getTurma());
            turma.setCodigoturma(turma1.getCodigoturma());
        }

        return turma;
    }

    /**
     * Starts from getTurmaAtual and writes onto that Turma the disciplina id and description, the
     * diretoria code and name, the escola code and name, and the tipo name. Callers then get one
     * object carrying the full selection. verificaDisciplina must have passed first.
     */
    public Turma populaTurma(){
        Turma turma = getTurmaAtual();
        Disciplina disciplina = turma.getDisciplina(spDisc.getSelectedItemPosition() - 1);
        Diretoria diretoria = goe.getDiretoria(spDiretoria.getSelectedItemPosition() - 1);
        Escola escola = getEscolaAtual();
        TipoEnsino tipoEnsino = escola.getTipo(spTipo.getSelectedItemPosition() - 1);
        turma.setCodigoDisciplina(disciplina.getId());
        turma.setIddiretoria(diretoria.getCodDiretoria());
        turma.setCodigoescola(escola.getCodEscola());
        turma.setEscola(escola.getNomeEscola());
        turma.setTipoensino(tipoEnsino.getNome());
        turma.setDiretoria(diretoria.getNomeDiretoria());
        turma.setDisciplina(disciplina.getDescricao());
        return turma;
    }

    /**
     * Validates a bare 11-digit string with two mod-11 check digits. The first uses weights 10
     * down to 2 over the first nine digits, and the second uses weights 11 down to 2 over the
     * first ten. Subtracting 48 from charAt turns an ASCII digit into its value, and an r of 10 or
     * 11 maps to '0'. Example: a weighted sum of 162 leaves 162 % 11 = 8, so r = 3 and the
     * expected digit is '3'.
     */
    public boolean isCPF(String CPF) {
        // considera-se erro CPF's formados por uma sequencia de numeros iguais

        boolean validacao = false;
        // A string whose length is not 11 also fails this test, so it returns false before any
        // arithmetic.
        if (!(CPF.equals("00000000000") || CPF.equals("11111111111") ||
                CPF.equals("22222222222") || CPF.equals("33333333333") ||
                CPF.equals("44444444444") || CPF.equals("55555555555") ||
                CPF.equals("66666666666") || CPF.equals("77777777777") ||
                CPF.equals("88888888888") || CPF.equals("99999999999") ||
                (CPF.length() != 11)))
        {
            char dig10, dig11;
            int sm, i, r, num, peso;

            try{
                sm = 0;
                peso = 10;
                for(i = 0; i<9; i++){
                    num = CPF.charAt(i) - 48;
                    sm = sm + (num*peso);
                    peso = peso - 1;
                }
                r = 11 - (sm%11);
                if ((r == 10) || (r == 11)){
                    dig10 = '0';
                } else {
                    dig10 = (char)(r + 48);
                }
                sm = 0;
                peso = 11;
                for(i = 0; i<10; i++){
                    num = CPF.charAt(i)- 48;
                    sm = sm + (num*peso);
                    peso = peso -1;
                }
                r = 11 - (sm%11);
                if ((r == 10) || (r == 11)){
                    dig11 = '0';
                } else {
                    dig11 = (char)(r + 48);
                }

                // Both computed digits must match positions 9 and 10; otherwise validacao stays
                // false.
                if ((dig10 == CPF.charAt(9)) && (dig11 == CPF.charAt(10))){
                    validacao = true;
                }
            }catch(InputMismatchException erro) {
            }
        }
        return validacao;
    }

    /**
     * Adds the help menu only for modes 1, 6 and 8, which are the modes AjudaBusca has a text for.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(solicitante == 1 || solicitante == 6 || solicitante == 8) {
            inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.menuinfo, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The help icon opens AjudaBusca for the current mode. The item is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.icon_configuracao:
                AjudaBusca ajuda = AjudaBusca.newInstance(solicitante);
                ajuda.show(getFragmentManager(), null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Goe, with every stored position, and solicitante are written only while the fragment tagged
     * "FragFiltroGoe" is visible. Otherwise a recreated fragment falls back to its arguments in
     * onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if(getFragmentManager().findFragmentByTag("FragFiltroGoe").isVisible()) {
            savedInstanceState.putSerializable("Goe", goe);
            savedInstanceState.putInt("Solicitante", solicitante);
        }
    }

    /**
     * Resets the action bar title that the mode switch in onCreateView replaced.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        actionBar.setTitle("Home");
    }

    /**
     * Help popover. texto is static and is set by newInstance before the dialog is shown, so the
     * last newInstance call decides the text for every instance. A mode other than 1, 6 or 8
     * leaves the previous text in place.
     */
    public static class AjudaBusca extends DialogFragment {
        public static String texto;
        public static AjudaBusca newInstance(int solicitante){
            AjudaBusca ajuda = new AjudaBusca();
            ajuda.setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Dialog);
            if (solicitante == 1) {
                texto = "Escolha uma das seguintes opções de busca:\n- Selecione Ano Letivo, Diretoria, Escola, Tipo de" +
                        " Ensino e Turma;\n- Selecione Ano Letivo, Diretoria e Escola e digite o Nome do Aluno;\n- Selecione Ano" +
                        " Letivo, Diretoria e Escola e digite o nome da mãe do aluno;\n- Digite o CPF do aluno;\n" +
                        "- Digite o RA do aluno com digito e UF.";
            }else if (solicitante == 6) {
                texto = "Para buscar o horário de aula, você pode informar o CPF do professor e escola ou escola, tipo de ensino e turma";
            }else if (solicitante == 8) {
                texto = "Para buscar ocorrências você deve informar o campo Ano Letivo e ao menos um dos campos a seguir: Nome do Aluno ou RA do Aluno.";
            }
            return ajuda;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Makes the window background transparent and pins the dialog to the top right at full
            // width. It also clears the dim-behind flag so the form stays fully visible under the
            // popover.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.TOP | Gravity.RIGHT;
            wlp.width =  WindowManager.LayoutParams.MATCH_PARENT;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);

            View v = inflater.inflate(R.layout.popover_layout, container, false);
            TextView comentario = (TextView) v.findViewById(R.id.comentario);
            comentario.setText(texto);

            // Any tap on the popover root dismisses it; there is no separate close button.
            v.findViewById(R.id.popup_root).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AjudaBusca.this.dismiss();
                }
            });
            return v;
        }
    }
}
