/*
 * Builds a results screen for one class and one assessment: a fixed column of student names on the
 * left and, on the right, a sideways-scrolling grid with each student's grades and a chart icon.
 * All inputs come from the fragment arguments, which onCreateView reads before any view is built.
 * onCreateView then calls constroeNotas last, because that method needs contexto, layoutraizaula
 * and mediasala to be set already. Two ObservableScrollView instances report to this fragment,
 * which copies each one's scroll position onto the other so that name rows and grade rows stay
 * lined up. A button placed in the activity's action bar opens the activity selection dialog, and
 * onDestroyView removes it again.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.ScrollViewListener;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Periodo;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioAlunoAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSelecaoAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.GraficoConsAvaliacaoListener;
import com.galvavan.secretariaescolardigital.secretaria.Utils.ObservableScrollView;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

import java.util.ArrayList;

public class FragmentConsAvaliacao extends Fragment implements ScrollViewListener {
    /**
     * Static, so it is shared by every instance of this fragment; it is set in onCreateView and
     * used in onDestroyView to clear the custom view.
     */
    private static ActionBar actionBar;
    /**
     * Vertical scroller for the name column; onScrollChanged tells it apart from scrollnotas by
     * reference identity.
     */
    private ObservableScrollView scroll;
    /**
     * Vertical scroller for the grade rows; it is assigned in constroeNotas, not in onCreateView.
     */
    private ObservableScrollView scrollnotas;
    private LinearLayout tablenotas;
    private RepositorioAlunoAvaliacao repalunoavaliacao;
    private LinearLayout layoutraizaula;
    private Context contexto;
    private ArrayList<Periodo> periodos;
    /**
     * Selected period and activity positions start at 0 and change only through the setters below;
     * onSaveInstanceState writes them out.
     */
    private int selperiodoposition = 0;
    private int selatividadeposition = 0;
    private Turma t;
    /**
     * Class average taken from the arguments and passed unchanged to every chart click listener.
     */
    private String mediasala;

    /**
     * Reads "Turma", "Calendario", "repAlunoAvaliacao" and "mediaSala" from the arguments, picks a
     * tablet or phone layout, fills the header, builds the name column, and then hands over to
     * constroeNotas for the grades.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contexto = getActivity();
        // Keeps this instance and its fields across activity recreation, but the views are still
        // rebuilt here each time onCreateView runs.
        setRetainInstance(true);
        t = (Turma) getArguments().getSerializable("Turma");
        periodos = (ArrayList<Periodo>) getArguments().getSerializable("Calendario");
        repalunoavaliacao = (RepositorioAlunoAvaliacao) getArguments().getSerializable("repAlunoAvaliacao");
        mediasala = getArguments().getString("mediaSala");
        // One params object, wrap content with zero margins, shared by both root containers below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        LinearLayout layoutmain;
        // Both layout resources must define layraizaluno, layraizaula and the six header TextView
        // ids, because the code below looks them up without checking the result.
        if (TipoDevice.isTablet(getActivity())) {
            layoutmain = (LinearLayout) inflater.inflate(R.layout.fragmentconsavaliacaotablet, null);
        } else {
            layoutmain = (LinearLayout) inflater.inflate(R.layout.fragmentconsavaliacaosmart, null);
        }
        LinearLayout layoutraizaluno = (LinearLayout) layoutmain.findViewById(R.id.layraizaluno);
        layoutraizaula = (LinearLayout) layoutmain.findViewById(R.id.layraizaula);
        layoutraizaluno.setLayoutParams(params);
        layoutraizaula.setLayoutParams(params);
        LinearLayout layoutactionbar = new LinearLayout(contexto);
        Button btalertparavaliacao = new Button(contexto);
        btalertparavaliacao.setText("Alterar Atividade");
        btalertparavaliacao.setBackgroundColor(Color.parseColor("#000000"));
        btalertparavaliacao.setTextColor(Color.parseColor("#ffffff"));
        layoutactionbar.addView(btalertparavaliacao);
        // The hosting activity must provide an action bar, since the custom view and display flags
        // are set on it directly.
        actionBar = getActivity().getActionBar();
        actionBar.setCustomView(layoutactionbar);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        // Each click builds a new selection dialog, passing the class, the "AnoLetivo" argument
        // (Bundle.getInt gives 0 if the key is absent) and the fixed value 1.
        btalertparavaliacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertSelecaoAvaliacao alertselecaoavaliacao = new AlertSelecaoAvaliacao();
                alertselecaoavaliacao.constroeSelecaoAvaliacao(getActivity(), t, getArguments().getInt("AnoLetivo"),
                        1).show();
            }
        });
        // Both branches fill the same six header fields in the same way: class data from t, plus
        // the activity description from the arguments, each kept to one line and cut with an
        // ellipsis at the end.
        if (TipoDevice.isTablet(getActivity())) {
            TextView txescola = (TextView) layoutmain.findViewById(R.id.txescola);
            txescola.setText(t.getEscola());
            txescola.setSingleLine(true);
            txescola.setEllipsize(TextUtils.TruncateAt.END);
            TextView txturma = (TextView) layoutmain.findViewById(R.id.txturma);
            txturma.setText(t.getTurma());
            txturma.setSingleLine(true);
            txturma.setEllipsize(TextUtils.TruncateAt.END);
            TextView txtipoensino = (TextView) layoutmain.findViewById(R.id.txtipoensino);
            txtipoensino.setText(t.getTipoensino());
            txtipoensino.setSingleLine(true);
            txtipoensino.setEllipsize(TextUtils.TruncateAt.END);
            TextView txdiretoria = (TextView) layoutmain.findViewById(R.id.txdiretoria);
            txdiretoria.setText(t.getDiretoria());
            txdiretoria.setSingleLine(true);
            txdiretoria.setEllipsize(TextUtils.TruncateAt.END);
            TextView txdiscplina = (TextView) layoutmain.findViewById(R.id.txdisciplina);
            txdiscplina.setText(t.getDisciplina());
            txdiscplina.setSingleLine(true);
            txdiscplina.setEllipsize(TextUtils.TruncateAt.END);
            TextView txatividade = (TextView) layoutmain.findViewById(R.id.txatividade);
            txatividade.setText(getArguments().getString("DescricaoAtividade"));
            txatividade.setSingleLine(true);
            txatividade.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            TextView txescola = (TextView) layoutmain.findViewById(R.id.txescola);
            txescola.setText(t.getEscola());
            txescola.setSingleLine(true);
            txescola.setEllipsize(TextUtils.TruncateAt.END);
            TextView txturma = (TextView) layoutmain.findViewById(R.id.txturma);
            txturma.setText(t.getTurma());
            txturma.setSingleLine(true);
            txturma.setEllipsize(TextUtils.TruncateAt.END);
            TextView txtipoensino = (TextView) layoutmain.findViewById(R.id.txtipoensino);
            txtipoensino.setText(t.getTipoensino());
            txtipoensino.setSingleLine(true);
            txtipoensino.setEllipsize(TextUtils.TruncateAt.END);
            TextView txdiretoria = (TextView) layoutmain.findViewById(R.id.txdiretoria);
            txdiretoria.setText(t.getDiretoria());
            txdiretoria.setSingleLine(true);
            txdiretoria.setEllipsize(TextUtils.TruncateAt.END);
            TextView txdiscplina = (TextView) layoutmain.findViewById(R.id.txdisciplina);
            txdiscplina.setText(t.getDisciplina());
            txdiscplina.setSingleLine(true);
            txdiscplina.setEllipsize(TextUtils.TruncateAt.END);
            TextView txatividade = (TextView) layoutmain.findViewById(R.id.txatividade);
            txatividade.setText(getArguments().getString("DescricaoAtividade"));
            txatividade.setSingleLine(true);
            txatividade.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The listener is registered here so that scrolling the names drives scrollnotas through
        // onScrollChanged.
        scroll = new ObservableScrollView(contexto);
        scroll.setScrollViewListener(this);
        // Student rows go into tablenome inside the scroller, while the "Nome" header goes into a
        // separate table outside it, so the header stays fixed while the rows scroll.
        TableLayout tablenome = new TableLayout(contexto);
        scroll.addView(tablenome);
        TableLayout tbtitulonome = new TableLayout(contexto);
        TableRow linhatitulo = new TableRow(contexto);
        linhatitulo.setGravity(Gravity.CENTER);
        TextView titulonome = new TextView(contexto);
        titulonome.setGravity(Gravity.CENTER);
        // Header height uses heightedityear, the same dimension as the "Nota" header in
        // constroeNotas, so the two header rows line up.
        titulonome.setHeight((int) getResources().getDimension(R.dimen.heightedityear));
        titulonome.setText("Nome");
        titulonome.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity().getResources().getDimension(R.dimen.fontsizetextview));
        titulonome.setTextColor(Color.parseColor("#FFFFFF"));
        titulonome.setWidth((int) getResources().getDimension(R.dimen.larguranomeconsavaliacao));
        titulonome.setBackgroundResource(R.drawable.row_border);
        linhatitulo.addView(titulonome);
        tbtitulonome.addView(linhatitulo);
        layoutraizaluno.addView(tbtitulonome);
        //Constroe coluna de nome com nomes dos alunos
        for (int cont = 0; cont < repalunoavaliacao.getAlunoAvaliacaoSize(); cont++) {
            LinearLayout colunanome = new LinearLayout(contexto);
            // Each name row is heightedityear tall, the same as each grade row in constroeNotas;
            // equal heights are what keep the rows aligned when scroll positions are copied.
            colunanome.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.heightedityear)));
            colunanome.setGravity(Gravity.CENTER_VERTICAL);
            colunanome.setTag(repalunoavaliacao.getAlunoAvaliacao(cont).getAluno());
            colunanome.setTag(repalunoavaliacao.getAlunoAvaliacao(cont).getAluno());
            TextView aluno = new TextView(contexto);
            aluno.setGravity(Gravity.CENTER_VERTICAL);
            aluno.setGravity(Gravity.CENTER_VERTICAL);
            aluno.setWidth((int) getResources().getDimension(R.dimen.larguranomeconsavaliacao));
            aluno.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity().getResources().getDimension(R.dimen.fontsizetextedit));
            aluno.setPadding(10, 0, 0, 0);
            aluno.setText(repalunoavaliacao.getAlunoAvaliacao(cont).getAluno().getNome());
            // A fixed two lines, so a long name wraps instead of changing the row height.
            aluno.setLines(2);
            // Striping follows the student index: index 0 gets row_border3 and index 1 gets
            // row_border2. constroeNotas uses the same rule so the stripes match across both
            // sides.
            if (cont % 2 == 0) {
                colunanome.setBackgroundResource(R.drawable.row_border3);
            } else {
                colunanome.setBackgroundResource(R.drawable.row_border2);

            }
            colunanome.addView(aluno);
            tablenome.addView(colunanome);
        }
        // The scroller is added after the header table, so it sits below it in layoutraizaluno.
        layoutraizaluno.addView(scroll);
        constroeNotas(repalunoavaliacao);
        return layoutmain;
    }

    /**
     * Builds the right-hand grid. A header row holds "Nota" and "Gráfico" cells, and below it each
     * student gets one horizontal row: one TextView per avaliação in that student's period, then a
     * clickable chart icon. The rows sit in scrollnotas, which together with the header sits in a
     * HorizontalScrollView, so wide rows scroll sideways while vertical scrolling stays tied to
     * the name column. Each call assigns new scrollnotas and tablenotas objects and adds another
     * grid to layoutraizaula.
     */
    @SuppressWarnings("deprecation")
    public void constroeNotas(RepositorioAlunoAvaliacao repalunoavaliacao) {
        //Constroe coluna de notas com notas dos periodos dos alunos
        LinearLayout layouttablenotas = new LinearLayout(contexto);
        layouttablenotas.setOrientation(LinearLayout.VERTICAL);
        scrollnotas = new ObservableScrollView(contexto);
        scrollnotas.setScrollViewListener(this);
        HorizontalScrollView scrollh = new HorizontalScrollView(contexto);
        LinearLayout tabletitulonotas = new LinearLayout(contexto);
        tabletitulonotas.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linhatitulonotas = new LinearLayout(contexto);
        // This LinearLayout keeps the default horizontal orientation, so the "Nota" cell and the
        // "Gráfico" cell added at the end of this block sit side by side, each widhtnota wide.
        linhatitulonotas.setGravity(Gravity.LEFT);
        TextView titulonotas = new TextView(contexto);
        titulonotas.setHeight((int) getResources().getDimension(R.dimen.heightedityear));
        titulonotas.setGravity(Gravity.CENTER);
        titulonotas.setText("Nota");
        titulonotas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity().getResources().getDimension(R.dimen.fontsizetextview));
        titulonotas.setTextColor(Color.parseColor("#FFFFFF"));
        titulonotas.setWidth((int) getResources().getDimension(R.dimen.widhtnota));
        titulonotas.setBackgroundResource(R.drawable.row_border);
        linhatitulonotas.addView(titulonotas);
        tabletitulonotas.addView(linhatitulonotas);
        layouttablenotas.addView(tabletitulonotas);
        // One child row per student, added in the same order as the name rows.
        tablenotas = new LinearLayout(contexto);
        tablenotas.setOrientation(LinearLayout.VERTICAL);
        TextView titulografico = new TextView(contexto);
        titulografico.setHeight((int) getResources().getDimension(R.dimen.heightedityear));
        titulografico.setGravity(Gravity.CENTER);
        titulografico.setText("Gráfico");
        titulografico.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity().getResources().getDimension(R.dimen.fontsizetextview));
        titulografico.setTextColor(Color.parseColor("#FFFFFF"));
        titulografico.setWidth((int) getResources().getDimension(R.dimen.widhtnota));
        titulografico.setBackgroundResource(R.drawable.row_border);
        linhatitulonotas.addView(titulografico);
        // Holds the last grade written in the inner loop, and that value is tagged onto the chart
        // icon. For a student with several avaliações the icon gets only the last grade. It is
        // reset for each student, so a student with none gets "-", which the chart reads as no grade.
        String strnota = null;
        for (int i = 0; i < repalunoavaliacao.getAlunoAvaliacaoSize(); i++) {
            // The reset happens before the inner loop, so a student whose period has no avaliações
            // keeps "-".
            strnota = "-";
            LinearLayout colunanota = new LinearLayout(contexto);
            colunanota.setGravity(Gravity.CENTER);
            // The row is twice widhtnota wide, matching the two header cells; for example, if
            // widhtnota resolves to 50px, the row is 100px wide and heightedityear tall, the same
            // height as a name row.
            colunanota.setLayoutParams(new LinearLayout.LayoutParams(((int) getResources().getDimension(R.dimen.widhtnota) * 2), (int) getResources().getDimension(R.dimen.heightedityear)));
            // One TextView per avaliação of the student's period; String.valueOf turns getNota
            // into the displayed text.
            for (int j = 0; j < repalunoavaliacao.getAlunoAvaliacao(i).getPeriodo().getAvaliacaoSize(); j++) {
                TextView txnota = new TextView(contexto);
                strnota = String.valueOf(repalunoavaliacao.getAlunoAvaliacao(i).getPeriodo().getAvaliacao(j).getNota());
                txnota.setText(strnota);
                txnota.setHeight((int) getActivity().getResources().getDimension(R.dimen.altura_coluna_aluno_aula));
                txnota.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity().getResources().getDimension(R.dimen.fontsizetextview));
                txnota.setWidth((int) getResources().getDimension(R.dimen.widhtnota));
                txnota.setGravity(Gravity.CENTER);
                // Same even/odd stripe rule as the name column. It is set inside the inner loop,
                // so a student with no avaliações gets no row background, although the icon cell
                // below is still striped.
                if (i % 2 == 0) {
                    colunanota.setBackgroundResource(R.drawable.row_border3);

                } else {
                    colunanota.setBackgroundResource(R.drawable.row_border2);
                }
                colunanota.addView(txnota);
            }
            // The icon cell has the same height and stripe as the row, so the chart column lines
            // up with the grade cells.
            LinearLayout layouticone = new LinearLayout(getActivity());
            layouticone.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.heightedityear)));
            layouticone.setGravity(Gravity.CENTER);
            if (i % 2 == 0) {
                layouticone.setBackgroundResource(R.drawable.row_border3);
            } else {
                layouticone.setBackgroundResource(R.drawable.row_border2);
            }
            ImageView imgrafico = new ImageView(contexto);
            imgrafico.setImageResource(R.drawable.grafico_ico);
            imgrafico.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.size_icon_grafico), (int)getResources().getDimension(R.dimen.size_icon_grafico)));
            // The tags are keyed by the R.string.aluno and R.string.nota resource ids and are read
            // straight back to build the listener, so the listener gets the student and the grade
            // string as they were when the row was built.
            imgrafico.setTag(R.string.aluno, repalunoavaliacao.getAlunoAvaliacao(i).getAluno());
            imgrafico.setTag(R.string.nota, strnota);

            layouticone.addView(imgrafico);
            // The listener is attached to the container rather than the image, so a tap anywhere
            // in the chart cell opens the chart for this student with mediasala.
            layouticone.setOnClickListener(new GraficoConsAvaliacaoListener(getActivity(), (Aluno)imgrafico.getTag(R.string.aluno)
                    , String.valueOf(imgrafico.getTag(R.string.nota)), mediasala));
            // The image gets the same stripe as its container, so its own background blends into
            // the row.
            if (i % 2 == 0) {
                imgrafico.setBackgroundResource(R.drawable.row_border3);

            } else {
                imgrafico.setBackgroundResource(R.drawable.row_border2);
            }
            colunanota.addView(layouticone);
            tablenotas.addView(colunanota);
        }
        // Nesting order: tablenotas goes inside scrollnotas, below the header in layouttablenotas,
        // and all of that goes inside the horizontal scroller, so the header moves sideways with
        // the grades but not up and down.
        scrollnotas.addView(tablenotas);
        layouttablenotas.addView(scrollnotas);
        scrollh.addView(layouttablenotas);
        layoutraizaula.addView(scrollh);
    }

    /**
     * The lookup expects this fragment to have been added under the tag "FragmentConsAvaliacao".
     * Positions are written under "selecaoPeriodo" and "selecaoAtividade" only while that fragment
     * is visible.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        //Salva as posições selecionadas quando o fragment está visível
        if (getFragmentManager().findFragmentByTag("FragmentConsAvaliacao").isVisible()) {
            savedInstanceState.putInt("selecaoPeriodo", getSelPeriodoSelectItemPosition());
            savedInstanceState.putInt("selecaoAtividade", getSelAtividadeSelectItemPosition());
        }
    }

    /**
     * Copies the moved view's x and y onto the other scroller, so dragging either column moves
     * both.
     */
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == scroll) {
            scrollnotas.scrollTo(x, y);
        } else if (scrollView == scrollnotas) {
            scroll.scrollTo(x, y);
        }
    }

    /**
     * Clears the custom view through the shared static action bar, so the "Alterar Atividade"
     * button does not stay on the next screen.
     */
    public void onDestroyView() {
        super.onDestroyView();
        //Remove o botão customizado da action bar
        actionBar.setCustomView(null);

    }

    /**
     * Plain field accessors; in this class, onSaveInstanceState is the only place that reads the
     * stored positions.
     */
    public void setSelPeriodoSelectItemPosition(int position) {
        selperiodoposition = position;
    }

    public int getSelPeriodoSelectItemPosition() {
        return selperiodoposition;
    }

    public void setSelAtividadeSelectItemPosition(int position) {
        selatividadeposition = position;
    }

    public int getSelAtividadeSelectItemPosition() {
        return selatividadeposition;
    }
}
