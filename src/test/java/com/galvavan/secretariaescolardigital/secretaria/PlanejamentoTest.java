/*
 * Exercises the timetable, lesson-planning, activities-calendar and career-record screens end to
 * end. Each test signs in with one profile through entrar, opens a drawer item, waits for the
 * fragment in the main frame, then asserts on the texts and backgrounds the views hold once the
 * background requests end. A MonthView is found by walking the fragment's views. Its child 0 is
 * the month Spinner and its child 1 holds the day cells, so a month change is a setSelection on
 * child 0 followed by a wait on one day's background. Some tests also change or read server data
 * directly, such as token validity, the planning items and the curriculo.db table.
 */
package com.galvavan.secretariaescolardigital.secretaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentHorarioAula;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentHorarioProfessor;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentPlanejamento;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentPlanejamentoAtividades;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoAluno;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentTurmasAluno;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentTurmasPlanejamento;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentVidaTempo;
import com.galvavan.secretariaescolardigital.secretaria.Utils.MonthView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Timetables, lesson planning, the activities calendar and the career record. */
public class PlanejamentoTest extends TesteApp {

    // ----- timetables -----

    @Test
    public void horarioDoProfessorEDeOutroAno() {
        ActivityHome home = entrar("professor", "prof123");
        abrirMenu(home, "Planejamento", "Horário de Aula");
        FragmentHorarioProfessor horario = fragmento(home, FragmentHorarioProfessor.class);
        View corpo = horario.getView().findViewById(R.id.llcorpo);
        // The body fills only after a request, so this waits for a weekday name before reading the
        // texts once for every check.
        esperar(() -> textos(corpo).contains("Segunda-feira"));
        String texto = textos(corpo);
        // The default entry of spdata shows 1ª Série B and not 5º Ano A, which lets the next step
        // prove the spinner really changes the data.
        assertTrue(texto, texto.contains("07:00 - 07:50") && texto.contains("EE Rui Barbosa") && texto.contains("1ª Série B")
                && texto.contains("Carga suplementar") && !texto.contains("5º Ano A"));

        ((Spinner) horario.getView().findViewById(R.id.spdata)).setSelection(1);
        // Waiting for the other class and then checking that the first one is gone shows that the
        // body is replaced, not appended to.
        esperar(() -> textos(corpo).contains("5º Ano A"));
        assertFalse(textos(corpo).contains("1ª Série B"));
    }

    @Test
    public void horarioDoAlunoDeUmaTurma() {
        ActivityHome home = entrar("aluno", "aluno123");
        abrirMenu(home, "Sobre mim", "Horario de Aula");
        // lista takes the last child of laycorpofrequencia, where this screen puts its list of
        // classes.
        ListView turmas = lista(fragmento(home, FragmentTurmasAluno.class));
        esperar(() -> textos(turmas).contains("6º Ano A"));
        clicarLinha(turmas, 0);
        FragmentHorarioAula horario = fragmento(home, FragmentHorarioAula.class);
        String texto = textos(horario.getView());
        assertTrue(texto, texto.contains("Ana Pereira") && texto.contains("6º Ano A") && texto.contains("Ensino Fundamental")
                && texto.contains("Quinta-feira") && texto.contains("Matemática") && texto.contains("Maria Souza"));
        // História belongs to another class, so its absence shows that only the tapped class's
        // lessons are listed.
        assertFalse(texto.contains("História"));
    }

    @Test
    public void horarioDoResponsavelDeUmFilho() {
        ActivityHome home = entrar("responsavel", "resp123");
        abrirMenu(home, "Aluno", "Horario de Aula");
        // The responsible user picks one child by name before the timetable opens, and that
        // child's class decides what follows.
        TurmasTest.tocarLinha(fragmento(home, FragmentSelecaoAluno.class).getView(), "Bruno Pereira");
        String texto = textos(fragmento(home, FragmentHorarioAula.class).getView());
        assertTrue(texto, texto.contains("Bruno Pereira") && texto.contains("1ª Série B") && texto.contains("Ensino Médio")
                && texto.contains("13:50 - 14:40") && texto.contains("Joana Costa") && texto.contains("Maria Souza"));
    }

