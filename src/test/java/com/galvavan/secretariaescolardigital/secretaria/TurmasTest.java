/*
 * Drives ActivityHome through sign-in and menu navigation as four profiles (professor, GOE, aluno,
 * responsável) and checks the texts shown for classes, students, a student's summary dialog and
 * student data. Every test starts with entrar and abrirMenu from TesteApp, then reads the
 * fragment's view through fragmento. The static helpers below walk the view tree depth first to
 * find the first ListView, a row by its text, a clickable or visible view, and to pick spinner
 * items. Lambdas passed to esperar re-read the screen on every evaluation, so each one sees later
 * changes.
 */
package com.galvavan.secretariaescolardigital.secretaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentAlunos;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentDadosAluno;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentFiltroGoe;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoAluno;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoTurmaTurmas;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Classes and students: the teacher's classes, a student's details and summary, student data. */
public class TurmasTest extends TesteApp {

    @Test
    public void professorVeTurmasAlunosDetalhesEResumo() {
        ActivityHome home = entrar("professor", "prof123");
        abrirMenu(home, "Minhas Turmas", "Turmas");
        View turmas = fragmento(home, FragmentSelecaoTurmaTurmas.class).getView();
        // textoTurmas is a snapshot taken only after the wait, so the asserts that follow read a
        // list that already holds the expected class.
        esperar(() -> textos(turmas).contains("1ª Série B"));
        String textoTurmas = textos(turmas);
        assertTrue(textoTurmas.contains("Matemática"));
        // A class that is not the teacher's must not appear in the list.
        assertFalse(textoTurmas.contains("5º Ano A"));

        tocarLinha(turmas, "Matemática");
        // The students' fragment is looked up only after the tap that leads to it.
        View alunos = fragmento(home, FragmentAlunos.class).getView();
        esperar(() -> textos(alunos).contains("Carla Mendes"));
        assertFalse(textos(alunos).contains("Bruno Pereira"));

        tocarLinha(alunos, "Ana Pereira");
        Dialog detalhe = esperarDialogo("Lúcia Pereira");
        assertTrue(textos(detalhe).contains("Paulo Pereira"));
        clicar(detalhe, "Resumo");

        Dialog resumo = esperarDialogo("Ocorrência");
        esperar(() -> textos(resumo).contains("Matemática"));
        assertTrue(textos(resumo).contains("9"));
        // The summary dialog's views are reached by the plain ids 1 and 2, not R ids. Clicking
        // view 1 must bring up "Dez" and "Língua Portuguesa".
        resumo.findViewById(1).performClick();
        esperar(() -> textos(resumo).contains("Dez"));
        assertTrue(textos(resumo).contains("Língua Portuguesa"));
        ViewGroup abaOcorrencia = (ViewGroup) resumo.findViewById(2);
        // The typeface is read before the tab is clicked: the first child label of view 2 must
        // already be styled apart from Typeface.DEFAULT.
        Typeface fonte = ((TextView) abaOcorrencia.getChildAt(0)).getTypeface();
        assertNotEquals(Typeface.DEFAULT, fonte);
        abaOcorrencia.performClick();
        esperar(() -> textos(resumo).contains("Conversaram durante a prova de Língua Portuguesa."));
        assertTrue(textos(resumo).contains("EE Rui Barbosa"));
        // The summary shows only this student's occurrence, so another occurrence's text must be
        // absent.
        assertFalse(textos(resumo).contains("Discutiram no intervalo."));
    }

    @Test
    public void goeBuscaAlunosPeloFiltroEVeSeusDados() {
        ActivityHome home = entrar("goe", "goe123");
        abrirMenu(home, "Alunos", "Dados do Aluno");
        // alunosAchados returns the list's toString, so one hit reads "[Carla Mendes]" and two
        // read "[Ana Pereira, Bruno Pereira]".
        assertEquals("[Carla Mendes]", alunosAchados(home, filtroGoe(home), "44444440961", "", "", "", ""));
        // Popping the back stack returns to the filter, and filtroGoe fetches its view again
        // before the next search.
        home.getFragmentManager().popBackStackImmediate();
        View filtro = filtroGoe(home);
        escolher(filtro, R.id.spUf, "SP");
        assertEquals("[Eva Rocha]", alunosAchados(home, filtro, "", "123455", "5", "", ""));
        home.getFragmentManager().popBackStackImmediate();
        filtro = filtroGoe(home, "Diretoria Centro", "EE Rui Barbosa");
        assertEquals("[Ana Pereira, Bruno Pereira]", alunosAchados(home, filtro, "", "", "", "", "lucia"));
        home.getFragmentManager().popBackStackImmediate();
        filtro = filtroGoe(home, "Diretoria Centro", "EE Rui Barbosa", "Ensino Médio", "1ª Série B");
        assertEquals("[Bruno Pereira, Eva Rocha]", alunosAchados(home, filtro, "", "", "", "", ""));

        tocarLinha(fragmento(home, FragmentAlunos.class).getView(), "Bruno Pereira");
        String dados = textos(fragmento(home, FragmentDadosAluno.class).getView());
        // Each field is passed as the assert message, so a failure names the missing field.
        for (String campo : new String[]{"44444440619", "Lúcia Pereira", "Rua das Flores", "102", "Pai", "3333-1234", "Recados"}) {
            assertTrue(campo, dados.contains(campo));
        }
    }

    @Test
    public void alunoVeSeusDados() {
        ActivityHome home = entrar("aluno", "aluno123");
        abrirMenu(home, "Sobre mim", "Meus Dados");
        String dados = textos(fragmento(home, FragmentDadosAluno.class).getView());
        for (String campo : new String[]{"Ana Pereira", "000123451", "Lúcia Pereira", "12/03/2014", "Rua das Flores", "Paulo Pereira", "99999-1234", "Não informado"}) {
            assertTrue(campo, dados.contains(campo));
        }
    }

