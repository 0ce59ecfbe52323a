/*
 * Builds an AlertDialog that shows one Aluno's avaliação, frequência or ocorrência data for a
 * Turma, creating every view in code. Each constructor stores its inputs and calls
 * constroeDetalheAluno, which builds the header with a Fechar button, creates the dialog and
 * starts a loader thread for the chosen data. In summary mode (verifica false) it also appends a
 * footer of three tabs. The IFrequencia, Iocorrencia and Iavaliacao methods rebuild the table area
 * from the lists held by the Aluno and swap it into layoutmain. The avaliação and frequência
 * tables put a fixed column of names beside a horizontally scrollable grid, and onScrollChanged
 * keeps the two vertical scroll views at the same offset.
 */
package com.galvavan.secretariaescolardigital.secretaria.SubTelas;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IFrequencia;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Iavaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Iocorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.ScrollViewListener;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListaAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListaFrequencia;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListaOcorrenciaAluno;
import com.galvavan.secretariaescolardigital.secretaria.Utils.ListenerButtonsDetalheAlunoFreqOcorAval;
import com.galvavan.secretariaescolardigital.secretaria.Utils.ObservableScrollView;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

/**
 * Implements ScrollViewListener to receive callbacks from the two ObservableScrollViews it
 * creates, and the three data interfaces whose methods rebuild the table; this object is passed to
 * ThreadListaAvaliacao and ThreadListaFrequencia when they are started.
 */
public class DetalheAlunoFreqOcorAval implements ScrollViewListener, IFrequencia, Iocorrencia, Iavaliacao {


    /**
     * Source of every view, the display metrics used for dp conversions, the assets holding the
     * footer font, and the dialog builder.
     */
    private Activity activity;
    /**
     * Vertical content of the dialog: the header row first, then the footer in summary mode, then
     * layouttabela, which the table builders remove and append again as the last child.
     */
    private LinearLayout layoutmain;
    /**
     * Horizontal row holding the fixed name column and the horizontal scroll grid;
     * constroeDetalheAluno sets an empty instance, and each grid build assigns a new one.
     */
    private LinearLayout layoutraiz;
    /**
     * Created once per dialog and reused; its children are cleared and replaced on every table
     * build, so only one table is visible at a time.
     */
    private LinearLayout layouttabela;
    /**
     * Name column of the grid tables; row i here must line up with row i of layoutitens, which is
     * why both are filled in the same loop.
     */
    private LinearLayout layoutnome;
    /**
     * Header cell above layoutnome, built by constroeCabecalhoNome and read by the grid builders,
     * so it must be built before they assemble the table.
     */
    private LinearLayout layoutcabecalhonome;
    /**
     * Header row above layoutitens: 12 month cells or 4 bimester cells, depending on the tipoitem
     * passed to constroeCabecalhoItens.
     */
    private LinearLayout layoutcabecalhoitens;
    /**
     * Data rows of the grid tables, one horizontal row per frequência or avaliação entry of the
     * Aluno.
     */
    private LinearLayout layoutitens;
    /**
     * Header row of the ocorrência table; its four columns use the same weights as each body row
     * so they line up.
     */
    private LinearLayout layoutcabecalho;
    /**
     * Body of the ocorrência table, one row per ocorrência of the Aluno, placed inside a
     * ScrollView by constroeTabelaOcorrencia.
     */
    private LinearLayout layoutcorpo;
    private Aluno aluno;
    private Turma turma;
    /**
     * Chooses the consult view when verifica is true: 1 avaliação, 2 frequência, 3 ocorrência; it
     * is ignored in summary mode and stays 0 with the three-argument constructor.
     */
    private int idEscolha;
    /**
     * Set only by the six-argument constructor; the other constructors leave it null, and it is
     * passed to the loader threads for choices 1 and 2.
     */
    private String ano;
    /**
     * Name-column scroll view; onScrollChanged compares it by identity, so it is replaced together
     * with scrollitens on each grid build.
     */
    private ObservableScrollView scroll;
    private ObservableScrollView scrollitens;

    /**
     * False means summary mode, with a footer of tabs and the Aluno lists cleared on Fechar; true
     * means a single consult view chosen by idEscolha.
     */
    private boolean verifica = false;

    /**
     * Assigned in constroeDetalheAluno after the Fechar listener is created; the listener reads
     * the field only when clicked, by which time it is set.
     */
    private AlertDialog alert;

    /**
     * Summary-mode constructor: verifica stays false and idEscolha stays 0, so the title is
     * "Resumo" and the avaliação loader plus footer are used.
     */
    public DetalheAlunoFreqOcorAval(Activity activity, Aluno aluno, Turma turma) {

        // All fields are assigned before constroeDetalheAluno runs, because that method reads them
        // to pick the title and the loader thread.
        this.activity = activity;
        this.aluno = aluno;
        this.turma = turma;

        constroeDetalheAluno();
    }

    /**
     * Consult constructor with a year; note the parameter order is turma before aluno, unlike the
     * three-argument constructor.
     */
    public DetalheAlunoFreqOcorAval(Activity activity, Turma turma, Aluno aluno, int idEscolha, String ano, boolean verifica) {
        this.activity = activity;
        this.turma = turma;
        this.aluno = aluno;
        this.idEscolha = idEscolha;
        this.ano = ano;
        this.verifica = verifica;

        constroeDetalheAluno();
    }

    /**
     * Consult constructor without a year, so ano stays null when it reaches the loader threads.
     */
    public DetalheAlunoFreqOcorAval(Activity activity, Turma turma, Aluno aluno, int idescolha, boolean verifica) {
        this.activity = activity;
        this.turma = turma;
        this.aluno = aluno;
        this.idEscolha = idescolha;
        this.verifica = verifica;

        constroeDetalheAluno();
    }

