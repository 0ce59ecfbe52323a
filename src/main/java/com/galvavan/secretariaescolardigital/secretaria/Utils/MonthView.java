/*
 * Builds the calendar entirely in code from nested LinearLayouts: a month spinner on top and a day
 * grid below it. The grid is thrown away and rebuilt whenever the month, the non-school days or
 * the lessons change. The owning fragment talks to it through the public fields and the two define
 * methods, and answers asynchronously after selecionaMes asks. Day colours come from each lesson's
 * date string and TipoPlanejamento, compared with the current date at draw time.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentPlanejamento;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentPlanejamentoAtividades;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month calendar of the planning screens: a month spinner for the school year and the grid of the
 * chosen month's days. Mode 0 (planning) colours each day by the state of its lessons and opens the
 * day's lessons on a tap; mode 1 (activities) only marks the non-school days. Picking a month asks
 * the fragment set on it for that month.
 */
public class MonthView extends LinearLayout {

    /**
     * The owner sets these after construction. While both stay null, a month change only redraws
     * the empty month and day taps do nothing.
     */
    public FragmentPlanejamento fragmentPlanejamento;
    public FragmentPlanejamentoAtividades fragmentPlanejamentoAtividades;

    private static final String[] arrayNomesMeses = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
            "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};
    // Starts on Sunday, as Calendar.DAY_OF_WEEK does.
    private static final String[] arrayNomesDias = {"Dom", "Seg", "Ter", "Qua", "Qui", "Sex", "Sáb"};

    private Context context;
    /**
     * Read only in constroeDia, where 0 enables the tap on days that have lessons.
     */
    private int modo;
    /**
     * ano is set once in the constructor and never changed, so the spinner only moves within that
     * year.
     */
    private int ano;
    /**
     * 1 to 12, as the fragments and the server use it.
     */
    private int mes;

    private Spinner spmes;
    private LinearLayout layoutdias;
    /**
     * Both hold marks for the shown month only. Each update replaces the list with a new one
     * instead of clearing the old one.
     */
    private List<Integer> arrayDiasInativos;
    private ArrayList<Aula> arrayAulas;

    /**
     * Only for comparaDataAula: no calendar is built.
     */
    public MonthView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * modo 0 is the planning calendar and 1 the activities calendar; mes runs from 1 to 12. The
     * context must be the Activity, which the month list and the lesson dialogs need.
     */
    public MonthView(Context context, int modo, int ano, int mes) {
        super(context);
        this.context = context;
        this.modo = modo;
        this.ano = ano;
        this.mes = mes;
        // Both lists start empty, so the first grid draws plain days until the fragment answers.
        this.arrayDiasInativos = new ArrayList<Integer>();
        this.arrayAulas = new ArrayList<Aula>();

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        constroeSpinnerMes();

        // The spinner is added first so it sits above the grid. layoutdias must exist before
        // constroeDiasMes, which empties and fills it.
        layoutdias = new LinearLayout(context);
        layoutdias.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutdias.setOrientation(LinearLayout.VERTICAL);
        layoutdias.setPadding(0, 20, 0, 0);
        addView(layoutdias);

        constroeDiasMes();
    }

