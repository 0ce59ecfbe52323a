/*
 * Runs the attendance launch and consultation screens as professor, GOE, aluno and responsável.
 * The launch sheet is read as ToggleButtons and ImageView balloons collected in row order, two per
 * student when the day has two lessons, so index 2 is Carla's first lesson. Consultation grids are
 * read from their last TableLayout, one string per row with its cells separated by spaces.
 * abrirFolha opens the sheet of 6º Ano A / Língua Portuguesa for a date, and DatePicker months
 * start at 0, so (2026, 2, 9) is 09/03/2026.
 */
package com.galvavan.secretariaescolardigital.secretaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.ToggleButton;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentCadFrequencia;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentConsFrequenciaAno;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentConsFrequenciaDia;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentFiltroGoe;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoAluno;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaFrequencia;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentTurmasAluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.MotivoColetiva;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

/** Attendance: launching and consulting it as Professor and GOE, consulting it as Aluno and Responsável. */
public class FrequenciaTest extends TesteApp {

    @Test
    public void professorLancaFrequenciaEReabreOQueSalvou() {
        ActivityHome home = entrar("professor", "prof123");
        // Month 2 is March, so this is the sheet for 09/03/2026, which has two lessons.
        FragmentCadFrequencia folha = abrirFolha(home, 2026, 2, 9);
        View grade = folha.getView();
        assertTrue(textos(grade).contains("07:00 - 07:50\n07:50 - 08:40\n"));

        // Lesson 2: a collective presence, which lesson 1's "Individual" leaves as it is.
        coletiva(grade, "07:50 - 08:40", "Presença Coletiva", "Presença de todos os Alunos");
        // Lesson 1: a collective absence, then back to individual marking: only Carla is present.
        coletiva(grade, "07:00 - 07:50", "Falta Coletiva", "Falta de todos os Alunos");
        // A collective absence locks the lesson's cells, starting with Ana's first-lesson cell at
        // index 0.
        assertFalse(celulas(grade).get(0).isEnabled());
        // "Individual" unlocks lesson 1 and keeps the absences, so one tap is enough to make Carla
        // present.
        clicar(abrirAula(grade, "07:00 - 07:50"), "Individual");
        // Index 2 is Carla's first-lesson cell, and tapping it clears her absence.
        celulas(grade).get(2).performClick();
        // Balloon 0 belongs to Ana's row, where the justification is typed.
        baloes(grade).get(0).performClick();
        Dialog justificativa = esperarDialogo("Justificativa de Falta");
        primeiro(justificativa.getWindow().getDecorView(), EditText.class).setText("Atestado");
        responder(justificativa, "Ok");

        comTexto(grade, "Salvar").performClick();
        clicar(esperarDialogo("Deseja realmente cadastrar as frequências?"), "Sim");
        esperarDialogo("Salvo com Sucesso!");

        home.onBackPressed();
        List<ToggleButton> celulas = celulas(abrirFolha(home, 2026, 2, 9).getView());
        // Rows Ana, Carla, Diego; columns lesson 1, lesson 2.
        assertEquals("[true, false, false, false, true, false]", marcadas(celulas));
        // Indices 0 and 4 are lesson 1 for Ana and Diego, unlocked by "Individual", while index 1,
        // Ana's lesson 2, stays locked by the collective presence.
        assertTrue(celulas.get(0).isEnabled() && celulas.get(4).isEnabled());
        assertFalse(celulas.get(1).isEnabled());
        baloes(folhaAtual(home).getView()).get(0).performClick();
        // The justification saved for Ana comes back in the dialog when the sheet is reopened.
        assertEquals("Atestado", primeiro(esperarDialogo("Justificativa de Falta").getWindow().getDecorView(), EditText.class).getText().toString());
    }