    @Test
    public void horarioNoFiltroGoePorTurmaEPorCpfEmTodasAsEscolasComInativas() {
        ActivityHome home = entrar("goe", "goe123");
        abrirMenu(home, "Planejamento", "Horário de Aula");
        ((EditText) TurmasTest.filtroGoe(home).findViewById(R.id.edAno)).setText("2026");
        // The year is typed first, then the filter levels are chosen down to the class before the
        // search runs.
        View filtro = TurmasTest.filtroGoe(home, "Diretoria Centro", "EE Rui Barbosa", "Ensino Fundamental", "6º Ano A");
        filtro.findViewById(R.id.pesquisar).performClick();
        String turma = textos(fragmento(home, FragmentHorarioAula.class).getView());
        assertTrue(turma, turma.contains("EE Rui Barbosa") && turma.contains("6º Ano A") && turma.contains("09:00 - 09:50")
                && turma.contains("Matemática") && turma.contains("Maria Souza") && !turma.contains("História"));

        // A teacher's CPF, at every school and with the inactive attributions.
        home.getFragmentManager().popBackStackImmediate();
        // Only the directorate and school are chosen here, because the search is by the teacher's
        // CPF and not by a class.
        filtro = TurmasTest.filtroGoe(home, "Diretoria Centro", "EE Rui Barbosa");
        ((EditText) filtro.findViewById(R.id.edCpfProf)).setText("52998224725");
        ((CheckBox) filtro.findViewById(R.id.ckTodas)).setChecked(true);
        ((CheckBox) filtro.findViewById(R.id.ckInativo)).setChecked(true);
        filtro.findViewById(R.id.pesquisar).performClick();
        // The result fragment is already on screen from the first search, so the wait is on the
        // teacher's name; reading at once could see the previous class's timetable.
        esperar(() -> textos(fragmento(home, FragmentHorarioAula.class).getView()).contains("Pedro Alves"));
        String professor = textos(fragmento(home, FragmentHorarioAula.class).getView());
        // Maria Souza's absence shows that this result lists the CPF's own attributions, not a
        // class's teachers.
        assertTrue(professor, professor.contains("7º Ano C") && professor.contains("História") && professor.contains("6º Ano A")
                && !professor.contains("Maria Souza"));
    }

    // ----- lesson planning -----

    /** Planejamento › Planejamento de Aula, the year searched, a class and subject, November. */
    private static FragmentPlanejamento abrirCalendario(ActivityHome home) {
        // Opens the planning list and checks that two searched years give different lists before
        // opening the first class on the calendar.
        abrirMenu(home, "Planejamento", "Planejamento de Aula");
        FragmentTurmasPlanejamento turmas = fragmento(home, FragmentTurmasPlanejamento.class);
        ListView lista = lista(turmas);
        EditText ano = (EditText) turmas.getView().findViewById(R.id.eddata);
        // Lets the list's first load finish before typing, so that load cannot land after the
        // search and replace its result.
        esperarPedidos();
        ano.setText("2025");
        turmas.getView().findViewById(R.id.btpesquisar).performClick();
        esperar(() -> textos(lista).contains("5º Ano A"));
        // The 2025 search returns 5º Ano A only, which shows that the year typed is the one
        // searched.
        assertFalse(textos(lista).contains("6º Ano A"));
        ano.setText("2026");
        turmas.getView().findViewById(R.id.btpesquisar).performClick();
        esperar(() -> textos(lista).contains("1ª Série B"));
        // 2026 gives three rows; row 0 is the class and subject that the calendar tests below
        // assert on.
        assertEquals(3, lista.getAdapter().getCount());
        clicarLinha(lista, 0);

        FragmentPlanejamento planejamento = fragmento(home, FragmentPlanejamento.class);
        MonthView mes = calendario(planejamento);
        // The calendar's own first load must end before the month changes, or its result could
        // overwrite November's days.
        esperarPedidos();
        ((Spinner) mes.getChildAt(0)).setSelection(10);
        // November: its Monday holiday (2nd) is no school day, the 9th has a lesson planned and not done.
        esperar(() -> fundo(dia(mes, "9")) == R.drawable.circulonaorealizado);
        // Waits for any request still running so that the caller asserts on a calendar that has
        // settled.
        esperarPedidos();
        return planejamento;
    }

