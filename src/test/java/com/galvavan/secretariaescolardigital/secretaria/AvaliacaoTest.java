/*
 * Runs the grade and term-closing screens end to end as professor, GOE, aluno and responsável.
 * Each test logs in, opens a menu entry, picks a class and then an activity or closing type in
 * dialogs, and checks the texts and spinner selections of the views it reaches. Spinner state is
 * read as the string of each selected entry, so "[8, 6, -]" means three rows and the third has its
 * "-" entry selected. The local helpers all reach posicao, which finds a spinner entry by its
 * text. The closing tests reuse abrirFechamento, which works both straight after login and after
 * going back to the selection screen.
 */
package com.galvavan.secretariaescolardigital.secretaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentCadAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentCadFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentConsAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentConsFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentFiltroGoe;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoAluno;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentTurmasAluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Banca;
import com.galvavan.secretariaescolardigital.secretaria.Models.Mencao;
import com.galvavan.secretariaescolardigital.secretaria.Models.PeriodoFechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Grades and term closing: launching and consulting them as Professor and GOE, consulting marks as Aluno and Responsável. */
public class AvaliacaoTest extends TesteApp {

    @Test
    public void professorLancaMencoesEReveAsSalvas() {
        ActivityHome home = entrar("professor", "prof123");
        abrirMenu(home, "Avaliações", "Lançamento");
        // The class and subject picked here lead straight to the Período/Atividade dialog awaited
        // next.
        escolherTurma(fragmento(home, FragmentSelecaoTurmaAvaliacao.class).getView(), "6º Ano A", "Língua Portuguesa");
        Dialog selecao = esperarDialogo("Período/Atividade");
        escolherAtividade(selecao, "Primeiro Bimestre", "Prova de Leitura");
        // Ok is pressed only once both activity dates show in the dialog, so the selection is
        // fully loaded before it is confirmed.
        esperar(() -> textos(selecao).contains("10/03/2026\n") && textos(selecao).contains("12/03/2026\n"));
        responder(selecao, "Ok");

        FragmentCadAvaliacao grade = fragmento(home, FragmentCadAvaliacao.class);
        assertTrue(textos(grade.getView()).contains("Ana Pereira\nCarla Mendes\nDiego Santos\n"));
        List<Spinner> notas = todos(grade.getView(), Spinner.class);
        // Rows follow the names above: Ana has 8, Carla has 6, and Diego has no mark yet, so his
        // spinner sits on "-".
        assertEquals("[8, 6, -]", selecionadas(notas));
        // Spinner indices match the row order, so 1 is Carla (6 becomes 7) and 2 is Diego ("-"
        // becomes 10).
        escolher(notas.get(1), "7");
        escolher(notas.get(2), "10");
        grade.getView().findViewById(R.id.btsalvar).performClick();
        clicar(esperarDialogo("Deseja realmente cadastrar as Notas?"), "Sim");
        esperarDialogo("Salvo com Sucesso!");

        // The first button in the action bar's custom view opens the Período/Atividade dialog
        // again without going back through the menu.
        primeiro(home.getActionBar().getCustomView(), Button.class).performClick();
        Dialog outra = esperarDialogo("Período/Atividade");
        escolherAtividade(outra, "Primeiro Bimestre", "Prova de Leitura");
        responder(outra, "Ok");
        // Choosing the same activity puts a new fragment in the frame, and the test waits for it
        // so the check below cannot read the old grid's spinners.
        esperar(() -> home.getFragmentManager().findFragmentById(R.id.layoutframe) != grade);
        // Ana's 8 was left unchanged and the two edited marks were saved, so the reloaded grid
        // shows 8, 7 and 10.
        assertEquals("[8, 7, 10]", selecionadas(todos(fragmento(home, FragmentCadAvaliacao.class).getView(), Spinner.class)));
    }

