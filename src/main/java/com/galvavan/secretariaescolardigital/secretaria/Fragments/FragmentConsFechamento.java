/*
 * Shows a read-only grade-closing table for one class: a fixed left column with each student's
 * call number, name and status, and a grid of five grade columns that scrolls horizontally.
 * onCreateView picks the tablet or phone layout, restores the student list and class from the
 * arguments or from saved state, and fills the header labels. constroeNome builds the name column
 * and then calls constroeFechamento, which builds the grid. Both columns iterate the same list in
 * the same order, so row i lines up on both sides. Their two vertical scrollers share position
 * through onScrollChanged.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.ScrollViewListener;
import com.galvavan.secretariaescolardigital.secretaria.Models.Bimestre;
import com.galvavan.secretariaescolardigital.secretaria.Models.Fechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.ObservableScrollView;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

import java.util.ArrayList;

/**
 * Implements ScrollViewListener so that both vertical scrollers report their movement to this
 * fragment.
 */
public class FragmentConsFechamento extends Fragment implements ScrollViewListener{
    private LinearLayout layoutmain;
    private Activity activity;
    /**
     * One entry per student row, read in onCreateView before any table is built. Index i selects
     * the same student in the name column and in the grid.
     */
    private ArrayList<Fechamento> arrayfechamento;
    /**
     * Containers found in the inflated layout. They must be assigned before constroeNome runs,
     * because both builders add their views into them.
     */
    private LinearLayout layoutraizfechamento, layoutraizaluno;
    /**
     * scroll holds the name column and scrollaula holds the grade rows. onScrollChanged tells them
     * apart by reference.
     */
    private ObservableScrollView scroll, scrollaula;
    private Turma t;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached so the later builders can create views with this context.
        activity = getActivity();
        // The tablet layout has five header fields to fill, while the phone branch below fills
        // only school and discipline.
        if(TipoDevice.isTablet(getActivity())){
            layoutmain = (LinearLayout) inflater.inflate(R.layout.fragmentcadfechamentotablet,null);
        }else{
            layoutmain = (LinearLayout) inflater.inflate(R.layout.fragmentcadfechamentosmartphone,null);
        }


        // A null bundle means a first creation, so data comes from the arguments. Otherwise it
        // comes from the same keys that onSaveInstanceState writes. Either source must hold a
        // Turma, since t is dereferenced right after.
        if(savedInstanceState==null) {
            // Unchecked cast: the caller must store an ArrayList of Fechamento under this key.
            arrayfechamento = (ArrayList<Fechamento>) getArguments().getSerializable("ArrayFechamento");
            t = (Turma) getArguments().getSerializable("Turma");
        }else{
            arrayfechamento = (ArrayList<Fechamento>) savedInstanceState.getSerializable("ArrayFechamento");
            t = (Turma) savedInstanceState.getSerializable("Turma");
        }

        ((TextView)layoutmain.findViewById(R.id.texttopo)).setText("Fechamento - Consultar");

        if(TipoDevice.isTablet(getActivity())){
            TextView txescola = (TextView)layoutmain.findViewById(R.id.txescola);
            txescola.setText(t.getEscola());
            txescola.setSingleLine(true);
            txescola.setEllipsize(TextUtils.TruncateAt.END);

            TextView txturma = (TextView)layoutmain.findViewById(R.id.txturma);
            txturma.setText(t.getTurma());
            txturma.setSingleLine(true);
            txturma.setEllipsize(TextUtils.TruncateAt.END);

            TextView txtipoensino = (TextView)layoutmain.findViewById(R.id.txtipoensino);
            txtipoensino.setText(t.getTipoensino());
            txtipoensino.setSingleLine(true);
            txtipoensino.setEllipsize(TextUtils.TruncateAt.END);

            TextView txdiretoria = (TextView)layoutmain.findViewById(R.id.txdiretoria);
            txdiretoria.setText(t.getDiretoria());
            txdiretoria.setSingleLine(true);
            txdiretoria.setEllipsize(TextUtils.TruncateAt.END);

            TextView txdiscplina = (TextView)layoutmain.findViewById(R.id.txdisciplina);
            txdiscplina.setText(t.getDisciplina());
            txdiscplina.setSingleLine(true);
            txdiscplina.setEllipsize(TextUtils.TruncateAt.END);
        }else{
            TextView txescola = (TextView)layoutmain.findViewById(R.id.txescola);
            txescola.setText(t.getEscola());
            txescola.setSingleLine(true);
            txescola.setEllipsize(TextUtils.TruncateAt.END);

            TextView txdiscplina = (TextView)layoutmain.findViewById(R.id.txdisciplina);
            txdiscplina.setText(t.getDisciplina());
            txdiscplina.setSingleLine(true);
            txdiscplina.setEllipsize(TextUtils.TruncateAt.END);
        }