    @Test
    public void listaDoPlanejamentoRepeteOAnoPesquisadoAoEntrarDeNovo() {
        ActivityHome home = entrar("professor", "prof123");
        abrirMenu(home, "Planejamento", "Planejamento de Aula");
        FragmentTurmasPlanejamento turmas = fragmento(home, FragmentTurmasPlanejamento.class);
        esperarPedidos();
        // A zero validity makes the next request meet an expired token, so the search brings up
        // the session dialog.
        servidor.setValidadeToken(0);
        ((EditText) turmas.getView().findViewById(R.id.eddata)).setText("2025");
        turmas.getView().findViewById(R.id.btpesquisar).performClick();
        Dialog sessao = esperarDialogo("Sessão Expirada!");
        // The validity is restored before signing in again, so that the renewed session lasts
        // through the repeated search.
        servidor.setValidadeToken(60000);
        ((EditText) sessao.findViewById(R.id.editsenha)).setText("prof123");
        sessao.findViewById(R.id.btsessao).performClick();
        // After the password is given again, the list repeats the 2025 search on its own and shows
        // its single row.
        esperar(() -> textos(lista(turmas)).contains("5º Ano A"));
        assertEquals(1, lista(turmas).getAdapter().getCount());
    }

    @Test
    public void calendarioDoPlanejamentoComDiasEEstadosDasAulas() {
        ActivityHome home = entrar("professor", "prof123");
        FragmentPlanejamento planejamento = abrirCalendario(home);
        MonthView mes = calendario(planejamento);
        String texto = textos(planejamento.getView());
        assertTrue(texto, texto.contains("EE Rui Barbosa") && texto.contains("6º Ano A") && texto.contains("Língua Portuguesa")
                && texto.contains("Não planejado") && texto.contains("Planejado") && texto.contains("Realizado") && texto.contains("Não realizado"));
        // Day 2 is a holiday: grey and with no click listener, so no lessons can be opened from
        // it.
        assertEquals(R.color.cinza_claro_color, fundo(dia(mes, "2")));
        assertFalse(dia(mes, "2").hasOnClickListeners());
        assertEquals(R.drawable.circulorealizado, fundo(dia(mes, "16")));
        assertEquals(R.drawable.circulonaoplanejado, fundo(dia(mes, "23")));
        assertEquals(R.drawable.circulonaorealizado, fundo(dia(mes, "11")));
        // Day 10 has no background at all (0), meaning no lesson of this class falls on it.
        assertEquals(0, fundo(dia(mes, "10")));

        // Another month: October's own holidays and lessons.
        ((Spinner) mes.getChildAt(0)).setSelection(9);
        // The wait is on an October day's state, because the grid of days is rebuilt only after
        // that month's request ends.
        esperar(() -> fundo(dia(mes, "5")) == R.drawable.circulonaoplanejado);
        assertEquals(R.color.cinza_claro_color, fundo(dia(mes, "12")));
    }