    private void constroeSpinnerMes() {
        ArrayList<String> arrayMeses = new ArrayList<String>();
        for (String nomeMes : arrayNomesMeses) {
            arrayMeses.add(nomeMes);
        }

        spmes = new Spinner(context);
        spmes.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Adapter positions follow arrayNomesMeses, so position + 1 is the month number and mes -
        // 1 is its position. For example, mes 3 selects position 2, Março.
        spmes.setAdapter(new AdapterPlanejamento((Activity) context, arrayMeses));
        spmes.setSelection(mes - 1);
        spmes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports the month it starts on, which the fragment loads by
                // itself, so only another month is asked for.
                if (position + 1 != mes) {
                    selecionaMes(position + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // The list always holds the twelve months, so one is always selected.
            }
        });
        addView(spmes);
    }

    /**
     * Shows the chosen month empty and asks the fragment for its non-school days (and, in
     * planning, its lessons); the answers come back through defineDiaInativo and defineDiaAula.
     */
    private void selecionaMes(int mesSelecionado) {
        // mes changes before the redraw and before the fragment calls. That way constroeDiasMes
        // draws the new month, and the fragment's answers are filtered against it in
        // defineDiaAula.
        mes = mesSelecionado;
        // The previous month's marks are dropped here. Otherwise its grey days and lesson circles
        // would land on the same day numbers of the new month.
        arrayDiasInativos = new ArrayList<Integer>();
        arrayAulas = new ArrayList<Aula>();
        constroeDiasMes();

        if (fragmentPlanejamento != null) {
            // The planning fragment hears the new month and is asked for the non-school days. The
            // activities fragment is only asked for the non-school days. Each one that is set gets
            // called.
            fragmentPlanejamento.mudaMes(mes);
            fragmentPlanejamento.listaNaoLetivos(mes);
        }
        if (fragmentPlanejamentoAtividades != null) {
            fragmentPlanejamentoAtividades.listaNaoLetivos(mes);
        }
    }

    /**
     * Marks the given days of the shown month as non-school days, replacing earlier marks. null
     * clears them.
     */
    public void defineDiaInativo(List<Integer> dias) {
        // A new list is used, so the caller's list is never kept or changed. Duplicates are
        // harmless because only contains() reads it.
        arrayDiasInativos = new ArrayList<Integer>();
        if (dias != null) {
            arrayDiasInativos.addAll(dias);
        }
        constroeDiasMes();
    }

    /**
     * Colours each day of the shown month by its lessons, replacing earlier colours. Lessons of
     * another month are left out; null clears them.
     */
    public void defineDiaAula(ArrayList<Aula> aulas) {
        arrayAulas = new ArrayList<Aula>();
        if (aulas != null) {
            for (Aula aula : aulas) {
                // DataAula comes as yyyy-MM-ddTHH:mm:ss.
                String dataAula = aula.getDataAula();
                // Example with ano 2026 and mes 3: a lesson dated 2026-03-10T08:00:00 is kept,
                // while one dated 2026-04-01T08:00:00 is left out. A date shorter than 7
                // characters, or with non-digits in those places, throws.
                if (Integer.parseInt(dataAula.substring(0, 4)) == ano
                        && Integer.parseInt(dataAula.substring(5, 7)) == mes) {
                    arrayAulas.add(aula);
                }
            }
        }
        constroeDiasMes();
    }

    /**
     * Compares the lesson's day with hoje's day, hours left out: 1 if the lesson's day has passed,
     * 0 if it is today, -1 if it is still to come.
     */
    public int comparaDataAula(Calendar hoje, Aula aula) {
        String dataAula = aula.getDataAula();

        // clear() zeroes the time fields, so only the date counts. Calendar months are 0-based,
        // hence the -1.
        Calendar diaAula = Calendar.getInstance();
        diaAula.clear();
        diaAula.set(Integer.parseInt(dataAula.substring(0, 4)), Integer.parseInt(dataAula.substring(5, 7)) - 1,
                Integer.parseInt(dataAula.substring(8, 10)));

        Calendar diaHoje = Calendar.getInstance();
        diaHoje.clear();
        // Today is rebuilt from its date fields only, so the time of day on hoje is dropped and a
        // lesson later today still counts as today.
        diaHoje.set(hoje.get(Calendar.YEAR), hoje.get(Calendar.MONTH), hoje.get(Calendar.DAY_OF_MONTH));

        // Calendar.compareTo returns exactly 1, 0 or -1. Example: for today the 12th and a lesson
        // on the 10th, diaHoje is later, so the result is 1, meaning the day has passed.
        return diaHoje.compareTo(diaAula);
    }

    /**
     * Draws the grid again from the marks held: a header of week days, then one row per week.
     */
    private void constroeDiasMes() {
        // The old rows are removed, so every update redraws from the current ano, mes and marks.
        layoutdias.removeAllViews();

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 of the month gives both the month's length and the weekday that the first row
        // starts on.
        calendar.set(ano, mes - 1, 1);
        int totalDias = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Empty cells before day 1: none when the month starts on a Sunday.
        int primeiroDia = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Rounds the cell count up to whole weeks. Example: 31 days starting on a Tuesday give
        // primeiroDia 2, so (2 + 31 + 6) / 7 = 5 rows and 35 cells. A 28-day month starting on
        // Sunday gives exactly 28.
        int totalCelulas = ((primeiroDia + totalDias + 6) / 7) * 7;

        LinearLayout linhaSemana = new LinearLayout(context);
        linhaSemana.setOrientation(LinearLayout.HORIZONTAL);
        linhaSemana.setBackgroundColor(getResources().getColor(R.color.cinza_escuro_color));
        for (String nomeDia : arrayNomesDias) {
            TextView tvnomedia = new TextView(context);
            tvnomedia.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            tvnomedia.setGravity(Gravity.CENTER);
            tvnomedia.setPadding(0, 10, 0, 10);
            tvnomedia.setTypeface(null, Typeface.BOLD);
            tvnomedia.setTextColor(getResources().getColor(R.color.default_color));
            tvnomedia.setText(nomeDia);
            linhaSemana.addView(tvnomedia);
        }
        layoutdias.addView(linhaSemana);

        // 40dp converted to pixels for this screen's density. Each day is a square with that side.
        int tamanhoDia = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        LinearLayout linha = null;
        for (int celula = 0; celula < totalCelulas; celula++) {
            // Every seventh cell opens a new week row, starting at cell 0, so linha is never null
            // when a cell is added to it.
            if (celula % 7 == 0) {
                linha = new LinearLayout(context);
                linha.setOrientation(LinearLayout.HORIZONTAL);
                layoutdias.addView(linha);
            }

            // Every cell takes a seventh of the width, the empty ones too.
            LinearLayout layoutcelula = new LinearLayout(context);
            layoutcelula.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            layoutcelula.setGravity(Gravity.CENTER);
            layoutcelula.setPadding(0, 5, 0, 5);

            // Converts the cell index to a day number. Example: with primeiroDia 2, cells 0 and 1
            // give days -1 and 0 and stay empty, and cell 2 is day 1.
            int dia = celula - primeiroDia + 1;
            if (dia >= 1 && dia <= totalDias) {
                layoutcelula.addView(constroeDia(dia, tamanhoDia));
            }
            linha.addView(layoutcelula);
        }
    }

    private TextView constroeDia(int dia, int tamanhoDia) {
        TextView tvdia = new TextView(context);
        tvdia.setLayoutParams(new LinearLayout.LayoutParams(tamanhoDia, tamanhoDia));
        tvdia.setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so the size is set in pixels to avoid scaling it
        // twice.
        tvdia.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextedit));
        tvdia.setText(String.valueOf(dia));

        // The non-school grey is set first, so on a day that has both, the lesson circle set below
        // replaces it.
        if (arrayDiasInativos.contains(dia)) {
            tvdia.setBackgroundResource(R.color.cinza_claro_color);
        }

        // Declared final so the click listener can hold on to this day's lessons after the method
        // returns.
        final ArrayList<Aula> aulasDia = aulasDoDia(dia);
        int fundo = fundoDia(aulasDia);
        if (fundo != 0) {
            tvdia.setBackgroundResource(fundo);
            // The planned colour is light and keeps the default text colour.
            if (fundo != R.drawable.circuloplanejado) {
                tvdia.setTextColor(Color.WHITE);
            }
        }

        // Only the planning calendar opens a day's lessons: their dialog works on
        // fragmentPlanejamento.
        if (modo == 0 && aulasDia.size() > 0) {
            tvdia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragmentPlanejamento != null) {
                        // the constructor builds and shows the dialog itself
                        new AlertListaPlanejamentoAula(context, fragmentPlanejamento.getTurma(), aulasDia, fragmentPlanejamento, mes, ano);
                    }
                }
            });
        }

        return tvdia;
    }

    private ArrayList<Aula> aulasDoDia(int dia) {
        ArrayList<Aula> aulasDia = new ArrayList<Aula>();
        for (Aula aula : arrayAulas) {
            // Only the day of the month is compared. That is enough because defineDiaAula kept
            // just the lessons of this year and month.
            if (Integer.parseInt(aula.getDataAula().substring(8, 10)) == dia) {
                aulasDia.add(aula);
            }
        }
        return aulasDia;
    }

    /**
     * The circle of a day, by its lessons' TipoPlanejamento: "null" not planned, "R" done, "P"
     * planned or, once the day has passed, not done. A day with several lessons takes the state
     * that most needs the teacher: not done, then not planned, then planned, then done. 0 when
     * the day has no lesson of a known state.
     */
    private int fundoDia(ArrayList<Aula> aulasDia) {
        boolean naoRealizado = false;
        boolean naoPlanejado = false;
        boolean planejado = false;
        boolean realizado = false;
        // A single clock read serves every lesson of the day, so they are all compared with the
        // same moment.
        Calendar hoje = Calendar.getInstance();

        for (Aula aula : aulasDia) {
            // The code is compared with the text "null". Any text other than "null", "R" or "P"
            // sets no flag and adds nothing to the colour.
            if (aula.getTipoPlanejamento().equals("null")) {
                naoPlanejado = true;
            } else if (aula.getTipoPlanejamento().equals("R")) {
                realizado = true;
            } else if (aula.getTipoPlanejamento().equals("P")) {
                int estado = comparaDataAula(hoje, aula);
                // Only "P" lessons get a state written back onto the Aula. A lesson from today
                // gets 0 and still counts as planned; one from yesterday gets 1 and counts as not
                // done.
                aula.setEstado(estado);
                if (estado == 1) {
                    naoRealizado = true;
                } else {
                    planejado = true;
                }
            }
        }

        if (naoRealizado) {
            return R.drawable.circulonaorealizado;
        } else if (naoPlanejado) {
            return R.drawable.circulonaoplanejado;
        } else if (planejado) {
            return R.drawable.circuloplanejado;
        } else if (realizado) {
            return R.drawable.circulorealizado;
        }
        return 0;
    }
}