        // The grid container comes from R.id.layraizaula.
        layoutraizaluno = (LinearLayout) layoutmain.findViewById(R.id.layraizaluno);
        layoutraizfechamento = (LinearLayout) layoutmain.findViewById(R.id.layraizaula);
        // Builds both the name column and, through its last call, the grade grid.
        constroeNome();

        return layoutmain;
    }

    public void constroeNome(){
        // The header height uses heightedityear, the same dimension as the grade headers, so both
        // header rows have equal height.
        layoutraizaluno.addView(getTituloFechamento("Nome",(int)getResources().getDimension(R.dimen.larguranomeconsavaliacao),(int)getResources().getDimension(R.dimen.heightedityear)));

        // TableLayout extends LinearLayout and stacks its children vertically, giving one row per
        // student.
        LinearLayout layoutnome = new TableLayout(activity);
        for (int i = 0; i < arrayfechamento.size(); i++) {
            LinearLayout colunanome = new LinearLayout(activity);
            colunanome.setOrientation(LinearLayout.VERTICAL);
            // Row height comes from height_coluna_fechamento, the same dimension used for every
            // grade cell, so the left and right rows stay the same height.
            colunanome.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.height_coluna_fechamento)));
            colunanome.setGravity(Gravity.CENTER_VERTICAL);
            // Alternating stripes: index 0 is light blue, index 1 white, index 2 light blue again.
            // The grid applies the same rule, so each student's row has one color across both
            // sides.
            if (i % 2 == 0) {
                colunanome.setBackgroundColor(Color.parseColor("#ecf4fe"));
            } else {
                colunanome.setBackgroundColor(Color.WHITE);
            }

            TextView txaluno = new TextView(activity);
            txaluno.setPadding(10, 0, 0, 0);
            // The name is held to one line, while the status line below has no line limit.
            txaluno.setLines(1);
            txaluno.setEllipsize(TextUtils.TruncateAt.END);
            txaluno.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextedit));
            // Text is the call number, " - ", then the name; for example, call number 7 gives "7 -
            // " followed by the name.
            txaluno.setText(arrayfechamento.get(i).getAluno().getNumerochamada() + " - " + arrayfechamento.get(i).getAluno().getNome());

            TextView txsituacao = new TextView(activity);
            txsituacao.setPadding(10, 0, 0, 0);
            txsituacao.setEllipsize(TextUtils.TruncateAt.END);
            txsituacao.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity().getResources().getDimension(R.dimen.fontsizetextedit));
            txsituacao.setText(arrayfechamento.get(i).getAluno().getStatus());

            colunanome.addView(txaluno);
            colunanome.addView(txsituacao);
            layoutnome.addView(colunanome);
        }

        scroll = new ObservableScrollView(activity);
        scroll.setScrollViewListener(this);
        scroll.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        // Turns off the scroll-container flag for this ScrollView.
        scroll.setScrollContainer(false);
        scroll.addView(layoutnome);
        layoutraizaluno.addView(scroll);

        // Called last, so that scroll already exists when the grid's scroller can report movement
        // to onScrollChanged.
        constroeFechamento();
    }

    /**
     * Nesting is HorizontalScrollView, then a vertical layout holding the title row and the
     * vertical scroller with the rows. A horizontal swipe moves titles and cells together. A
     * vertical swipe moves only the rows, so the titles stay in place.
     */
    public void constroeFechamento(){
        scrollaula = new ObservableScrollView(activity);
        scrollaula.setScrollContainer(false);
        scrollaula.setScrollViewListener(this);

        LinearLayout layoutfechamentoscrollh= new LinearLayout(activity);
        layoutfechamentoscrollh.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layouttitulofechamento = new LinearLayout(activity);
        layouttitulofechamento.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout layoutfechamento = new LinearLayout(activity);
        layoutfechamento.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView scrollh = new HorizontalScrollView(activity);

        // Each title is widht_coluna_fechamento wide, the same width as the cells below, so every
        // title sits over its column.
        layouttitulofechamento.addView(getTituloFechamento("1º Bimestre", (int) getResources().getDimension(R.dimen.widht_coluna_fechamento), (int) getResources().getDimension(R.dimen.heightedityear)));
        layouttitulofechamento.addView(getTituloFechamento("2º Bimestre", (int) getResources().getDimension(R.dimen.widht_coluna_fechamento), (int) getResources().getDimension(R.dimen.heightedityear)));
        layouttitulofechamento.addView(getTituloFechamento("3º Bimestre", (int) getResources().getDimension(R.dimen.widht_coluna_fechamento), (int) getResources().getDimension(R.dimen.heightedityear)));
        layouttitulofechamento.addView(getTituloFechamento("4º Bimestre", (int) getResources().getDimension(R.dimen.widht_coluna_fechamento), (int) getResources().getDimension(R.dimen.heightedityear)));
        layouttitulofechamento.addView(getTituloFechamento("Final", (int) getResources().getDimension(R.dimen.widht_coluna_fechamento), (int) getResources().getDimension(R.dimen.heightedityear)));
        layoutfechamentoscrollh.addView(layouttitulofechamento);

        LinearLayout layoutbimestres = new LinearLayout(activity);
        layoutbimestres.setOrientation(LinearLayout.HORIZONTAL);
        for(int i =0;i<arrayfechamento.size();i++){
            // One Fechamento gives one horizontal row of five cells.
            Fechamento fechamento = arrayfechamento.get(i);
            LinearLayout colunabimestres = new LinearLayout(activity);
            colunabimestres.setGravity(Gravity.CENTER);
            colunabimestres.setOrientation(LinearLayout.HORIZONTAL);
            if (i % 2 == 0) {
                colunabimestres.setBackgroundColor(Color.parseColor("#ecf4fe"));
            } else {
                colunabimestres.setBackgroundColor(Color.WHITE);
            }

            // Four bimesters plus the final grade, matched by bimester id
            for(int j=1;j<=5;j++){

                LinearLayout colunabimestre = new LinearLayout(activity);
                colunabimestre.setGravity(Gravity.CENTER);
                // Fixed cell size keeps the columns aligned from row to row, whatever the grade
                // text.
                colunabimestre.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.widht_coluna_fechamento),(int) getResources().getDimension(R.dimen.height_coluna_fechamento)));
                // "-" stays visible when the student has no bimester whose id matches the column.
                TextView txmes = getTextFechamento("-");
                txmes.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.fontsizetextedit));

                // Linear scan of the student's bimesters. If two share an id, the later one wins.
                // For example, ids 1 and 2 fill the first two columns, and columns 3, 4 and Final
                // keep "-". Id 5 goes to the Final column.
                for(int k=0;k<fechamento.getArrayBimestreSize();k++){
                    Bimestre b = fechamento.getBimestre(k);
                    if(b.getId()==j){
                        txmes.setText(b.getNota());
                    }
                }

                colunabimestre.addView(txmes);
                colunabimestres.addView(colunabimestre);
            }
            layoutfechamento.addView(colunabimestres);
        }

        // Rows go inside the vertical scroller, which sits under the title row inside the
        // horizontal scroller.
        scrollaula.addView(layoutfechamento);
        layoutfechamentoscrollh.addView(scrollaula);
        scrollh.addView(layoutfechamentoscrollh);
        layoutraizfechamento.addView(scrollh);
    }

    /**
     * Builds a header cell: white centered text on the row_border drawable, sized in pixels by the
     * given width and height, wrapped in a centered vertical layout.
     */
    public LinearLayout getTituloFechamento(String titulo,int widht,int height){
        LinearLayout layouttitulo = new LinearLayout(activity);
        layouttitulo.setOrientation(LinearLayout.VERTICAL);
        layouttitulo.setGravity(Gravity.CENTER);

        TextView txtitulo = new TextView(activity);
        txtitulo.setGravity(Gravity.CENTER);
        txtitulo.setWidth(widht);
        txtitulo.setHeight(height);
        txtitulo.setText(titulo);
        // Header font size comes from fontsizetextview and is truncated to whole pixels.
        txtitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getActivity().getResources().getDimension(R.dimen.fontsizetextview));
        txtitulo.setTextColor(Color.parseColor("#FFFFFF"));
        txtitulo.setBackgroundResource(R.drawable.row_border);
        layouttitulo.addView(txtitulo);

        return layouttitulo;
    }

    /**
     * Builds a centered, single-line grade cell that ends with an ellipsis when the text is too
     * long.
     */
    public TextView getTextFechamento(String texto){
        TextView tx = new TextView(activity);
        tx.setText(texto);
        tx.setSingleLine(true);
        tx.setEllipsize(TextUtils.TruncateAt.END);
        tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.fontsizetextedit));
        tx.setGravity(Gravity.CENTER);
        return tx;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass state is saved first, then the two keys that onCreateView reads back.
        super.onSaveInstanceState(outState);
        // Written also while another screen covers this one, since onCreateView reads both keys
        // whenever it gets a saved state.
        outState.putSerializable("ArrayFechamento",arrayfechamento);
        outState.putSerializable("Turma",t);
    }

    // Keeps the name column and the grade columns scrolled together
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Copies the position to the other scroller. The echo stops there, because View.scrollTo
        // reports no change when the target already sits at (x, y).
        if (scrollView == scroll) {
            scrollaula.scrollTo(x, y);
        } else if (scrollView == scrollaula) {
            scroll.scrollTo(x, y);
        }
    }
}