    @Test
    public void aulaDoDiaDetalheEEdicaoDosConteudosEHabilidades() {
        ActivityHome home = entrar("professor", "prof123");
        MonthView mes = calendario(abrirCalendario(home));
        dia(mes, "9").performClick();
        // Day 9 has two lessons; the dialog lists them, and row 1 is the 07:50 one that the tests
        // open.
        Dialog aulas = esperarDialogo("Língua Portuguesa - 07:50:00 às 08:40:00");
        assertTrue(textos(aulas).contains("Língua Portuguesa - 07:00:00 às 07:50:00"));
        clicarLinha((ListView) aulas.findViewById(R.id.listaAulas), 1);

        Dialog aula = esperarDialogo("Crônica: leitura e produção");
        String texto = textos(aula);
        // The detail shows the lesson's raw date-time next to the formatted range of hours.
        assertTrue(texto, texto.contains("6º Ano A") && texto.contains("2026-11-09T07:50:00") && texto.contains("07:50 às 08:40")
                && texto.contains("Variação linguística") && texto.contains("Respeitar as variedades linguísticas"));
        assertEquals("4", ((TextView) aula.findViewById(R.id.txbimestre)).getText().toString());
        // tvaulapassou is visible for this lesson.
        assertEquals(View.VISIBLE, aula.findViewById(R.id.tvaulapassou).getVisibility());

        // Edit mode makes the content and skill tables respond; column 0 of a content row is its
        // radio button and column 1 its checkbox.
        aula.findViewById(R.id.bteditar).performClick();
        TableLayout conteudos = (TableLayout) aula.findViewById(R.id.tlConteudo);
        TableLayout habilidades = (TableLayout) aula.findViewById(R.id.tlHabilidade);
        // Content 301 allows skills 401 and 402; 302 allows 402 and 403.
        ((CheckBox) celula(conteudos, 1, 1)).performClick();
        // Checking content 301 enables only its own skills: row 1 (401) becomes enabled and row 3
        // (403) stays disabled.
        assertTrue(celula(habilidades, 1, 0).isEnabled() && !celula(habilidades, 3, 0).isEnabled());
        celula(habilidades, 1, 0).performClick();
        ((CheckBox) celula(conteudos, 2, 1)).performClick();
        // Checking 302 as well moves the skill rows to 302's set, so 401's tick is cleared and 403
        // becomes enabled.
        assertFalse(((CheckBox) celula(habilidades, 1, 0)).isChecked());
        assertTrue(celula(habilidades, 3, 0).isEnabled());

        // Back to the first content by its radio button: its skill comes back from SQLite.
        celula(conteudos, 1, 0).performClick();
        assertTrue(((RadioButton) celula(conteudos, 1, 0)).isChecked());
        assertTrue(((CheckBox) celula(habilidades, 1, 0)).isChecked() && celula(habilidades, 1, 0).isEnabled());
        assertFalse(celula(habilidades, 3, 0).isEnabled());
        // While editing, the pair chosen for the first content is kept in the app's SQLite table
        // as one row.
        assertEquals("301:401", conteudoHabilidade(home));

        ((EditText) aula.findViewById(R.id.txconteudolivre)).setText("Leitura de crônicas");
        aula.findViewById(R.id.btalterar).performClick();
        esperar(() -> !aula.isShowing());
        assertEquals("Dados alterados com sucesso", ShadowToast.getTextOfLatestToast());
        // Saving clears that SQLite table, so an empty string means no pairs are left behind.
        assertEquals("", conteudoHabilidade(home));
    }

    @Test
    public void excluirPlanejamentoVoltaAoCalendarioSemEle() {
        ActivityHome home = entrar("professor", "prof123");
        MonthView mes = calendario(abrirCalendario(home));
        dia(mes, "9").performClick();
        clicarLinha((ListView) esperarDialogo("Língua Portuguesa - 07:50:00 às 08:40:00").findViewById(R.id.listaAulas), 1);
        Dialog aula = esperarDialogo("Crônica: leitura e produção");
        aula.findViewById(R.id.btexcluir).performClick();
        // After the delete, day 9 turns back to "not planned", so the calendar was reloaded
        // without planning 902.
        esperar(() -> fundo(dia(mes, "9")) == R.drawable.circulonaoplanejado);
        assertFalse(aula.isShowing());
        // The server's own data no longer holds the deleted item.
        assertNull(dado("planejamentos", "CodigoPlanejamento", 902));
    }