    @Test
    public void professorConsultaMencoesEMediaNoGrafico() {
        ActivityHome home = entrar("professor", "prof123");
        abrirMenu(home, "Avaliações", "Consulta");
        escolherTurma(fragmento(home, FragmentSelecaoTurmaAvaliacao.class).getView(), "6º Ano A", "Língua Portuguesa");
        Dialog selecao = esperarDialogo("Período/Atividade");
        escolherAtividade(selecao, "Primeiro Bimestre", "Prova de Leitura");
        responder(selecao, "Ok");

        View consulta = fragmento(home, FragmentConsAvaliacao.class).getView();
        assertTrue(textos(consulta).contains("Ana Pereira\nCarla Mendes\nDiego Santos\n"));
        // A header row "Nota" and "Gráfico", then one mark per student in row order, with "-" for
        // Diego, who has none.
        assertTrue(textos(consulta).contains("Nota\nGráfico\n8\n6\n-\n"));
        ((View) todos(consulta, ImageView.class).get(0).getParent()).performClick();
        // Clicking the parent of the first row's image opens the chart dialog, whose title carries
        // that student's mark.
        Dialog grafico = esperarDialogo("Nota: 8");
        assertTrue(textos(grafico).contains("Ana Pereira"));
        // The chart library can't load here: the page holds the student's mark and the class average (8 and 6 give 7).
        String pagina = shadowOf(primeiro(grafico.getWindow().getDecorView(), WebView.class)).getLastLoadData().data;
        assertTrue(pagina.contains("['',8,7]"));
    }

    @Test
    public void goeLancaEConsultaPeloFiltro() {
        ActivityHome home = entrar("goe", "goe123");
        abrirMenu(home, "Avaliações", "Lançamento");
        View filtro = fragmento(home, FragmentFiltroGoe.class).getView();
        // The GOE filter takes five levels in order: directorate, school, teaching level, class
        // and subject.
        filtrar(filtro, "Diretoria Centro", "EE Rui Barbosa", "Ensino Fundamental", "6º Ano A", "Matemática");
        filtro.findViewById(R.id.pesquisar).performClick();
        Dialog selecao = esperarDialogo("Período/Atividade");
        escolherAtividade(selecao, "Primeiro Bimestre", "Prova de Frações");
        responder(selecao, "Ok");
        View grade = fragmento(home, FragmentCadAvaliacao.class).getView();
        assertTrue(textos(grade).contains("Ana Pereira\nCarla Mendes\nDiego Santos\n"));
        // For Matemática's "Prova de Frações" the grid loads 7, 5 and 10 for Ana, Carla and Diego.
        assertEquals("[7, 5, 10]", selecionadas(todos(grade, Spinner.class)));

        // The consultation goes through the same filter and activity steps and must show the marks
        // the launch grid loaded.
        abrirMenu(home, "Avaliações", "Consulta");
        View outroFiltro = fragmento(home, FragmentFiltroGoe.class).getView();
        filtrar(outroFiltro, "Diretoria Centro", "EE Rui Barbosa", "Ensino Fundamental", "6º Ano A", "Matemática");
        outroFiltro.findViewById(R.id.pesquisar).performClick();
        Dialog consulta = esperarDialogo("Período/Atividade");
        escolherAtividade(consulta, "Primeiro Bimestre", "Prova de Frações");
        responder(consulta, "Ok");
        assertTrue(textos(fragmento(home, FragmentConsAvaliacao.class).getView()).contains("Nota\nGráfico\n7\n5\n10\n"));
    }

    @Test
    public void alunoConsultaSuasNotasPorBimestre() {
        ActivityHome home = entrar("aluno", "aluno123");
        abrirMenu(home, "Avaliações", "Consulta");
        // The student picks the class by matching each list item, cast to Turma, against its class
        // name.
        tocarItem(fragmento(home, FragmentTurmasAluno.class).getView(), item -> "6º Ano A".equals(((Turma) item).getTurma()));

        String tabela = textos(esperarDialogo("Consulta de Avaliação"));
        // Each subject is a row of the dialog's table, in this order.
        assertTrue(tabela.contains("Língua Portuguesa\nMatemática\n"));
        // Língua Portuguesa: the 1st bimester's closing (8), the 2nd's activity (9); Matemática: its activity (7).
        assertTrue(tabela.contains("8\n9\n-\n-\n7\n-\n-\n-\n"));
    }

