/*
 * Displays a monthly attendance grid for one class: a fixed column of student names on the left
 * and, on the right, one column per day of the month plus a total. All input comes from the
 * fragment arguments: the attendance repository, the last day of the month, the month number and
 * the class. onCreateView fills the header texts and the name column, then calls constroeMes,
 * which relies on contexto and layoutraizaula having been set first. Both vertical scroll views
 * report to onScrollChanged, which moves the other one to the same position so each name stays
 * level with its row.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.ScrollViewListener;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioAlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.ObservableScrollView;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

public class FragmentConsFrequenciaDia extends Fragment implements ScrollViewListener
{
    /**
     * Shared by onCreateView and constroeMes; index i means the same student in the name column
     * and in the day grid, which keeps the two halves in step.
     */
    private RepositorioAlunoPresenca repalunopresenca;
    /**
     * scroll holds the name table and scrolldia holds the day grid; onScrollChanged tells them
     * apart by reference, so both must stay assigned to the views actually on screen.
     */
    private ObservableScrollView scroll,scrolldia;
    /**
     * Set from the hosting activity in onCreateView; constroeMes reads it, so calling it before
     * onCreateView would fail.
     */
    private Context contexto;
    /**
     * Container on the right side whose content constroeMes replaces each time it runs.
     */
    private LinearLayout layoutraizaula;
    private TableLayout tabledia;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedinstance)
    {
        contexto = getActivity();
        // The arguments must carry this key with a RepositorioAlunoPresenca; a missing or other
        // value makes the cast or the size calls below fail.
        repalunopresenca = (RepositorioAlunoPresenca) getArguments().getSerializable("RepAlunoPresenca");
        // Keeps the fragment instance across configuration changes; onCreateView still runs again
        // and rebuilds every view from the arguments.
        setRetainInstance(true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,0);
        LinearLayout layoutmain;

        // Both layout files must define layraizaluno, layraizaula, txescola, txdisciplina and
        // txdetalhe, because they are looked up below whichever one is inflated.
        if(TipoDevice.isTablet(getActivity())) {
            layoutmain = (LinearLayout) inflater.inflate(R.layout.fragmentconsfrequenciatablet, null);
        }
        else {
            layoutmain = (LinearLayout) inflater.inflate(R.layout.fragmentconsfrequenciasmart, null);

        }

        LinearLayout layoutraizaluno = (LinearLayout) layoutmain.findViewById(R.id.layraizaluno);
        layoutraizaula           = (LinearLayout) layoutmain.findViewById(R.id.layraizaula);
        layoutraizaluno.setLayoutParams(params);
        layoutraizaula.setLayoutParams(params);

        // getInt yields 0 for a missing key: ultimodia 0 gives a grid with only the Total column,
        // and a mes outside 1 to 12 leaves stringMes empty.
        int ultimodia = getArguments().getInt("UltimoDia");
        int mes = getArguments().getInt("Mes");
        Turma t = (Turma) getArguments().getSerializable("Turma");

        String stringMes = "";
        // Turns the month number into its Portuguese name for the detail line, for example mes 3
        // becomes "Março".
        switch (mes)
        {
            case 1:
                stringMes = "Janeiro";
                break;
            case 2:
                stringMes = "Fevereiro";
                break;
            case 3:
                stringMes = "Março";
                break;
            case 4:
                stringMes = "Abril";
                break;
            case 5:
                stringMes = "Maio";
                break;
            case 6:
                stringMes = "Junho";
                break;
            case 7:
                stringMes = "Julho";
                break;
            case 8:
                stringMes = "Agosto";
                break;
            case 9:
                stringMes = "Setembro";
                break;
            case 10:
                stringMes = "Outubro";
                break;
            case 11:
                stringMes = "Novembro";
                break;
            case 12:
                stringMes = "Dezembro";
                break;
        }

        // The tablet layout shows five class fields, while the phone branch looks up only school
        // and subject; each is cut to one line with a trailing ellipsis.
        if(TipoDevice.isTablet(getActivity())) {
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
        }
        else {
            TextView txescola = (TextView) layoutmain.findViewById(R.id.txescola);
            txescola.setText(t.getEscola());
            txescola.setSingleLine(true);
            txescola.setEllipsize(TextUtils.TruncateAt.END);

            TextView txdiscplina = (TextView) layoutmain.findViewById(R.id.txdisciplina);
            txdiscplina.setText(t.getDisciplina());
            txdiscplina.setSingleLine(true);
            txdiscplina.setEllipsize(TextUtils.TruncateAt.END);

        }

        TextView txdetalhe = (TextView) layoutmain.findViewById(R.id.txdetalhe);
        txdetalhe.setText("Detalhes de frequência do mês: " + stringMes);


        TableLayout tablenome = new TableLayout(contexto);

        // The name table goes inside an observable scroll view so its vertical position can be
        // mirrored onto the day grid.
        scroll = new ObservableScrollView(contexto);
        scroll.setScrollViewListener(this);
        scroll.addView(tablenome);

        // The "Nome" header sits in its own table above the scroll view, so it stays visible while
        // the names scroll.
        TableLayout tbtitulonome = new TableLayout(contexto);
        TableRow linhatitulo = new TableRow(contexto);
        linhatitulo.setGravity(Gravity.CENTER);
        TextView titulonome = new TextView(contexto);
        titulonome.setGravity(Gravity.CENTER);
        titulonome.setHeight((int) getResources().getDimension(R.dimen.heightedityear));
        titulonome.setText("Nome");
        titulonome.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)getActivity().getResources().getDimension(R.dimen.fontsizetextview));
        titulonome.setTextColor(Color.parseColor("#FFFFFF"));
        titulonome.setWidth((int) getResources().getDimension(R.dimen.larguranomeconsfrequencia));
        titulonome.setBackgroundResource(R.drawable.row_border);
        linhatitulo.addView(titulonome);
        linhatitulo.setBackgroundResource(R.drawable.row_border);
        tbtitulonome.addView(linhatitulo);
        layoutraizaluno.addView(tbtitulonome);


        // One row per student, sized to heighttglido, the same height constroeMes gives each grid
        // cell, so a name lines up with its attendance row.
        for (int i = 0; i < repalunopresenca.repalunopresencasize(); i++)
        {
            LinearLayout colunanome = new LinearLayout(contexto);
            colunanome.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) getResources().getDimension(R.dimen.heighttglido)));
            colunanome.setGravity(Gravity.CENTER_VERTICAL);
            // The row is tagged with the student object from the repository.
            colunanome.setTag(repalunopresenca.getAlunoPresenca(i).getAluno());
            TextView aluno = new TextView(contexto);
            aluno.setHeight((int) getResources().getDimension(R.dimen.heighttglido));
            aluno.setPadding(10, 0, 0, 0);
            aluno.setLines(2);
            aluno.setEllipsize(TextUtils.TruncateAt.END);
            aluno.setWidth((int) getResources().getDimension(R.dimen.larguranomeconsfrequencia));
            aluno.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)getActivity().getResources().getDimension(R.dimen.fontsizetextedit));
            aluno.setGravity(Gravity.CENTER_VERTICAL);
            aluno.setText(repalunopresenca.getAlunoPresenca(i).getAluno().getNome());


            // Alternating backgrounds by index parity (even row_border3, odd row_border2); the day
            // grid uses the same rule so both halves stripe alike.
            if (i % 2 == 0)
                colunanome.setBackgroundResource(R.drawable.row_border3);

            else
                colunanome.setBackgroundResource(R.drawable.row_border2);


            colunanome.addView(aluno);

            tablenome.addView(colunanome);
        }
        // Added after the header table so the scrolling names appear below "Nome".
        layoutraizaluno.addView(scroll);

        // Called last, once contexto and layoutraizaula are set, to fill the right-hand side.
        constroeMes(ultimodia);
        return layoutmain;
    }

    /**
     * Builds the day header row and one grid row per student, wraps them for scrolling and puts
     * the result into layoutraizaula.
     */
    public void constroeMes(int ultimodia)
    {
        WindowManager wm = (WindowManager) contexto.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        LinearLayout layouttabledia = new LinearLayout(contexto);
        layouttabledia.setOrientation(LinearLayout.VERTICAL);
        scrolldia = new ObservableScrollView(contexto);
        scrolldia.setScrollViewListener(this);
        // The horizontal scroller wraps both the header and the vertical grid, so day headers
        // slide sideways with their cells, while only scrolldia scrolls vertically and the header
        // stays on top.
        HorizontalScrollView scrollh = new HorizontalScrollView(contexto);

        LinearLayout tabletitulodia = new LinearLayout(contexto);
        tabletitulodia.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout linhatitulodia = new LinearLayout(contexto);
        linhatitulodia.setGravity(Gravity.LEFT);

        // Headers read 1 to ultimodia; the tag under R.string.mes stores the zero-based index, so
        // day 1 is tagged 0.
        for (int i = 0; i < ultimodia; i++)
        {
            String dia = String.valueOf(i + 1);

            TextView titulodia = new TextView(contexto);
            titulodia.setHeight((int) getResources().getDimension(R.dimen.heightedityear));
            titulodia.setGravity(Gravity.CENTER);
            titulodia.setText(dia);
            titulodia.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)getActivity().getResources().getDimension(R.dimen.fontsizetextview));
            titulodia.setTextColor(Color.parseColor("#FFFFFF"));
            titulodia.setWidth((int) getResources().getDimension(R.dimen.widhtswaula));
            titulodia.setTag(R.string.mes, i);
            titulodia.setBackgroundResource(R.drawable.row_border);

            linhatitulodia.addView(titulodia);

            titulodia.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {

                }
            });
        }
        tabletitulodia.addView(linhatitulodia);

        // Total is appended to the same header row after the last day, above the per-student sum
        // column.
        TextView titulototal = new TextView(contexto);
        titulototal.setHeight((int) getResources().getDimension(R.dimen.heightedityear));
        titulototal.setGravity(Gravity.CENTER);
        titulototal.setText("Total");
        titulototal.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)getActivity().getResources().getDimension(R.dimen.fontsizetextview));
        titulototal.setTextColor(Color.parseColor("#FFFFFF"));
        titulototal.setWidth((int) getResources().getDimension(R.dimen.widhtswaula));
        titulototal.setBackgroundResource(R.drawable.row_border);
        linhatitulodia.addView(titulototal);
        layouttabledia.addView(tabletitulodia);

        tabledia = new TableLayout(contexto);

        // The outer loop walks students in the same order as the name column.
        for (int i = 0; i < repalunopresenca.repalunopresencasize(); i++)
        {


            LinearLayout colunadia = new LinearLayout(contexto);
            int somafaltas = 0;
            // j runs from 1 to ultimodia, matching the day numbers returned by getDia.
            for (int j = 1; j <= ultimodia; j++)
            {
                TextView faltas = new TextView(contexto);
                // A "-" remains when the student has no record for day j.
                faltas.setText("-");
                // Every record is scanned for each day; if two records share a day, the cell shows
                // the last one found, while the total adds both.
                for (int k = 0; k < repalunopresenca.getAlunoPresenca(i).getPresencaSize(); k++)
                {
                    if (repalunopresenca.getAlunoPresenca(i).getPresenca(k).getDia() == j) {
                        faltas.setText(String.valueOf(repalunopresenca.getAlunoPresenca(i).getPresenca(k).getPresencadia()));
                        // The total sums the values found. Example: a value of 1 on day 2 and 2 on
                        // day 10 in a 30-day month shows "1" and "2" in those cells, "-" in the
                        // other 28 and 3 in Total.
                        somafaltas += repalunopresenca.getAlunoPresenca(i).getPresenca(k).getPresencadia();
                    }
                }

                faltas.setHeight((int) getActivity().getResources().getDimension(R.dimen.heighttglido));
                faltas.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)getActivity().getResources().getDimension(R.dimen.fontsizetextview));
                faltas.setGravity(Gravity.CENTER);
                faltas.setWidth((int) getResources().getDimension(R.dimen.widhtswaula));




                // The background parity follows the student index, matching the name column
                // stripes.
                if (i % 2 == 0)
                    colunadia.setBackgroundResource(R.drawable.row_border3);
                else
                    colunadia.setBackgroundResource(R.drawable.row_border2);


                colunadia.addView(faltas);
            }
            // The bold cell after the last day shows the sum accumulated over the row.
            TextView totalfaltas = new TextView(contexto);
            totalfaltas.setHeight((int) getActivity().getResources().getDimension(R.dimen.heighttglido));
            totalfaltas.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)getActivity().getResources().getDimension(R.dimen.fontsizetextview));
            totalfaltas.setGravity(Gravity.CENTER);
            totalfaltas.setTypeface(Typeface.DEFAULT_BOLD);
            totalfaltas.setText(String.valueOf(somafaltas));
            totalfaltas.setWidth((int) getResources().getDimension(R.dimen.widhtswaula));


            colunadia.addView(totalfaltas);
            tabledia.addView(colunadia);
        }

        // Assembled from inside out: grid into the vertical scroller, that under the header, and
        // the whole block into the horizontal scroller.
        scrolldia.addView(tabledia);
        layouttabledia.addView(scrolldia);
        scrollh.addView(layouttabledia);

        //Remove todas as Views para adicionar as novas
        layoutraizaula.removeAllViews();
        // Because the container is cleared first, calling constroeMes again, for example with
        // another ultimodia, replaces the grid instead of stacking a second one; the name column
        // is not rebuilt.
        layoutraizaula.addView(scrollh);

    }

    /**
     * Called by both vertical scroll views; the one that moved is found by reference and the other
     * is moved to the same x and y, keeping names and grid rows aligned in either direction.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,int oldx,int oldy)
    {
        if (scrollView == scroll)
            scrolldia.scrollTo(x, y);
        else if (scrollView == scrolldia)
            scroll.scrollTo(x, y);
    }
}