    // ----- activities -----

    @Test
    public void calendarioDeAtividadesDeUmaTurmaEOutroMes() {
        ActivityHome home = entrar("professor", "prof123");
        abrirMenu(home, "Planejamento", "Atividades");
        ListView turmas = lista(fragmento(home, FragmentTurmasPlanejamento.class));
        esperar(() -> textos(turmas).contains("1ª Série B"));
        clicarLinha(turmas, 0);
        FragmentPlanejamentoAtividades atividades = fragmento(home, FragmentPlanejamentoAtividades.class);
        MonthView mes = calendario(atividades);
        esperarPedidos();
        ((Spinner) mes.getChildAt(0)).setSelection(10);
        // Day 20 is grey in this calendar for November; waiting on it shows the month's request
        // has ended.
        esperar(() -> fundo(dia(mes, "20")) == R.color.cinza_claro_color);
        esperarPedidos();
        assertEquals(R.color.cinza_claro_color, fundo(dia(mes, "2")));
        assertEquals(0, fundo(dia(mes, "9")));
        // In the activities calendar day 9 has no background and no listener, unlike the planning
        // calendar where it has a lesson.
        assertFalse(dia(mes, "9").hasOnClickListeners());

        ((Spinner) mes.getChildAt(0)).setSelection(9);
        esperar(() -> fundo(dia(mes, "12")) == R.color.cinza_claro_color);
        // October's day 20 has no background, so the grey of November was not carried over to the
        // new grid.
        assertEquals(0, fundo(dia(mes, "20")));
    }

    // ----- career record -----

    @Test
    public void tempoDeServicoEmTresListasEFaltasDeUmRegistro() {
        ActivityHome home = entrar("professor", "prof123");
        abrirMenu(home, "Vida Funcional", "Tempo de Serviço");
        FragmentVidaTempo vida = fragmento(home, FragmentVidaTempo.class);
        View tela = vida.getView();
        // The layout with the lists is shown only once the record has loaded.
        esperar(() -> tela.findViewById(R.id.layouttempos).getVisibility() == View.VISIBLE);
        assertEquals("Maria Souza", texto(tela, R.id.tvnome));
        assertEquals("11111111111", texto(tela, R.id.tvcpf));
        assertEquals("123456-7", texto(tela, R.id.tvrg));
        LinearLayout lista1 = (LinearLayout) tela.findViewById(R.id.listatempos1);
        String tempos1 = textos(lista1);
        assertTrue(tempos1, tempos1.contains("01/02/2018") && tempos1.contains("31/12/2026") && tempos1.contains("EE Anita Garibaldi"));
        // The row at index 1 of the first list holds the position with its day count.
        assertEquals("3245", texto(lista1.getChildAt(1), R.id.tvdias));

        Spinner escolha = (Spinner) tela.findViewById(R.id.spEscolha);
        escolha.setSelection(1);
        esperar(() -> tela.findViewById(R.id.listatempos2).getVisibility() == View.VISIBLE);
        // Each spinner entry shows one of the three lists and hides the others.
        assertEquals(View.GONE, lista1.getVisibility());
        assertTrue(textos(tela.findViewById(R.id.listatempos2)).contains("Professor Coordenador"));
        escolha.setSelection(2);
        esperar(() -> tela.findViewById(R.id.listatempos3).getVisibility() == View.VISIBLE);
        assertTrue(textos(tela.findViewById(R.id.listatempos3)).contains("Prefeitura de São Paulo"));

        // The absences of the current position: one tab each for with, without and outside BFE.
        escolha.setSelection(0);
        // Returning to entry 0 makes the first list visible again before its row's absences link
        // is tapped.
        lista1.getChildAt(1).findViewById(R.id.lafaltas).performClick();
        Dialog faltas = esperarDialogo("Falta abonada");
        String texto = textos(faltas);
        assertTrue(texto, texto.contains("11/03/2024") && texto.contains("Licença saúde") && texto.contains("Afastamento para júri")
                && !texto.contains("Falta médica"));
        TabHost abas = (TabHost) faltas.findViewById(android.R.id.tabhost);
        // Tab 1 shows the "sem" view and hides "com", so each tab shows only its own kind of
        // absence.
        abas.setCurrentTab(1);
        assertEquals(View.VISIBLE, faltas.findViewById(R.id.sem).getVisibility());
        assertEquals(View.GONE, faltas.findViewById(R.id.com).getVisibility());
        assertTrue(textos(faltas.findViewById(R.id.sem)).contains("Licença saúde"));
    }