    @Test
    public void responsavelConsultaAsNotasDeUmFilho() {
        ActivityHome home = entrar("responsavel", "resp123");
        abrirMenu(home, "Avaliações", "Consulta");
        tocarItem(fragmento(home, FragmentSelecaoAluno.class).getView(), item -> "Bruno Pereira".equals(((Aluno) item).getNome()));

        String tabela = textos(esperarDialogo("Consulta de Avaliação"));
        assertTrue(tabela.contains("Língua Portuguesa\nMatemática\n"));
        // Bruno has only a Língua Portuguesa mark of 6 in the first column, and all four of
        // Matemática's cells are "-".
        assertTrue(tabela.contains("6\n-\n-\n-\n-\n-\n-\n-\n"));
    }

    @Test
    public void professorLancaConselhoDoBimestreEReabreOQueSalvou() {
        ActivityHome home = entrar("professor", "prof123");
        View grade = abrirFechamento(home, "Conselho Primeiro Bimestre").getView();
        // Each closing row shows its number and name, then the student's status.
        assertTrue(textos(grade).contains("1 - Ana Pereira\nAtivo\n2 - Carla Mendes\nAtivo\n3 - Diego Santos\nAtivo\n"));
        // No closing yet: every student shows no mention, not the first real one.
        assertEquals("[-, -, -]", selecionadas(mencoes(grade)));

        // Compensated absences above the absences are refused, then accepted.
        List<EditText> compensadas = todos(grade, EditText.class);
        // Index 1 is the second row's compensation field, Carla's.
        compensadas.get(1).performClick();
        Dialog compensacao = esperarDialogo("Compensação de Faltas");
        // The dialog names the student and shows her 4 absences, the limit for the compensation.
        assertTrue(textos(compensacao).contains("Aluno(a): Carla Mendes\nFaltas:4\n"));
        compensar(compensacao, "5");
        // 5 is above Carla's 4 absences, so a warning comes up and must be acknowledged.
        clicar(esperarDialogo("A quantidade de faltas compensadas está maior do que as faltas!"), "Ok");
        // After the warning, the compensation dialog opens again, and 2 is within the limit.
        compensar(esperarDialogo("Compensação de Faltas"), "2");
        // The field updates only once the dialog's Ok has been handled, so the test waits for the
        // new value.
        esperar(() -> compensadas.get(1).getText().toString().equals("2"));

        List<ImageView> icones = todos(grade, ImageView.class);
        icones.get(1).performClick();
        Dialog justificativa = esperarDialogo("Digite o motivo da compensação da falta:");
        primeiro(justificativa.getWindow().getDecorView(), EditText.class).setText("Trabalho de recuperação");
        responder(justificativa, "Ok");
        // Once a justification has been typed, the row's balloon is drawn from balao_vermelho.
        assertEquals(R.drawable.balao_vermelho, shadowOf(icones.get(1).getDrawable()).getCreatedFromResId());

        // A student's activities: name, highest mention, the student's mention.
        icones.get(3).performClick();
        // "Atividades" alone is also in the progress dialog's text.
        Dialog atividades = esperarDialogo("Prova de Leitura");
        assertTrue(textos(atividades).contains("Prova de Leitura\n10\n8\nRedação\n10\n-\n"));
        clicar(atividades, "Fechar");

        // The council spinner is told apart from the mention spinners by its entry type, Banca.
        escolher(spinners(grade, Banca.class).get(0), "Conselho 6º Ano A - 1º Bimestre");
        comTexto(grade, "Consultar Membros").performClick();
        // Each member is listed as an 11-digit identifier, a name and a role.
        String conselho = textos(esperarDialogo("Joana Costa"));
        assertTrue(conselho.contains("33333333333\nJoana Costa\nPresidente\n11111111111\nMaria Souza\nProfessor\n"));
        clicar(dialogo(), "Fechar");

        // Ana gets 7 and Carla gets 5, and Diego stays on "-", which shows again after reopening.
        escolher(mencoes(grade).get(0), "7");
        escolher(mencoes(grade).get(1), "5");
        comTexto(grade, "Salvar").performClick();
        clicar(esperarDialogo("Deseja realmente cadastrar os Fechamentos?"), "Sim");
        esperarDialogo("Salvo com Sucesso!");

        // Going back lands on the class selection, so abrirFechamento reopens the grid without the
        // menu.
        home.onBackPressed();
        View reaberta = abrirFechamento(home, "Conselho Primeiro Bimestre").getView();
        // The saved mentions, compensation and red balloon all come back when the grid is
        // reopened.
        assertEquals("[7, 5, -]", selecionadas(mencoes(reaberta)));
        assertEquals("2", todos(reaberta, EditText.class).get(1).getText().toString());
        assertEquals(R.drawable.balao_vermelho, shadowOf(todos(reaberta, ImageView.class).get(1).getDrawable()).getCreatedFromResId());

        // Emptied, the compensation counts as 0 and the justification is dropped from what is saved.
        responder(esperarDialogo("Salvo com Sucesso!"), "OK");
        List<EditText> reabertas = todos(reaberta, EditText.class);
        reabertas.get(1).performClick();
        compensar(esperarDialogo("Compensação de Faltas"), "");
        // An empty entry is written back into the field as "0".
        esperar(() -> reabertas.get(1).getText().toString().equals("0"));
        todos(reaberta, ImageView.class).get(1).performClick();
        Dialog apagar = esperarDialogo("Digite o motivo da compensação da falta:");
        primeiro(apagar.getWindow().getDecorView(), EditText.class).setText("");
        // Confirming an empty reason leaves nothing to save as a justification.
        responder(apagar, "Ok");
        comTexto(reaberta, "Salvar").performClick();
        clicar(esperarDialogo("Deseja realmente cadastrar os Fechamentos?"), "Sim");
        esperarDialogo("Salvo com Sucesso!");
        home.onBackPressed();
        View terceira = abrirFechamento(home, "Conselho Primeiro Bimestre").getView();
        assertEquals("0", todos(terceira, EditText.class).get(1).getText().toString());
        // With no justification saved, the balloon is drawn from balao_cinza.
        assertEquals(R.drawable.balao_cinza, shadowOf(todos(terceira, ImageView.class).get(1).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void professorConsultaFechamentoPorBimestreEFinal() {
        ActivityHome home = entrar("professor", "prof123");
        abrirMenu(home, "Fechamento", "Consulta");
        escolherTurma(fragmento(home, FragmentSelecaoTurmaFechamento.class).getView(), "6º Ano A", "Língua Portuguesa");

        String consulta = textos(fragmento(home, FragmentConsFechamento.class).getView());
        assertTrue(consulta.contains("1 - Ana Pereira\nAtivo\n2 - Carla Mendes\nAtivo\n3 - Diego Santos\nAtivo\n"));
        // After the headers, each row has four bimester cells and a final: Ana 8, 9, -, - with
        // final 9; Carla 6 with final 6; Diego 5 with final 5.
        assertTrue(consulta.contains("1º Bimestre\n2º Bimestre\n3º Bimestre\n4º Bimestre\nFinal\n"
                + "8\n9\n-\n-\n9\n" + "6\n-\n-\n-\n6\n" + "5\n-\n-\n-\n5\n"));

        // Another screen over it, then the app rebuilt: going back shows the same closing.
        assertEquals(consulta, textos(fragmento(cobrirERecriar(home), FragmentConsFechamento.class).getView()));
    }

    // ----- helpers -----

    /** Professor: Fechamento › Lançamento, the class 6º Ano A / Língua Portuguesa, a closing type. */
    private static FragmentCadFechamento abrirFechamento(ActivityHome home, String tipo) {
        // Reopening the menu is skipped when the class selection is already in the frame, for
        // example after onBackPressed, so the helper works from either state.
        if (!(home.getFragmentManager().findFragmentById(R.id.layoutframe) instanceof FragmentSelecaoTurmaFechamento)) {
            abrirMenu(home, "Fechamento", "Lançamento");
        }
        escolherTurma(fragmento(home, FragmentSelecaoTurmaFechamento.class).getView(), "6º Ano A", "Língua Portuguesa");
        // The closing type is picked from the dialog's list by the PeriodoFechamento's period
        // text.
        tocarItem(esperarDialogo("Selecione um Tipo").getWindow().getDecorView(), item -> tipo.equals(((PeriodoFechamento) item).getPeriodo()));
        return fragmento(home, FragmentCadFechamento.class);
    }

    /** The dialog Período/Atividade: a period, then an activity once the period's activities loaded. */
    private static void escolherAtividade(Dialog selecao, String periodo, String atividade) {
        // The dialog holds two spinners: index 0 for periods and index 1 for that period's
        // activities.
        List<Spinner> spinners = todos(selecao.getWindow().getDecorView(), Spinner.class);
        escolher(spinners.get(0), periodo);
        // posicao returns -1 until the activity is listed, and position 0 is never accepted, so
        // the loop waits until the activities for the chosen period have filled the second
        // spinner.
        esperar(() -> posicao(spinners.get(1), atividade) > 0);
        escolher(spinners.get(1), atividade);
    }

    /** Types a number in the compensation dialog and confirms. */
    private static void compensar(Dialog dialogo, String faltas) {
        // The number goes into the dialog's first EditText before its Ok is pressed.
        primeiro(dialogo.getWindow().getDecorView(), EditText.class).setText(faltas);
        responder(dialogo, "Ok");
    }

    /** The closing grid's mention spinners, row by row. */
    private static List<Spinner> mencoes(View grade) {
        // Filtering by Mencao entries leaves out the council (Banca) spinner that shares the grid.
        return spinners(grade, Mencao.class);
    }

    /** The spinners under a view whose entries are of that type. */
    private static List<Spinner> spinners(View raiz, Class<?> tipo) {
        List<Spinner> spinners = new ArrayList<>();
        for (Spinner spinner : todos(raiz, Spinner.class)) {
            // Each spinner is sorted by its first entry alone, so every spinner under raiz needs
            // an adapter with at least one entry.
            if (tipo.isInstance(spinner.getAdapter().getItem(0))) {
                spinners.add(spinner);
            }
        }
        return spinners;
    }

    /** Selects the spinner's entry with that text and lets the screen take it in (its listener runs after a layout). */
    private static void escolher(Spinner spinner, String texto) {
        // The position comes from posicao, so the entry is matched by its displayed text, not by
        // its index.
        spinner.setSelection(posicao(spinner, texto));
        esperar(() -> !spinner.isLayoutRequested());
        // Idling the main Looper runs the tasks queued on it, so the screen has reacted to the
        // selection before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a list of String.valueOf for each selected entry and returns its toString, for
     * example "[8, 6, -]", or "null" for a spinner with no selection.
     */
    private static String selecionadas(List<Spinner> spinners) {
        List<String> selecionadas = new ArrayList<>();
        for (Spinner spinner : spinners) {
            selecionadas.add(String.valueOf(spinner.getSelectedItem()));
        }
        return selecionadas.toString();
    }

    /**
     * Returns the first index whose entry matches the text: a Banca entry by its description and
     * any other entry by String.valueOf. It returns -1 when nothing matches or the spinner has no
     * adapter.
     */
    protected static int posicao(Spinner spinner, String texto) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            Object item = spinner.getAdapter().getItem(i);
            if (texto.equals(item instanceof Banca ? ((Banca) item).getDescricao() : String.valueOf(item))) {
                return i;
            }
        }
        return -1;
    }

}
