/*
 * Shows the weekly lesson timetable stored in a GradeAula passed in the fragment arguments,
 * together with the Turma and an optional name. onCreateView inflates a tablet or phone layout and
 * fills its header. It then appends to the llcorpo container, for each weekday that has lessons, a
 * day header followed by one row and one grey separator per lesson. Whether the name argument is
 * present decides both which header rows are shown and whether each lesson row also shows its
 * Turma line. The action bar title set on creation is reset to "Home" in onDestroyView.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.Models.GradeAula;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterHorarioAulas;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

import java.util.ArrayList;

public class FragmentHorarioAula extends Fragment {

    private ArrayList<String> arraydia;
    private AdapterHorarioAulas adapterHorarioAulas;
    private ArrayList<Aula> arrayaula;
    private Activity activity;
    private ActionBar actionBar;
    private TextView tvNome, tvEscola, tvTurma, tvTipo;
    private LinearLayout layAluno, layTurmaTipo;
    private String nome;
    /**
     * Read from the arguments on every onCreateView; supplies the header texts, and its escola
     * text is shown in every case.
     */
    private Turma turma;
    /**
     * Source of the timetable: a list of days (getSemana), each with a list of lessons (getAula).
     */
    private GradeAula gradeaula;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Inicializando e recuperando dados
         */
        LinearLayout layout;
        activity = getActivity();
        setRetainInstance(true);
        // The hosting activity must have an action bar, since the title is set on it here and
        // again in onDestroyView.
        actionBar = activity.getActionBar();
        actionBar.setTitle("Horário de Aula");

        //recuperando
        turma = (Turma) getArguments().getSerializable("Turma");
        gradeaula = (GradeAula) getArguments().getSerializable("GradeAula");
        nome = getArguments().getString("nome");

        // Both layouts must define the same ids (tvNome, tvEscola, tvTurma, tvTipo, layAluno,
        // layTurmaTipo, llcorpo) so the lookups below work on either device type.
        if (TipoDevice.isTablet(activity)) {
            layout = (LinearLayout) inflater.inflate(R.layout.fragmenthorario, null);
        } else {
            layout = (LinearLayout) inflater.inflate(R.layout.fragmenthorario_smart, null);
        }

        tvNome = (TextView) layout.findViewById(R.id.tvNome);
        tvEscola = (TextView) layout.findViewById(R.id.tvEscola);
        tvTurma = (TextView) layout.findViewById(R.id.tvTurma);
        tvTipo = (TextView) layout.findViewById(R.id.tvTipo);
        layAluno = (LinearLayout) layout.findViewById(R.id.layAluno);
        layTurmaTipo = (LinearLayout) layout.findViewById(R.id.layTurmaTipo);

        // Without a name the name, class and teaching type rows are hidden and only the school
        // line stays visible.
        if (nome == null) {
            layAluno.setVisibility(View.GONE);
            layTurmaTipo.setVisibility(View.GONE);
        } else {
            tvNome.setText(nome);
            tvTurma.setText(turma.getTurma());
            tvTipo.setText(turma.getTipoensino());
        }
        tvEscola.setText(turma.getEscola());

        /**
         * Inicializando o conteudo
         */
        LinearLayout corpo = (LinearLayout) layout.findViewById(R.id.llcorpo);
        ListView listaula = new ListView(activity);

        //percorrendo os elementos
        for (int i = 0; i < gradeaula.getArraySemanaSize(); i++) {
            // A day with zero lessons adds nothing, not even its header.
            if (gradeaula.getSemana(i).getArrayAulaSize() == 0) {

            } else {
                //construindo layout dia
                LinearLayout layoutdia = new LinearLayout(activity);
                layoutdia.setOrientation(LinearLayout.VERTICAL);
                layoutdia.setBackgroundColor(getActivity().getResources().getColor(R.color.cinza_escuro_color));
                TextView txdia = new TextView(activity);
                txdia.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.fontsizetextview));
                txdia.setTextColor(getActivity().getResources().getColor(R.color.default_color));
                txdia.setText(gradeaula.getSemana(i).getDia());
                txdia.setPadding(10, 10, 0, 10);
                layoutdia.addView(txdia);

                //aplicando a view
                corpo.addView(layoutdia);

                for (int j = 0; j < gradeaula.getSemana(i).getArrayAulaSize(); j++) {

                    // Has no children, so with 1px top padding it draws a 1px dark grey line below
                    // each lesson row; a vertical LinearLayout gives it full width by default.
                    LinearLayout margem_cinza = new LinearLayout(activity);
                    margem_cinza.setOrientation(LinearLayout.HORIZONTAL);
                    margem_cinza.setBackgroundColor(getActivity().getResources().getColor(R.color.cinza_escuro_color));
                    margem_cinza.setPadding(0, 1, 0, 0);

                    /**
                     * Criando e montando as layout aula e parte interna
                     */
                    //preenchendo o layout aula
                    LinearLayout layoutaula = new LinearLayout(activity);
                    layoutaula.setOrientation(LinearLayout.HORIZONTAL);
                    layoutaula.setPadding(0, 25, 0, 25);
                    // Alternates the row background: lessons 0, 2, 4 of a day use selector3 and
                    // lessons 1, 3 use selector2, restarting for each day.
                    if (j % 2 == 0) {
                        layoutaula.setBackgroundResource(R.drawable.list_item_selector3);
                    } else {
                        layoutaula.setBackgroundResource(R.drawable.list_item_selector2);
                    }

                    //construindo layout do horario
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 4);
                    LinearLayout layouthorario = new LinearLayout(activity);
                    layouthorario.setLayoutParams(params);
                    layouthorario.setGravity(Gravity.CENTER);
                    layouthorario.setOrientation(LinearLayout.VERTICAL);

                    //construindo layout para professor e disciplina
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    LinearLayout layoutinf = new LinearLayout(activity);
                    layoutinf.setLayoutParams(params1);
                    layoutinf.setOrientation(LinearLayout.VERTICAL);

                    //adicionando o horario
                    TextView txhorario = new TextView(activity);
                    txhorario.setText(gradeaula.getSemana(i).getAula(j).getHorario());
                    txhorario.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.fontsizetextview));
                    txhorario.setGravity(Gravity.CENTER);
                    txhorario.setTypeface(null, Typeface.BOLD);
                    layouthorario.addView(txhorario);

                    /**
                     * Preenchendo as informações que serão adicionadas no layout inf
                     */

                    if (nome == null) {
                        TextView txturma = new TextView(activity);
                        txturma.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.fontsizetextview));
                        txturma.setPadding(20, 10, 10, 0);
                        txturma.setText(gradeaula.getSemana(i).getAula(j).getTurma());
                        txturma.setTypeface(null, Typeface.BOLD);
                        layoutinf.addView(txturma);

                        TextView txdisciplina = new TextView(activity);
                        txdisciplina.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.fontsizetextview));
                        txdisciplina.setPadding(20, 10, 10, 0);
                        txdisciplina.setText(gradeaula.getSemana(i).getAula(j).getDisciplina());
                        layoutinf.addView(txdisciplina);

                    } else {
                        TextView txdisciplina = new TextView(activity);
                        txdisciplina.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.fontsizetextview));
                        txdisciplina.setPadding(20, 10, 10, 0);
                        txdisciplina.setText(gradeaula.getSemana(i).getAula(j).getDisciplina());
                        txdisciplina.setTypeface(null, Typeface.BOLD);
                        layoutinf.addView(txdisciplina);
                    }
                    //nome professor
                    TextView txprofessor = new TextView(activity);
                    // The teacher line uses the smaller fontsizetextedit size and bottom padding,
                    // closing the info block.
                    txprofessor.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.fontsizetextedit));
                    txprofessor.setPadding(20, 10, 10, 10);
                    txprofessor.setText(gradeaula.getSemana(i).getAula(j).getProfessor());
                    layoutinf.addView(txprofessor);

                    //adicionando horario
                    layoutaula.addView(layouthorario);

                    //adicionando informaçoes do layoutaula
                    layoutaula.addView(layoutinf);

                    //aplicando ao corpo
                    corpo.addView(layoutaula);

                    //adicionando a margem
                    corpo.addView(margem_cinza);
                }
            }
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the title overwritten in onCreateView once this view is torn down.
        actionBar.setTitle("Home");
    }
}