    @Test
    public void professorRepeteFaltaEJustificativaNaLinhaToda() {
        ActivityHome home = entrar("professor", "prof123");
        View grade = abrirFolha(home, 2026, 2, 9).getView();
        // With the first CheckBox ticked, one tap marks the whole row: tapping Diego's lesson 1
        // (index 4) also marks his lesson 2 (index 5).
        primeiro(grade, CheckBox.class).performClick();
        celulas(grade).get(4).performClick();
        assertEquals("[false, false, false, false, true, true]", marcadas(celulas(grade)));
        // "Individual" unlocks the lesson and leaves each row's marks as they are.
        clicar(abrirAula(grade, "07:00 - 07:50"), "Individual");
        assertEquals("[false, false, false, false, true, true]", marcadas(celulas(grade)));

        // Balloon 4 is Diego's first lesson, and justifying it also colours balloon 5, as the
        // checks below show.
        baloes(grade).get(4).performClick();
        Dialog justificativa = esperarDialogo("Justificativa de Falta");
        primeiro(justificativa.getWindow().getDecorView(), EditText.class).setText("Dispensa");
        responder(justificativa, "Ok");
        // Both balloons of the row turn red, not only the one tapped.
        List<ImageView> baloes = baloes(grade);
        assertEquals(R.drawable.balao_vermelho, shadowOf(baloes.get(4).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.balao_vermelho, shadowOf(baloes.get(5).getDrawable()).getCreatedFromResId());

        // Another screen over the sheet, then the app rebuilt: going back shows the same marks.
        assertEquals("[false, false, false, false, true, true]", marcadas(celulas(fragmento(cobrirERecriar(home), FragmentCadFrequencia.class).getView())));
    }

    @Test
    public void professorTrocaADataPeloBotaoDaFolha() {
        ActivityHome home = entrar("professor", "prof123");
        FragmentCadFrequencia folha = abrirFolha(home, 2026, 2, 9);
        // The action bar's first button shows the sheet's date as dd/MM/yyyy.
        Button data = primeiro(home.getActionBar().getCustomView(), Button.class);
        assertEquals("09/03/2026", data.getText().toString());

        data.performClick();
        Dialog seletor = esperarDialogo("Selecione a Data");
        DatePicker picker = primeiro(seletor.getWindow().getDecorView(), DatePicker.class);
        assertEquals(2, picker.getMonth());
        // The picker opens on the sheet's own date, month 2 and day 9.
        assertEquals(9, picker.getDayOfMonth());
        picker.updateDate(2026, 2, 4);
        responder(seletor, "Selecionar");

        // Choosing a date replaces the sheet fragment, and the test waits for the new one.
        esperar(() -> folhaAtual(home) != folha);
        View outra = fragmento(home, FragmentCadFrequencia.class).getView();
        assertEquals("04/03/2026", primeiro(home.getActionBar().getCustomView(), Button.class).getText().toString());
        // 04/03/2026 has only the first lesson, so there is one cell per student, and only Diego's
        // is checked.
        assertFalse(textos(outra).contains("07:50 - 08:40"));
        assertTrue(textos(outra).contains("07:00 - 07:50"));
        assertEquals("[false, false, true]", marcadas(celulas(outra)));
    }

    @Test
    public void professorConsultaOAnoEOMes() {
        ActivityHome home = entrar("professor", "prof123");
        abrirMenu(home, "Frequência", "Consulta");
        escolherTurma(fragmento(home, FragmentSelecaoTurmaFrequencia.class).getView(), "6º Ano A", "Língua Portuguesa");

        View ano = fragmento(home, FragmentConsFrequenciaAno.class).getView();
        assertTrue(textos(ano).contains("1 - Ana Pereira\n2 - Carla Mendes\n3 - Diego Santos\n"));
        // Each row has twelve month cells followed by a total: Ana has 2 in March and 1 in April
        // for a total of 3, Carla 0 and 0 for 0, and Diego 2 and 0 for 2.
        assertEquals("[- - 2 1 - - - - - - - - 3, - - 0 0 - - - - - - - - 0, - - 2 0 - - - - - - - - 2]", linhas(ano));

        // Tapping the "Mar" header opens that month's detail per day.
        comTexto(ano, "Mar").performClick();
        View mes = fragmento(home, FragmentConsFrequenciaDia.class).getView();
        assertTrue(textos(mes).contains("Detalhes de frequência do mês: Março"));
        String resto = "- ".repeat(27);
        // A row has 31 day cells and a total. Ana has 2 on day 2 and 0 on day 4, for a total of 2.
        // resto fills days 5 to 31.
        assertEquals("[- 2 - 0 " + resto + "2, - 0 - 0 " + resto + "0, - 1 - 1 " + resto + "2]", linhas(mes));

        // Another screen over the month, then the app rebuilt: going back twice shows the same year.
        ActivityHome recriada = cobrirERecriar(home);
        recriada.getFragmentManager().popBackStackImmediate();
        View reaberto = fragmento(recriada, FragmentConsFrequenciaAno.class).getView();
        assertEquals("[- - 2 1 - - - - - - - - 3, - - 0 0 - - - - - - - - 0, - - 2 0 - - - - - - - - 2]", linhas(reaberto));
    }

    @Test
    public void goeLancaFrequenciaPeloFiltro() {
        ActivityHome home = entrar("goe", "goe123");
        abrirMenu(home, "Frequência", "Lançamento");
        View filtro = fragmento(home, FragmentFiltroGoe.class).getView();
        EditText data = (EditText) filtro.findViewById(R.id.edData);
        // The picker is expected to open on the current month, which is taken from the device
        // clock at run time.
        Calendar hoje = Calendar.getInstance();

        data.performClick();
        Dialog seletor = esperarDialogo("Selecione a Data");
        DatePicker picker = primeiro(seletor.getWindow().getDecorView(), DatePicker.class);
        assertEquals(hoje.get(Calendar.MONTH), picker.getMonth());
        picker.updateDate(2026, 2, 4);
        responder(seletor, "Selecionar");
        // The chosen date is written into the filter's field as dd/MM/yyyy.
        assertEquals("04/03/2026", data.getText().toString());

        filtrar(filtro, "Diretoria Norte", "EE Monteiro Lobato", "Ensino Fundamental", "7º Ano C", "História");
        filtro.findViewById(R.id.pesquisar).performClick();

        View folha = fragmento(home, FragmentCadFrequencia.class).getView();
        assertTrue(textos(folha).contains("EE Monteiro Lobato"));
        assertTrue(textos(folha).contains("1 - Fábio Nunes"));
        assertTrue(textos(folha).contains("07:00 - 07:50"));
        // One student and one lesson on that date give a single cell.
        assertEquals(1, celulas(folha).size());
    }

    @Test
    public void goeConsultaOAnoPeloFiltro() {
        ActivityHome home = entrar("goe", "goe123");
        abrirMenu(home, "Frequência", "Consulta");
        View filtro = fragmento(home, FragmentFiltroGoe.class).getView();
        filtrar(filtro, "Diretoria Centro", "EE Rui Barbosa", "Ensino Médio", "1ª Série B", "Matemática");
        filtro.findViewById(R.id.pesquisar).performClick();

        View ano = fragmento(home, FragmentConsFrequenciaAno.class).getView();
        assertTrue(textos(ano).contains("1 - Bruno Pereira\n2 - Eva Rocha\n"));
        // Bruno has 0 in March for a total of 0, and Eva has 1 for a total of 1.
        assertEquals("[- - 0 - - - - - - - - - 0, - - 1 - - - - - - - - - 1]", linhas(ano));
    }

    @Test
    public void alunoConsultaSuasFaltasPorDisciplina() {
        ActivityHome home = entrar("aluno", "aluno123");
        abrirMenu(home, "Frequência", "Consulta");
        View turmas = fragmento(home, FragmentTurmasAluno.class).getView();
        tocarItem(turmas, item -> "6º Ano A".equals(((Turma) item).getTurma()));

        String tabela = textos(esperarDialogo("Consulta de Frequência"));
        assertTrue(tabela.contains("Língua Portuguesa\nMatemática\n"));
        // Língua Portuguesa has 2 in March and 1 in April. Matemática has 0 in March and 1 in May.
        assertTrue(tabela.contains(meses("- - 2 1 - - - - - - - -") + meses("- - 0 - 1 - - - - - - -")));
    }

    @Test
    public void responsavelConsultaAsFaltasDeUmFilho() {
        ActivityHome home = entrar("responsavel", "resp123");
        abrirMenu(home, "Frequência", "Consulta");
        View alunos = fragmento(home, FragmentSelecaoAluno.class).getView();
        tocarItem(alunos, item -> "Bruno Pereira".equals(((Aluno) item).getNome()));

        String tabela = textos(esperarDialogo("Consulta de Frequência"));
        assertTrue(tabela.contains("Língua Portuguesa\nMatemática\n"));
        // Bruno has 1 in March in Língua Portuguesa and 0 in March in Matemática, and every other
        // month is "-".
        assertTrue(tabela.contains(meses("- - 1 - - - - - - - - -") + meses("- - 0 - - - - - - - - -")));
    }

    // ----- helpers -----

    /** Professor: Frequência › Lançamento, the class 6º Ano A / Língua Portuguesa, a date (month 0 to 11). */
    private static FragmentCadFrequencia abrirFolha(ActivityHome home, int ano, int mes, int dia) {
        // Reopening the menu is skipped when the class selection is already in the frame, for
        // example after onBackPressed.
        if (!(home.getFragmentManager().findFragmentById(R.id.layoutframe) instanceof FragmentSelecaoTurmaFrequencia)) {
            abrirMenu(home, "Frequência", "Lançamento");
        }
        escolherTurma(fragmento(home, FragmentSelecaoTurmaFrequencia.class).getView(), "6º Ano A", "Língua Portuguesa");
        Dialog seletor = esperarDialogo("Selecione a Data");
        primeiro(seletor.getWindow().getDecorView(), DatePicker.class).updateDate(ano, mes, dia);
        responder(seletor, "Selecionar");
        return fragmento(home, FragmentCadFrequencia.class);
    }

    /**
     * Returns the fragment now in layoutframe, which the tests compare by identity to see that it
     * was replaced.
     */
    private static Fragment folhaAtual(Activity home) {
        return home.getFragmentManager().findFragmentById(R.id.layoutframe);
    }

    /**
     * Tapping a lesson header opens the options dialog used for both the collective and the
     * individual choices.
     */
    private static Dialog abrirAula(View grade, String aula) {
        comTexto(grade, aula).performClick();
        return esperarDialogo("Selecione a opção desejada:");
    }

    /** A lesson header › collective presence or absence › its reason › Ok. */
    private static void coletiva(View grade, String aula, String opcao, String motivo) {
        clicar(abrirAula(grade, aula), opcao);
        Dialog motivos = esperarDialogo(motivo);
        // The reason is picked from the dialog's list by the MotivoColetiva's text.
        tocarItem(motivos.getWindow().getDecorView(), item -> motivo.equals(((MotivoColetiva) item).getMotivo()));
        responder(motivos, "Ok");
    }

    /** The grid's toggles (checked = falta), row by row. */
    private static List<ToggleButton> celulas(View grade) {
        List<ToggleButton> celulas = new ArrayList<>();
        // The index-based checks depend on the order in which the toggles are collected into the
        // list.
        juntar(grade, ToggleButton.class, celulas);
        return celulas;
    }

    /** The grid's justification balloons, row by row. */
    private static List<ImageView> baloes(View grade) {
        List<ImageView> baloes = new ArrayList<>();
        juntar(grade, ImageView.class, baloes);
        return baloes;
    }

    /**
     * Returns the checked state of each cell in list order, for example "[true, false, false]".
     */
    private static String marcadas(List<ToggleButton> celulas) {
        List<Boolean> marcadas = new ArrayList<>();
        for (ToggleButton celula : celulas) {
            marcadas.add(celula.isChecked());
        }
        return marcadas.toString();
    }

    /** The rows of the consultation grid (the last table), their cells joined by spaces. */
    private static String linhas(View raiz) {
        List<TableLayout> tabelas = new ArrayList<>();
        juntar(raiz, TableLayout.class, tabelas);
        // The last TableLayout is taken, so any earlier tables on the screen are ignored.
        TableLayout grade = tabelas.get(tabelas.size() - 1);
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < grade.getChildCount(); i++) {
            // A row's text, such as "-\n2\n-\n0\n", is trimmed and turned into "- 2 - 0".
            linhas.add(textos(grade.getChildAt(i)).trim().replace('\n', ' '));
        }
        return linhas.toString();
    }

    /**
     * Turns the space-separated cells into the dialog's newline form, so "- 2" becomes "-\n2\n".
     */
    private static String meses(String celulas) {
        return celulas.replace(' ', '\n') + "\n";
    }

}