    // ----- helpers -----

    private static ListView lista(Fragment fragment) {
        // Throws ClassCastException if the last child of laycorpofrequencia is not a ListView.
        LinearLayout corpo = (LinearLayout) fragment.getView().findViewById(R.id.laycorpofrequencia);
        return (ListView) corpo.getChildAt(corpo.getChildCount() - 1);
    }

    /** Taps a row of a list, as a user does. */
    private static void clicarLinha(ListView lista, int posicao) {
        // The row view is built through the adapter because performItemClick hands that view to
        // the listener, and the id comes from the list, so the click matches a user's.
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, lista.getItemIdAtPosition(posicao));
    }

    private static MonthView calendario(Fragment fragment) {
        // A one-item array lets the lambda keep what it found; the wait covers a MonthView that is
        // added only after a load.
        MonthView[] achado = new MonthView[1];
        esperar(() -> (achado[0] = procurarMes(fragment.getView())) != null);
        return achado[0];
    }

    /**
     * Depth-first search in child order; it returns the first MonthView found, or null when there
     * is none.
     */
    private static MonthView procurarMes(View view) {
        if (view instanceof MonthView) {
            return (MonthView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MonthView mes = procurarMes(((ViewGroup) view).getChildAt(i));
                if (mes != null) {
                    return mes;
                }
            }
        }
        return null;
    }

    /** A day of the month shown, below the week days' header. */
    private static TextView dia(MonthView mes, String dia) {
        // An exact text match keeps "2" from matching "20", and searching only child 1 keeps the
        // month spinner and weekday header out.
        return (TextView) comTexto(mes.getChildAt(1), dia);
    }

    /** The resource a view's background came from, 0 for none. */
    private static int fundo(View view) {
        Drawable fundo = view.getBackground();
        // Robolectric's shadow records the resource a drawable was made from, so colour and
        // drawable backgrounds both compare by their R id.
        return fundo == null ? 0 : shadowOf(fundo).getCreatedFromResId();
    }

    private static View celula(TableLayout tabela, int linha, int coluna) {
        // Throws ClassCastException if the row at that index is not a TableRow, and returns null
        // for a column beyond the row's children.
        return ((TableRow) tabela.getChildAt(linha)).getChildAt(coluna);
    }

    private static String texto(View view, int id) {
        // Fails with ClassCastException or NullPointerException if the id is not a TextView under
        // the view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows of the SQLite table conteudoHabilidade, "content:skill" joined by commas. */
    private static String conteudoHabilidade(Activity activity) {
        // The app's database file is opened read-only on its own, so the helper reads what the app
        // stored without going through its code.
        SQLiteDatabase banco = SQLiteDatabase.openDatabase(activity.getDatabasePath("curriculo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        StringBuilder linhas = new StringBuilder();
        // The order by id keeps the pairs in insertion order; with no rows the result is the empty
        // string.
        try (Cursor cursor = banco.rawQuery("SELECT id_checkbox_conteudo, id_checkbox_habilidade FROM conteudoHabilidade ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                linhas.append(linhas.length() > 0 ? "," : "").append(cursor.getInt(0)).append(':').append(cursor.getInt(1));
            }
        } finally {
            // The cursor is closed by the try-with-resources before the database is closed here.
            banco.close();
        }
        return linhas.toString();
    }
}