    /**
     * Builds the dialog frame and starts loading; the table itself is added later by the interface
     * methods, which must run on the main thread because they create and attach views.
     */
    public void constroeDetalheAluno() {

        // Kept when verifica is false, and also when verifica is true but idEscolha is outside 1
        // to 3.
        String titulo = "Resumo";

        // Gives layoutraiz a non-null value before constroeLayoutRodape hands it to the tab
        // listener; the grid builders later assign a new LinearLayout to this field.
        layoutraiz = new LinearLayout(this.activity);

        // The title only follows idEscolha in consult mode; in summary mode the tabs switch tables
        // and the title stays "Resumo".
        if (this.verifica) {
            switch (idEscolha) {
                case 1:
                    titulo = "Consulta de Avaliação";
                    break;
                case 2:
                    titulo = "Consulta de Frequência";
                    break;
                case 3:
                    titulo = "Consulta de Ocorrência";
                    break;
            }
        }

        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this.activity);
        layoutmain = new LinearLayout(this.activity);
        layoutmain.setOrientation(LinearLayout.VERTICAL);
        layoutmain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutmain.setBackgroundColor(Color.parseColor("#ffffff"));

        // Converts 20 dp to pixels for the header padding; at a density of 2.0 this gives 40 px,
        // and the cast truncates any fraction.
        int padtopomain = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());

        LinearLayout layouttopomain = new LinearLayout(this.activity);
        layouttopomain.setOrientation(LinearLayout.HORIZONTAL);
        layouttopomain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layouttopomain.setPadding(padtopomain, padtopomain, padtopomain, padtopomain);
        layouttopomain.setBackgroundColor(Color.parseColor("#f0f0f0"));

        // Tablet headers are twice as tall, 50 dp against 25 dp; TipoDevice.isTablet decides, and
        // the same test picks the text sizes below.
        int heighlayouttitletopo;
        if (TipoDevice.isTablet(this.activity)) {
            heighlayouttitletopo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.activity.getResources().getDisplayMetrics());
        } else {
            heighlayouttitletopo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, this.activity.getResources().getDisplayMetrics());
        }

        LinearLayout layouttitletopo = new LinearLayout(this.activity);
        layouttitletopo.setOrientation(LinearLayout.HORIZONTAL);
        // Both header halves use MATCH_PARENT width with weights 1 and 1.3, so LinearLayout shares
        // a negative remainder: the title gets about 1 - 1/2.3 = 57% of the row and the button
        // side about 1 - 1.3/2.3 = 43%.
        layouttitletopo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heighlayouttitletopo, 1));
        layouttitletopo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        TextView txtitle = new TextView(this.activity);
        if (TipoDevice.isTablet(this.activity)) {
            txtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        } else {
            txtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        txtitle.setSingleLine(true);
        // Single line with an ending ellipsis keeps long titles from pushing the Fechar button out
        // of the row.
        txtitle.setEllipsize(TextUtils.TruncateAt.END);
        txtitle.setText(titulo);
        txtitle.setTextColor(Color.parseColor("#000000"));

        layouttitletopo.addView(txtitle);

        LinearLayout layoutbuttonstopo = new LinearLayout(this.activity);
        layoutbuttonstopo.setOrientation(LinearLayout.HORIZONTAL);
        // Weight 1.3 with MATCH_PARENT width makes this half the narrower one, as worked out for
        // the title half.
        layoutbuttonstopo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heighlayouttitletopo, 1.3f));
        layoutbuttonstopo.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        int padlefttxfechar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, this.activity.getResources().getDisplayMetrics());

        TextView txfechar = new TextView(this.activity);
        txfechar.setText("Fechar");
        if (TipoDevice.isTablet(this.activity)) {
            txfechar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            txfechar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        txfechar.setTextColor(Color.parseColor("#017eba"));
        // Left padding only, so the gap sits between the title and the word Fechar while the text
        // stays at the right edge.
        txfechar.setPadding(padlefttxfechar, 0, 0, 0);
        // Fechar is the way out that also tidies the Aluno, since the dialog is set below not to
        // close on outside touches.
        txfechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancels through the alert field, which holds the dialog created further down in
                // this method.
                alert.cancel();
                // In summary mode the four lists on the Aluno, including the parente list, are
                // emptied when the dialog closes; in consult mode they are left as loaded.
                if (!verifica) {
                    aluno.clearArrayFrequencia();
                    aluno.clearArrayParente();
                    aluno.clearArrayOcorrencia();
                    aluno.clearArrayAvaliacao();
                }

            }
        });

        layoutbuttonstopo.addView(txfechar);

        layouttopomain.addView(layouttitletopo);
        layouttopomain.addView(layoutbuttonstopo);

        layoutmain.addView(layouttopomain);

        // Created here but not attached; the table builders attach it to layoutmain once there is
        // data to show.
        layouttabela = new LinearLayout(this.activity);
        layouttabela.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layouttabela.setOrientation(LinearLayout.VERTICAL);

        // The builder receives only the custom view; the header row is the dialog's title bar, and
        // no builder title or buttons are set.
        alertbuilder.setView(layoutmain);

        alert = alertbuilder.create();
        // Outside touches do not dismiss the dialog, so the Fechar handler above is what closes it
        // in normal use.
        alert.setCanceledOnTouchOutside(false);

        // Summary mode loads avaliação first, shows the dialog at once, and then appends the
        // footer; a table built afterwards goes below the footer because the builders append
        // layouttabela as the last child.
        if (!this.verifica) {
            // The last argument is null here, while the consult path passes the dialog and the
            // year.
            new ThreadListaAvaliacao(this.activity, this.turma, this.aluno, this, null).start();
            alert.show();
            constroeLayoutRodape();

        } else {

            // In consult mode the dialog is not shown here; for choices 1 and 2 it is handed to
            // the loader thread together with this object, and choice 3 passes neither; any other
            // value starts no thread.
            switch (idEscolha) {
                case 1:
                    new ThreadListaAvaliacao(this.activity, this.turma, this.aluno, this.ano, this, this.alert).start();
                    break;
                case 2:
                    new ThreadListaFrequencia(this.activity, this.turma, this.aluno, this.ano, this, this.alert).start();
                    break;
                case 3:
                    new ThreadListaOcorrenciaAluno(this.activity, this.aluno, this.turma).start();
                    break;

            }

        }

    }

    /**
     * Builds the frequência grid: name header, 12 month headers and body rows, then wraps them in
     * synchronized scroll views and swaps the result into layouttabela.
     */
    public void constroeTabelaScrollFrequencia() {


        // These three calls fill the shared fields layoutcabecalhonome, layoutcabecalhoitens,
        // layoutnome and layoutitens that are assembled below, so they must run first.
        constroeCabecalhoNome("Disciplina");

        constroeCabecalhoItens(0);

        constroeNomeItensFrequencia();

        // New scroll views on each build replace the fields, so onScrollChanged always compares
        // against the pair that is on screen.
        scroll = new ObservableScrollView(this.activity, this);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scrollitens = new ObservableScrollView(this.activity, this);
        scrollitens.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only the month grid sits inside the horizontal scroll, so the names stay fixed while the
        // 12 columns of 60 dp each, 720 dp in all, scroll sideways.
        HorizontalScrollView scrollh = new HorizontalScrollView(this.activity);

        LinearLayout layoutcorponome = new LinearLayout(this.activity);
        layoutcorponome.setOrientation(LinearLayout.VERTICAL);

        // The name header sits outside the vertical scroll so it stays visible; the same is done
        // for the month header row below.
        layoutcorponome.addView(layoutcabecalhonome);
        scroll.addView(layoutnome);
        layoutcorponome.addView(scroll);

        LinearLayout layoutcorpoitens = new LinearLayout(this.activity);
        layoutcorpoitens.setOrientation(LinearLayout.VERTICAL);

        layoutcorpoitens.addView(layoutcabecalhoitens);
        scrollitens.addView(layoutitens);
        layoutcorpoitens.addView(scrollitens);

        LinearLayout layoutmainitens = new LinearLayout(this.activity);
        layoutmainitens.addView(layoutcorpoitens);

        scrollh.addView(layoutmainitens);

        // A fresh layoutraiz is needed because the earlier one may still be a child of
        // layouttabela.
        layoutraiz = new LinearLayout(this.activity);
        layoutraiz.setOrientation(LinearLayout.HORIZONTAL);

        layoutraiz.addView(layoutcorponome);
        layoutraiz.addView(scrollh);

        // layouttabela is emptied and detached before reuse, because Android's addView throws when
        // a view already has a parent; re-adding also makes it the last child of layoutmain.
        layouttabela.removeAllViews();
        layoutmain.removeView(layouttabela);
        layouttabela.addView(layoutraiz);
        layoutmain.addView(layouttabela);


    }

    /**
     * Same assembly as the frequência table, with tipoitem 1 for four bimester headers and
     * avaliação rows in the body.
     */
    public void constroeTabelaScrollAvaliacao() {


        constroeCabecalhoNome("Disciplina");

        // tipoitem 1 selects the four bimester headers; any value other than 0 would do the same.
        constroeCabecalhoItens(1);

        constroeNomeItensAvaliacao();

        scroll = new ObservableScrollView(this.activity, this);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scrollitens = new ObservableScrollView(this.activity, this);
        scrollitens.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        HorizontalScrollView scrollh = new HorizontalScrollView(this.activity);

        LinearLayout layoutcorponome = new LinearLayout(this.activity);
        layoutcorponome.setOrientation(LinearLayout.VERTICAL);

        layoutcorponome.addView(layoutcabecalhonome);
        scroll.addView(layoutnome);
        layoutcorponome.addView(scroll);

        LinearLayout layoutcorpoitens = new LinearLayout(this.activity);
        layoutcorpoitens.setOrientation(LinearLayout.VERTICAL);

        layoutcorpoitens.addView(layoutcabecalhoitens);
        scrollitens.addView(layoutitens);
        layoutcorpoitens.addView(scrollitens);

        LinearLayout layoutmainitens = new LinearLayout(this.activity);
        layoutmainitens.addView(layoutcorpoitens);

        scrollh.addView(layoutmainitens);

        layoutraiz = new LinearLayout(this.activity);
        layoutraiz.setOrientation(LinearLayout.HORIZONTAL);

        layoutraiz.addView(layoutcorponome);
        layoutraiz.addView(scrollh);

        layouttabela.removeAllViews();
        layoutmain.removeView(layouttabela);
        layouttabela.addView(layoutraiz);
        layoutmain.addView(layouttabela);


    }

    /**
     * Keeps the name column and the data grid at the same vertical offset, so row i of names stays
     * beside row i of values.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        // Scroll views are told apart by identity with the current fields; a call from any other
        // ObservableScrollView does nothing.
        if (scrollView == scroll) {
            scrollitens.scrollTo(x, y);
        } else if (scrollView == scrollitens) {
            scroll.scrollTo(x, y);
        }

    }

    /**
     * Builds the ocorrência table as a header row above a vertically scrolling body, with no fixed
     * column and no horizontal scroll.
     */
    public void constroeTabelaOcorrencia() {

        constroeCabelhoOcorrencia();

        constroeItemOcorrencia();

        // Clears and detaches layouttabela before reuse, as the grid builders do, so the earlier
        // table is dropped and addView does not meet a view that already has a parent.
        layouttabela.removeAllViews();
        layoutmain.removeView(layouttabela);

        // This local ScrollView hides the scroll field, so it is not one of the views
        // onScrollChanged keeps in step.
        ScrollView scroll = new ScrollView(this.activity);
        // The height of 500 is passed straight through without a dp conversion, so it is 500
        // pixels; rows beyond it scroll inside.
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));

        layouttabela.addView(layoutcabecalho);
        scroll.addView(layoutcorpo);
        layouttabela.addView(scroll);

        layoutmain.addView(layouttabela);
    }

    /**
     * Builds the header cell for the name column, its width matching the name cells of
     * constroeNomeItensFrequencia and constroeNomeItensAvaliacao so the column lines up.
     */
    public void constroeCabecalhoNome(String titulo) {

        int widhtlayoutcabecnome;
        int heightlayoutcabecnome;

        // 272 dp on tablets and 180 dp on phones, the same widths the name cells use; changing one
        // without the others shifts the column edges.
        if (TipoDevice.isTablet(this.activity)) {
            widhtlayoutcabecnome = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 272, this.activity.getResources().getDisplayMetrics());
            heightlayoutcabecnome = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.activity.getResources().getDisplayMetrics());
        } else {
            widhtlayoutcabecnome = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, this.activity.getResources().getDisplayMetrics());
            heightlayoutcabecnome = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.activity.getResources().getDisplayMetrics());
        }

        int padlefcabecnome = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());

        layoutcabecalhonome = new LinearLayout(this.activity);
        layoutcabecalhonome.setOrientation(LinearLayout.VERTICAL);
        layoutcabecalhonome.setLayoutParams(new LinearLayout.LayoutParams(widhtlayoutcabecnome, heightlayoutcabecnome));
        layoutcabecalhonome.setBackgroundResource(R.drawable.borderconfig2);
        layoutcabecalhonome.setGravity(Gravity.LEFT);
        // The 20 dp left padding equals the padding of the name cells, so the header text starts
        // where the names start.
        layoutcabecalhonome.setPadding(padlefcabecnome, 0, 0, 0);

        TextView txcabecnome = new TextView(this.activity);
        txcabecnome.setText(titulo);
        txcabecnome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txcabecnome.setTextColor(Color.parseColor("#ffffff"));
        txcabecnome.setGravity(Gravity.LEFT);
        txcabecnome.setEllipsize(TextUtils.TruncateAt.END);
        txcabecnome.setSingleLine(true);

        layoutcabecalhonome.addView(txcabecnome);

    }

    /**
     * Fills layoutcabecalhoitens with 12 month cells when tipoitem is 0 and with 4 bimester cells
     * otherwise; each cell's width must match the body cells built for the same table.
     */
    public void constroeCabecalhoItens(int tipoitem) {


        layoutcabecalhoitens = new LinearLayout(this.activity);
        layoutcabecalhoitens.setOrientation(LinearLayout.HORIZONTAL);

        // Every loop index below matches a switch case, so this null is always replaced before
        // setText.
        String titulocoluna = null;

        if (tipoitem == 0) {

            // Index 0 is "Jan" and index 11 is "Dez"; the body fills column j from records whose
            // getMes() equals j, so a record with mes 3 lands under "Mar".
            for (int i = 0; i < 12; i++) {

                switch (i) {
                    case 0:
                        titulocoluna = "Jan";
                        break;
                    case 1:
                        titulocoluna = "Fev";
                        break;
                    case 2:
                        titulocoluna = "Mar";
                        break;
                    case 3:
                        titulocoluna = "Abr";
                        break;
                    case 4:
                        titulocoluna = "Mai";
                        break;
                    case 5:
                        titulocoluna = "Jun";
                        break;
                    case 6:
                        titulocoluna = "Jul";
                        break;
                    case 7:
                        titulocoluna = "Ago";
                        break;
                    case 8:
                        titulocoluna = "Set";
                        break;
                    case 9:
                        titulocoluna = "Out";
                        break;
                    case 10:
                        titulocoluna = "Nov";
                        break;
                    case 11:
                        titulocoluna = "Dez";
                        break;
                }


                TextView txcabecmes = new TextView(this.activity);
                txcabecmes.setText(titulocoluna);
                txcabecmes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txcabecmes.setTextColor(Color.parseColor("#ffffff"));
                txcabecmes.setGravity(Gravity.CENTER);
                txcabecmes.setEllipsize(TextUtils.TruncateAt.END);
                txcabecmes.setSingleLine(true);

                // 60 dp matches widthlayoutmes in constroeNomeItensFrequencia; the headers are 30
                // dp tall while body cells are 50 dp.
                int widthcabecmes = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.activity.getResources().getDisplayMetrics());
                int heightcabecmes = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.activity.getResources().getDisplayMetrics());

                LinearLayout layoutcabecmes = new LinearLayout(this.activity);
                layoutcabecmes.setOrientation(LinearLayout.VERTICAL);
                layoutcabecmes.setLayoutParams(new LinearLayout.LayoutParams(widthcabecmes, heightcabecmes));
                layoutcabecmes.setBackgroundResource(R.drawable.borderconfig2);
                layoutcabecmes.setGravity(Gravity.CENTER);

                layoutcabecmes.addView(txcabecmes);

                layoutcabecalhoitens.addView(layoutcabecmes);


            }
        } else {

            // Column i holds the values that getIdDicionarioBimestre maps to i + 1, so "1º Bim."
            // shows event codes 2 and 14.
            for (int i = 0; i < 4; i++) {

                switch (i) {
                    case 0:
                        titulocoluna = "1º Bim.";
                        break;
                    case 1:
                        titulocoluna = "2º Bim.";
                        break;
                    case 2:
                        titulocoluna = "3º Bim.";
                        break;
                    case 3:
                        titulocoluna = "4º Bim.";
                        break;
                }


                TextView txcabecbimestre = new TextView(this.activity);
                txcabecbimestre.setText(titulocoluna);
                txcabecbimestre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txcabecbimestre.setTextColor(Color.parseColor("#ffffff"));
                txcabecbimestre.setGravity(Gravity.CENTER);
                txcabecbimestre.setEllipsize(TextUtils.TruncateAt.END);
                txcabecbimestre.setSingleLine(true);

                int widthcabecbimestre;
                int heightcabecbimestre;

                // 180 dp on tablets and 107 dp on phones match widhtlayoutbimestre in
                // constroeNomeItensAvaliacao; on a phone the four columns total 428 dp.
                if (TipoDevice.isTablet(this.activity)) {
                    widthcabecbimestre = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, this.activity.getResources().getDisplayMetrics());
                    heightcabecbimestre = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.activity.getResources().getDisplayMetrics());
                } else {
                    widthcabecbimestre = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107, this.activity.getResources().getDisplayMetrics());
                    heightcabecbimestre = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.activity.getResources().getDisplayMetrics());
                }

                LinearLayout layoutcabecbimestre = new LinearLayout(this.activity);
                layoutcabecbimestre.setOrientation(LinearLayout.VERTICAL);
                layoutcabecbimestre.setLayoutParams(new LinearLayout.LayoutParams(widthcabecbimestre, heightcabecbimestre));
                layoutcabecbimestre.setBackgroundResource(R.drawable.borderconfig2);
                layoutcabecbimestre.setGravity(Gravity.CENTER);

                layoutcabecbimestre.addView(txcabecbimestre);

                layoutcabecalhoitens.addView(layoutcabecbimestre);


            }

        }
    }

    /**
     * Builds the four header cells of the ocorrência table; its weights of 1, 1.1, 1 and 1.2 must
     * match those in constroeItemOcorrencia.
     */
    public void constroeCabelhoOcorrencia() {

        layoutcabecalho = new LinearLayout(this.activity);
        layoutcabecalho.setOrientation(LinearLayout.HORIZONTAL);
        layoutcabecalho.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView txcabecescola = new TextView(this.activity);
        txcabecescola.setText("Escola");
        txcabecescola.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txcabecescola.setTextColor(Color.parseColor("#ffffff"));
        txcabecescola.setGravity(Gravity.CENTER);
        txcabecescola.setEllipsize(TextUtils.TruncateAt.END);
        txcabecescola.setSingleLine(true);

        int heightcabec = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.activity.getResources().getDisplayMetrics());
        int padtopbottomcabec = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.activity.getResources().getDisplayMetrics());

        LinearLayout layoutcabecescola = new LinearLayout(this.activity);
        layoutcabecescola.setOrientation(LinearLayout.VERTICAL);
        // With MATCH_PARENT widths and weights summing to 4.3, LinearLayout shares a remainder of
        // minus three widths: weight 1 gets about 30% of the row, 1.1 about 23% and 1.2 about 16%,
        // so the Data column is the narrowest.
        layoutcabecescola.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightcabec, 1f));
        layoutcabecescola.setBackgroundResource(R.drawable.borderconfig2);
        // The 5 dp side padding keeps header text off the cell borders drawn by borderconfig2.
        layoutcabecescola.setPadding(padtopbottomcabec, 0, padtopbottomcabec, 0);
        layoutcabecescola.setGravity(Gravity.CENTER);

        layoutcabecescola.addView(txcabecescola);

        layoutcabecalho.addView(layoutcabecescola);

        TextView txtipoocorrencia = new TextView(this.activity);
        txtipoocorrencia.setText("Tipo da Ocorrência");
        txtipoocorrencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtipoocorrencia.setTextColor(Color.parseColor("#ffffff"));
        txtipoocorrencia.setGravity(Gravity.CENTER);
        txtipoocorrencia.setEllipsize(TextUtils.TruncateAt.END);
        txtipoocorrencia.setSingleLine(true);

        LinearLayout layoutcabectipocorrencia = new LinearLayout(this.activity);
        layoutcabectipocorrencia.setOrientation(LinearLayout.VERTICAL);
        layoutcabectipocorrencia.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightcabec, 1.1f));
        layoutcabectipocorrencia.setBackgroundResource(R.drawable.borderconfig2);
        layoutcabectipocorrencia.setPadding(padtopbottomcabec, 0, padtopbottomcabec, 0);
        layoutcabectipocorrencia.setGravity(Gravity.CENTER);

        layoutcabectipocorrencia.addView(txtipoocorrencia);

        layoutcabecalho.addView(layoutcabectipocorrencia);

        TextView txdescricaoocorrencia = new TextView(this.activity);
        txdescricaoocorrencia.setText("Descrição da Ocorrência");
        txdescricaoocorrencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txdescricaoocorrencia.setTextColor(Color.parseColor("#ffffff"));
        txdescricaoocorrencia.setGravity(Gravity.CENTER);
        txdescricaoocorrencia.setEllipsize(TextUtils.TruncateAt.END);
        txdescricaoocorrencia.setSingleLine(true);

        LinearLayout layoutcabecdescricaocorrencia = new LinearLayout(this.activity);
        layoutcabecdescricaocorrencia.setOrientation(LinearLayout.VERTICAL);
        layoutcabecdescricaocorrencia.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightcabec, 1f));
        layoutcabecdescricaocorrencia.setBackgroundResource(R.drawable.borderconfig2);
        layoutcabecdescricaocorrencia.setGravity(Gravity.CENTER);
        layoutcabecdescricaocorrencia.setPadding(padtopbottomcabec, 0, padtopbottomcabec, 0);

        layoutcabecdescricaocorrencia.addView(txdescricaoocorrencia);

        layoutcabecalho.addView(layoutcabecdescricaocorrencia);

        TextView txdataocorrencia = new TextView(this.activity);
        txdataocorrencia.setText("Data");
        txdataocorrencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txdataocorrencia.setTextColor(Color.parseColor("#ffffff"));
        txdataocorrencia.setGravity(Gravity.CENTER);
        txdataocorrencia.setEllipsize(TextUtils.TruncateAt.END);
        txdataocorrencia.setSingleLine(true);

        LinearLayout layoutcabecdataocorrencia = new LinearLayout(this.activity);
        layoutcabecdataocorrencia.setOrientation(LinearLayout.VERTICAL);
        layoutcabecdataocorrencia.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightcabec, 1.2f));
        layoutcabecdataocorrencia.setBackgroundResource(R.drawable.borderconfig2);
        layoutcabecdataocorrencia.setGravity(Gravity.CENTER);
        layoutcabecdataocorrencia.setPadding(padtopbottomcabec, 0, padtopbottomcabec, 0);

        layoutcabecdataocorrencia.addView(txdataocorrencia);

        layoutcabecalho.addView(layoutcabecdataocorrencia);

    }

    /**
     * Builds one body row per ocorrência, reading four strings from each entry; an empty list
     * leaves only the header visible.
     */
    public void constroeItemOcorrencia() {

        layoutcorpo = new LinearLayout(this.activity);
        layoutcorpo.setOrientation(LinearLayout.VERTICAL);
        layoutcorpo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Body rows are 50 dp tall against 30 dp for the header, and each cell gets 5 dp left
        // padding.
        int heightlayout = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.activity.getResources().getDisplayMetrics());
        int padleft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.activity.getResources().getDisplayMetrics());

        // The loop calls getOcorrencia with indexes 0 up to getArrayOcorrenciaSize() minus one.
        for (int i = 0; i < this.aluno.getArrayOcorrenciaSize(); i++) {

            LinearLayout layoutitemocorrencia = new LinearLayout(this.activity);
            layoutitemocorrencia.setOrientation(LinearLayout.HORIZONTAL);
            layoutitemocorrencia.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout layoutnomeescola = new LinearLayout(this.activity);
            // Weight 1 with MATCH_PARENT width, the same as the Escola header cell, so the columns
            // keep the shares worked out in constroeCabelhoOcorrencia.
            layoutnomeescola.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightlayout, 1f));
            layoutnomeescola.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            layoutnomeescola.setPadding(padleft, 0, 0, 0);

            TextView txnomescola = new TextView(this.activity);
            txnomescola.setText(this.aluno.getOcorrencia(i).getNomeescola());
            txnomescola.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            txnomescola.setTextColor(Color.parseColor("#000000"));
            // School names and descriptions are left-aligned and cut with an ellipsis, while type
            // and date are centred.
            txnomescola.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            txnomescola.setEllipsize(TextUtils.TruncateAt.END);
            txnomescola.setSingleLine(true);

            layoutnomeescola.addView(txnomescola);

            layoutitemocorrencia.addView(layoutnomeescola);

            LinearLayout layouttipocorrencia = new LinearLayout(this.activity);
            layouttipocorrencia.setOrientation(LinearLayout.VERTICAL);
            layouttipocorrencia.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightlayout, 1.1f));
            layouttipocorrencia.setGravity(Gravity.CENTER);
            layouttipocorrencia.setPadding(padleft, 0, 0, 0);

            TextView txtipoocorrencia = new TextView(this.activity);
            txtipoocorrencia.setText(this.aluno.getOcorrencia(i).getTipoocorrencia());
            txtipoocorrencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            txtipoocorrencia.setTextColor(Color.parseColor("#000000"));
            txtipoocorrencia.setGravity(Gravity.CENTER);
            txtipoocorrencia.setEllipsize(TextUtils.TruncateAt.END);
            txtipoocorrencia.setSingleLine(true);

            layouttipocorrencia.addView(txtipoocorrencia);

            layoutitemocorrencia.addView(layouttipocorrencia);

            LinearLayout layoutdescricao = new LinearLayout(this.activity);
            layoutdescricao.setOrientation(LinearLayout.VERTICAL);
            layoutdescricao.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightlayout, 1f));
            layoutdescricao.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            layoutdescricao.setPadding(padleft, 0, 0, 0);

            TextView txdescricao = new TextView(this.activity);
            txdescricao.setText(this.aluno.getOcorrencia(i).getDescricaoocorrencia());
            txdescricao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            txdescricao.setTextColor(Color.parseColor("#000000"));
            txdescricao.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            txdescricao.setEllipsize(TextUtils.TruncateAt.END);
            txdescricao.setSingleLine(true);

            layoutdescricao.addView(txdescricao);

            layoutitemocorrencia.addView(layoutdescricao);

            LinearLayout layoutdata = new LinearLayout(this.activity);
            layoutdata.setOrientation(LinearLayout.VERTICAL);
            layoutdata.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightlayout, 1.2f));
            layoutdata.setGravity(Gravity.CENTER);
            layoutdata.setPadding(padleft, 0, 0, 0);

            TextView txdata = new TextView(this.activity);
            txdata.setText(this.aluno.getOcorrencia(i).getDataocorrencia());
            txdata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            txdata.setTextColor(Color.parseColor("#000000"));
            txdata.setGravity(Gravity.CENTER);
            txdata.setEllipsize(TextUtils.TruncateAt.END);
            txdata.setSingleLine(true);

            layoutdata.addView(txdata);

            layoutitemocorrencia.addView(layoutdata);

            // Rows alternate backgrounds by index parity: row 0 uses list_item_selector2, row 1
            // list_item_selector3, and so on.
            if (i % 2 == 0) {
                layoutitemocorrencia.setBackgroundResource(R.drawable.list_item_selector2);
            } else {
                layoutitemocorrencia.setBackgroundResource(R.drawable.list_item_selector3);
            }

            layoutcorpo.addView(layoutitemocorrencia);
        }

    }

    /**
     * For each frequência entry adds a name cell to layoutnome and a 12-cell row to layoutitens at
     * the same index, so both columns have the same number of rows.
     */
    public void constroeNomeItensFrequencia() {

        layoutnome = new LinearLayout(this.activity);
        layoutnome.setOrientation(LinearLayout.VERTICAL);

        layoutitens = new LinearLayout(this.activity);
        layoutitens.setOrientation(LinearLayout.VERTICAL);

        int widthlayouttitulo;
        int heightlayouttitulo;

        // Name cells match the header widths of 272 or 180 dp; their 50 dp height equals the month
        // cells, which keeps the two columns aligned.
        if (TipoDevice.isTablet(this.activity)) {
            widthlayouttitulo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 272, this.activity.getResources().getDisplayMetrics());
            heightlayouttitulo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.activity.getResources().getDisplayMetrics());
        } else {
            widthlayouttitulo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, this.activity.getResources().getDisplayMetrics());
            heightlayouttitulo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.activity.getResources().getDisplayMetrics());
        }

        int padleftlayouttitulo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());

        int widthlayoutmes = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.activity.getResources().getDisplayMetrics());
        int heightlayoutmes = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.activity.getResources().getDisplayMetrics());

        for (int i = 0; i < this.aluno.getArrayFrequenciaSize(); i++) {

            LinearLayout layouttitulo = new LinearLayout(this.activity);
            layouttitulo.setOrientation(LinearLayout.VERTICAL);
            layouttitulo.setLayoutParams(new LinearLayout.LayoutParams(widthlayouttitulo, heightlayouttitulo));
            layouttitulo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            layouttitulo.setPadding(padleftlayouttitulo, 0, 0, 0);

            // The name cell and the data row below use the same parity test, so stripes continue
            // across the whole row.
            if (i % 2 == 0) {
                layouttitulo.setBackgroundResource(R.drawable.list_item_selector2);
            } else {
                layouttitulo.setBackgroundResource(R.drawable.list_item_selector3);
            }

            TextView txtitulo = new TextView(this.activity);
            txtitulo.setText(this.aluno.getFrequencia(i).getDescricao());
            txtitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            txtitulo.setTextColor(Color.parseColor("#000000"));
            txtitulo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            txtitulo.setEllipsize(TextUtils.TruncateAt.END);
            txtitulo.setSingleLine(true);

            layouttitulo.addView(txtitulo);

            layoutnome.addView(layouttitulo);

            LinearLayout layoutmesmain = new LinearLayout(this.activity);
            layoutmesmain.setOrientation(LinearLayout.HORIZONTAL);

            // j runs from 1 to 12 to match getMes() values; a cell stays "-" when no record has
            // that month, and months outside 1 to 12 never appear.
            for (int j = 1; j <= 12; j++) {

                LinearLayout layoutmes = new LinearLayout(this.activity);
                layoutmes.setOrientation(LinearLayout.VERTICAL);
                layoutmes.setLayoutParams(new LinearLayout.LayoutParams(widthlayoutmes, heightlayoutmes));
                layoutmes.setGravity(Gravity.CENTER);

                TextView txmes = new TextView(this.activity);
                txmes.setText("-");

                // Every record is checked for each month, and a later match overwrites an earlier
                // one; with records for months 3 and 3 holding 2 and 5, "Mar" shows 5.
                for (int k = 0; k < this.aluno.getFrequencia(i).getArrayFrequenciaSize(); k++) {

                    if (this.aluno.getFrequencia(i).getFrequencia(k).getMes() == j) {
                        // The quantity is turned into text with String.valueOf before display.
                        txmes.setText(String.valueOf(this.aluno.getFrequencia(i).getFrequencia(k).getQuantidade()));
                    }

                }

                txmes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txmes.setTextColor(Color.parseColor("#000000"));
                txmes.setGravity(Gravity.CENTER);
                txmes.setEllipsize(TextUtils.TruncateAt.END);
                txmes.setSingleLine(true);

                layoutmes.addView(txmes);

                layoutmesmain.addView(layoutmes);


            }

            if (i % 2 == 0) {
                layoutmesmain.setBackgroundResource(R.drawable.list_item_selector2);
            } else {
                layoutmesmain.setBackgroundResource(R.drawable.list_item_selector3);
            }

            layoutitens.addView(layoutmesmain);

        }

    }

    /**
     * Same structure as the frequência body, with four bimester cells per row filled through
     * getIdDicionarioBimestre.
     */
    public void constroeNomeItensAvaliacao() {

        layoutnome = new LinearLayout(this.activity);
        layoutnome.setOrientation(LinearLayout.VERTICAL);

        layoutitens = new LinearLayout(this.activity);
        layoutitens.setOrientation(LinearLayout.VERTICAL);

        int widhtlayouttitulo;
        int heightlayouttitulo;

        int widhtlayoutbimestre;
        int heightlayoutbimestre;

        // Bimester cells are 180 dp on tablets and 107 dp on phones, matching the header cells
        // from constroeCabecalhoItens.
        if (TipoDevice.isTablet(this.activity)) {
            widhtlayouttitulo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 272, this.activity.getResources().getDisplayMetrics());
            heightlayouttitulo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.activity.getResources().getDisplayMetrics());

            widhtlayoutbimestre = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, this.activity.getResources().getDisplayMetrics());
            heightlayoutbimestre = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.activity.getResources().getDisplayMetrics());

        } else {
            widhtlayouttitulo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, this.activity.getResources().getDisplayMetrics());
            heightlayouttitulo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.activity.getResources().getDisplayMetrics());

            widhtlayoutbimestre = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 107, this.activity.getResources().getDisplayMetrics());
            heightlayoutbimestre = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.activity.getResources().getDisplayMetrics());
        }

        int padlayouttitulo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());

        for (int i = 0; i < this.aluno.getArrayAvaliacaoSize(); i++) {

            LinearLayout layouttitulo = new LinearLayout(this.activity);
            layouttitulo.setOrientation(LinearLayout.VERTICAL);
            layouttitulo.setLayoutParams(new LinearLayout.LayoutParams(widhtlayouttitulo, heightlayouttitulo));
            layouttitulo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            layouttitulo.setPadding(padlayouttitulo, 0, 0, 0);

            if (i % 2 == 0) {
                layouttitulo.setBackgroundResource(R.drawable.list_item_selector2);
            } else {
                layouttitulo.setBackgroundResource(R.drawable.list_item_selector3);
            }

            TextView txtitulo = new TextView(this.activity);
            txtitulo.setText(this.aluno.getAvaliacao(i).getDescricao());
            txtitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            txtitulo.setTextColor(Color.parseColor("#000000"));
            txtitulo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            txtitulo.setEllipsize(TextUtils.TruncateAt.END);
            txtitulo.setSingleLine(true);

            layouttitulo.addView(txtitulo);

            layoutnome.addView(layouttitulo);

            LinearLayout layoutbimestremain = new LinearLayout(this.activity);
            layoutbimestremain.setOrientation(LinearLayout.HORIZONTAL);

            // j runs from 1 to 4 to match the values returned by getIdDicionarioBimestre; codes
            // mapped to 0 never fill a cell.
            for (int j = 1; j <= 4; j++) {

                LinearLayout layoutbimestre = new LinearLayout(this.activity);
                layoutbimestre.setOrientation(LinearLayout.VERTICAL);
                layoutbimestre.setLayoutParams(new LinearLayout.LayoutParams(widhtlayoutbimestre, heightlayoutbimestre));
                layoutbimestre.setGravity(Gravity.CENTER);

                TextView txbimestre = new TextView(this.activity);
                txbimestre.setText("-");

                // A later avaliação with the same bimester overwrites an earlier one; codes 3 and
                // 15 both map to 2, so the later of them sets "2º Bim.".
                for (int k = 0; k < this.aluno.getAvaliacao(i).getArrayAvaliacaoSize(); k++) {

                    if (getIdDicionarioBimestre(this.aluno.getAvaliacao(i).getAvaliacao(k).getCodigotipoevento()) == j) {

                        // getNota is passed to setText without conversion, unlike the frequência
                        // quantity.
                        txbimestre.setText(this.aluno.getAvaliacao(i).getAvaliacao(k).getNota());
                    }

                }

                txbimestre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txbimestre.setTextColor(Color.parseColor("#000000"));
                txbimestre.setGravity(Gravity.CENTER);
                txbimestre.setEllipsize(TextUtils.TruncateAt.END);
                txbimestre.setSingleLine(true);

                layoutbimestre.addView(txbimestre);

                layoutbimestremain.addView(layoutbimestre);

            }

            if (i % 2 == 0) {
                layoutbimestremain.setBackgroundResource(R.drawable.list_item_selector2);
            } else {
                layoutbimestremain.setBackgroundResource(R.drawable.list_item_selector3);
            }

            layoutitens.addView(layoutbimestremain);
        }

    }

    /**
     * Builds the summary-mode footer of three equal tabs, Avaliação, Frequência and Ocorrência,
     * and attaches one shared click listener to them.
     */
    public void constroeLayoutRodape() {

        LinearLayout layoutmainrodape = new LinearLayout(this.activity);
        layoutmainrodape.setOrientation(LinearLayout.HORIZONTAL);

        // The footer is 80 dp on tablets and 50 dp on phones.
        int heightlayoutrodape;

        if (TipoDevice.isTablet(this.activity)) {
            heightlayoutrodape = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, this.activity.getResources().getDisplayMetrics());
        } else {
            heightlayoutrodape = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.activity.getResources().getDisplayMetrics());
        }

        LinearLayout layoutavaliacao = new LinearLayout(this.activity);
        // All three tabs use MATCH_PARENT width with weight 1, so each gets one third of the row.
        layoutavaliacao.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightlayoutrodape, 1f));
        layoutavaliacao.setGravity(Gravity.CENTER);
        layoutavaliacao.setOrientation(LinearLayout.VERTICAL);
        layoutavaliacao.setBackgroundResource(R.drawable.borderconfig3);

        LinearLayout layoutfrequencia = new LinearLayout(this.activity);
        layoutfrequencia.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightlayoutrodape, 1f));
        layoutfrequencia.setGravity(Gravity.CENTER);
        layoutfrequencia.setOrientation(LinearLayout.VERTICAL);
        layoutfrequencia.setBackgroundResource(R.drawable.borderconfig3);

        LinearLayout layoutocorrencia = new LinearLayout(this.activity);
        layoutocorrencia.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightlayoutrodape, 1f));
        layoutocorrencia.setGravity(Gravity.CENTER);
        layoutocorrencia.setOrientation(LinearLayout.VERTICAL);
        layoutocorrencia.setBackgroundResource(R.drawable.borderconfig3);

        // Loads the footer font from assets; Typeface.createFromAsset throws at runtime if the
        // file is absent.
        Typeface f = Typeface.createFromAsset(this.activity.getAssets(), "icons_rodape_detalhes_aval_freq_ocor.ttf");

        TextView txavaliacao = new TextView(this.activity);
        txavaliacao.setTypeface(f);
        // These single characters are drawn with the asset font, so the tab shows that font's
        // glyph rather than the plain character.
        txavaliacao.setText("1");
        if (TipoDevice.isTablet(this.activity)) {
            txavaliacao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
        } else {
            txavaliacao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        }
        txavaliacao.setGravity(Gravity.CENTER);
        // Only the Avaliação tab gets the blue colour here, which fits the avaliação data the
        // summary loads first; the other tabs keep the default text colour.
        txavaliacao.setTextColor(Color.parseColor("#2992e7"));

        TextView txlavaliacao = new TextView(this.activity);
        txlavaliacao.setTypeface(f);
        txlavaliacao.setText("Avaliação");
        txlavaliacao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txlavaliacao.setGravity(Gravity.CENTER);
        txlavaliacao.setTextColor(Color.parseColor("#2992e7"));


        TextView txfrequencia = new TextView(this.activity);
        txfrequencia.setTypeface(f);
        txfrequencia.setText("2");
        if (TipoDevice.isTablet(this.activity)) {
            txfrequencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
        } else {
            txfrequencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        }
        txfrequencia.setGravity(Gravity.CENTER);

        TextView txlfrequencia = new TextView(this.activity);
        txlfrequencia.setTypeface(f);
        txlfrequencia.setText("Frequência");
        txlfrequencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txlfrequencia.setGravity(Gravity.CENTER);

        TextView txocorrencia = new TextView(this.activity);
        txocorrencia.setTypeface(f);
        txocorrencia.setText("0");
        if (TipoDevice.isTablet(this.activity)) {
            txocorrencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
        } else {
            txocorrencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        }
        txocorrencia.setGravity(Gravity.CENTER);

        TextView txlocorrencia = new TextView(this.activity);
        txlocorrencia.setTypeface(f);
        txlocorrencia.setText("Ocorrência");
        txlocorrencia.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txlocorrencia.setGravity(Gravity.CENTER);

        layoutavaliacao.addView(txavaliacao);
        layoutavaliacao.addView(txlavaliacao);
        // The ids 0, 1 and 2 mark Avaliação, Frequência and Ocorrência; the same listener object
        // receives clicks from all three tabs.
        layoutavaliacao.setId(0);

        layoutfrequencia.addView(txfrequencia);
        layoutfrequencia.addView(txlfrequencia);
        layoutfrequencia.setId(1);

        layoutocorrencia.addView(txocorrencia);
        layoutocorrencia.addView(txlocorrencia);
        layoutocorrencia.setId(2);

        layoutmainrodape.addView(layoutavaliacao);
        layoutmainrodape.addView(layoutfrequencia);
        layoutmainrodape.addView(layoutocorrencia);

        // The listener receives the footer, this object, the Aluno, the Turma and the layoutraiz
        // held at this moment; the grid builders later assign a new object to that field.
        ListenerButtonsDetalheAlunoFreqOcorAval listenerdetalhe = new ListenerButtonsDetalheAlunoFreqOcorAval(this.activity, layoutmainrodape, this.turma, this, this.aluno, layoutraiz);

        layoutavaliacao.setOnClickListener(listenerdetalhe);
        layoutfrequencia.setOnClickListener(listenerdetalhe);
        layoutocorrencia.setOnClickListener(listenerdetalhe);

        // Appended after the header, and after layouttabela if a table was already attached; a
        // table built later moves below it.
        layoutmain.addView(layoutmainrodape);
    }


    /**
     * Rebuilds the frequência grid from the Aluno's current frequência list, replacing any table
     * shown.
     */
    @Override
    public void constroeFrequencia() {

        this.constroeTabelaScrollFrequencia();
    }

    /**
     * Rebuilds the ocorrência table from the Aluno's current ocorrência list.
     */
    @Override
    public void constroeOcorrencia() {

        this.constroeTabelaOcorrencia();
    }

    /**
     * Rebuilds the avaliação grid from the Aluno's current avaliação list.
     */
    @Override
    public void constroeAvaliacao() {

        this.constroeTabelaScrollAvaliacao();

    }

    // Maps an event type code to its bimester (1-4); 0 when the code belongs to none
    public int getIdDicionarioBimestre(int id) {

        // Starts at 0 so any code without a case, such as 1 or 6, returns 0, which matches none of
        // the four columns.
        int i = 0;

        // Two codes lead to each bimester: 2 or 14 gives 1, 3 or 15 gives 2, 4 or 16 gives 3, and
        // 5 or 17 gives 4; code 16 therefore fills the "3º Bim." column.
        switch (id) {
            case 2:
            case 14:
                i = 1;
                break;
            case 3:
            case 15:
                i = 2;
                break;
            case 4:
            case 16:
                i = 3;
                break;
            case 5:
            case 17:
                i = 4;
                break;
        }

        return i;
    }
}