    @Test
    public void responsavelVeOsDadosDeUmFilho() {
        ActivityHome home = entrar("responsavel", "resp123");
        abrirMenu(home, "Aluno", "Dados do Aluno");
        // A responsável first picks which child to see, then the data fragment opens.
        tocarLinha(fragmento(home, FragmentSelecaoAluno.class).getView(), "Bruno Pereira");
        String dados = textos(fragmento(home, FragmentDadosAluno.class).getView());
        for (String campo : new String[]{"Bruno Pereira", "000123452", "20/07/2010", "102", "3333-1234"}) {
            assertTrue(campo, dados.contains(campo));
        }
    }

    /** Searches by CPF, RA, name and mother's name (empty ones left out) and returns the names listed. */
    private static String alunosAchados(ActivityHome home, View filtro, String cpf, String ra, String digito, String nome, String mae) {
        ((EditText) filtro.findViewById(R.id.edCpf)).setText(cpf);
        ((EditText) filtro.findViewById(R.id.edRa)).setText(ra);
        ((EditText) filtro.findViewById(R.id.eddigRA)).setText(digito);
        ((EditText) filtro.findViewById(R.id.edNomeAluno)).setText(nome);
        ((EditText) filtro.findViewById(R.id.edNomeMae)).setText(mae);
        // The list is read right after the click, without esperar, so the results must already be
        // in the adapter when performClick returns.
        filtro.findViewById(R.id.pesquisar).performClick();
        ListView alunos = lista(fragmento(home, FragmentAlunos.class).getView());
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < alunos.getAdapter().getCount(); i++) {
            nomes.add(((Aluno) alunos.getAdapter().getItem(i)).getNome());
        }
        // ArrayList.toString joins with ", " inside brackets; no results give "[]".
        return nomes.toString();
    }

    // ----- helpers -----

    /** The GOE filter on screen, with its levels (directorate, school, type, class) chosen by name. */
    static View filtroGoe(ActivityHome home, String... niveis) {
        View filtro = fragmento(home, FragmentFiltroGoe.class).getView();
        // Levels are positional: one name sets spDiretoria, two add spEscola, and so on. Each is
        // chosen in order after the one before, and more than four names run past this array.
        int[] spinners = {R.id.spDiretoria, R.id.spEscola, R.id.spTipo, R.id.spTurma};
        for (int i = 0; i < niveis.length; i++) {
            escolher(filtro, spinners[i], niveis[i]);
        }
        return filtro;
    }

    /** Chooses the spinner's item with that text, once it holds it. */
    static void escolher(View tela, int id, String item) {
        Spinner spinner = (Spinner) tela.findViewById(id);
        esperarPedidos();
        // The position is looked up again in each check and in setSelection, because the spinner's
        // items can change while requests finish.
        esperar(() -> posicao(spinner, item) >= 0);
        spinner.setSelection(posicao(spinner, item));
        // The second wait holds until the selection has taken effect, so the caller reads a
        // settled spinner.
        esperar(() -> spinner.getSelectedItemPosition() == posicao(spinner, item));
    }

    /** The innermost clickable view under the given one whose texts hold the text, or null. */
    static View linhaCom(View view, String texto) {
        // Children are searched before the view itself, so the innermost clickable match wins.
        // Among siblings, the first in child order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View achada = linhaCom(((ViewGroup) view).getChildAt(i), texto);
                if (achada != null) {
                    return achada;
                }
            }
        }
        return view.hasOnClickListeners() && textos(view).contains(texto) ? view : null;
    }

    /**
     * A visible view of that type under the given one: a spinner holding the item, a text view
     * showing the text, or any when the text is null.
     */
    static <T extends View> T visivel(View view, Class<T> tipo, String texto) {
        // A view that is INVISIBLE or GONE prunes its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Spinners match when the item is among their entries, whether or not it is selected. Text
        // views need the exact text, unlike the contains test in linhaCom. Buttons and EditTexts
        // count as TextViews here.
        if (tipo.isInstance(view) && (texto == null
                || (view instanceof Spinner && posicao((Spinner) view, texto) >= 0)
                || (view instanceof TextView && ((TextView) view).getText().toString().equals(texto)))) {
            // The view is tested before its children, so the outermost match in pre-order is
            // returned.
            return tipo.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T achada = visivel(((ViewGroup) view).getChildAt(i), tipo, texto);
                if (achada != null) {
                    return achada;
                }
            }
        }
        return null;
    }

    /** Taps the row of the screen's list whose texts hold the given text, once it shows. */
    static void tocarLinha(View tela, String texto) {
        ListView lista = lista(tela);
        esperar(() -> linha(lista, texto) >= 0);
        int i = linha(lista, texto);
        // The row view is built fresh by the adapter and passed with its position and item id, as
        // a real tap would deliver them to the list's item-click listener.
        lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, lista.getAdapter().getItemId(i));
    }

    static int linha(ListView lista, String texto) {
        // A missing adapter gives -1 rather than failing, so esperar can keep polling before the
        // list is filled. Rows are built with a null convertView, so rows off screen are found
        // too.
        for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
            if (textos(lista.getAdapter().getView(i, null, lista)).contains(texto)) {
                return i;
            }
        }
        return -1;
    }

    static ListView lista(View view) {
        // The first ListView in depth-first order is returned, and its own children are not
        // searched. When none is found, the result is null.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView achada = lista(((ViewGroup) view).getChildAt(i));
                if (achada != null) {
                    return achada;
                }
            }
        }
        return null;
    }

}
