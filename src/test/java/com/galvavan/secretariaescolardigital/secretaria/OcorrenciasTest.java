/*
 * Runs the occurrence screens: the professor's search, detail, edit, deletion and registration,
 * and the read-only lists reached by GOE, responsável and aluno. It reuses the row and spinner
 * helpers statically imported from TurmasTest. It also has two pesquisar overloads: one opens the
 * menu first, and the other fills a search view that is already open, so a test can search again
 * after going back. Rows are found by a text they contain, and opening one waits for the dialog
 * showing that occurrence's description. Two tests also read the stored data through dado to check
 * what was written or removed.
 */
package com.galvavan.secretariaescolardigital.secretaria;

import static com.galvavan.secretariaescolardigital.secretaria.TurmasTest.escolher;
import static com.galvavan.secretariaescolardigital.secretaria.TurmasTest.filtroGoe;
import static com.galvavan.secretariaescolardigital.secretaria.TurmasTest.linhaCom;
import static com.galvavan.secretariaescolardigital.secretaria.TurmasTest.lista;
import static com.galvavan.secretariaescolardigital.secretaria.TurmasTest.tocarLinha;
import static com.galvavan.secretariaescolardigital.secretaria.TurmasTest.visivel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentNovaOcorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentRegistroOcorrencias;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentSelecaoAluno;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentTurmasAluno;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Occurrences: the teacher's search, edit, deletion and registration; GOE's and the student's lists. */
public class OcorrenciasTest extends TesteApp {

    /** Opens the teacher's occurrence screen and searches its school in the first year. */
    private static View pesquisar(ActivityHome home, String nome, String rg, String digito, String uf) {
        // The menu is opened on every call, and the search then runs on the new fragment's view.
        abrirMenu(home, "Minhas Turmas", "Ocorrências");
        return pesquisar(fragmento(home, FragmentRegistroOcorrencias.class).getView(), nome, rg, digito, uf);
    }

    private static View pesquisar(View tela, String nome, String rg, String digito, String uf) {
        // The school is always EE Rui Barbosa, and only the name, RG, check digit and state vary
        // between calls.
        escolher(tela, R.id.spEscola, "EE Rui Barbosa");
        ((EditText) tela.findViewById(R.id.ednome)).setText(nome);
        ((EditText) tela.findViewById(R.id.edrg)).setText(rg);
        ((EditText) tela.findViewById(R.id.eddigRG)).setText(digito);
        escolher(tela, R.id.spuf, uf);
        // The same view is returned so callers can wait for its result rows.
        tela.findViewById(R.id.btpesquisar).performClick();
        return tela;
    }

    private static Dialog abrirOcorrencia(View tela, String linha, String descricao) {
        // Rows appear only after the search completes, so the test waits before clicking.
        esperar(() -> linhaCom(tela, linha) != null);
        linhaCom(tela, linha).performClick();
        return esperarDialogo(descricao);
    }

    @Test
    public void professorPesquisaPorNomeOuRgEVeODetalhe() {
        ActivityHome home = entrar("professor", "prof123");
        // Searching by RG 998873-0 with SP finds only Carla's row.
        View tela = pesquisar(home, "", "998873", "0", "SP");
        esperar(() -> linhaCom(tela, "Carla Mendes") != null);
        assertNull(linhaCom(tela, "Ana Pereira"));

        home.getFragmentManager().popBackStackImmediate();
        // The lower-case fragment "pereira" still finds the Pereira rows.
        View porNome = pesquisar(home, "pereira", "", "", "UF");
        esperar(() -> linhaCom(porNome, "Bruno Pereira") != null);
        Dialog detalhe = abrirOcorrencia(porNome, "Ana Pereira", "Conversaram durante a prova de Língua Portuguesa.");
        String texto = textos(detalhe);
        // The author's detail shows the audience, every student involved and an Editar button.
        assertTrue(texto.contains("Escola e responsáveis") && texto.contains("Carla Mendes") && texto.contains("Editar"));
    }

    @Test
    public void professorEditaSuaOcorrenciaEVeASalva() throws JSONException {
        ActivityHome home = entrar("professor", "prof123");
        View tela = pesquisar(home, "Ana", "", "", "UF");
        Dialog detalhe = abrirOcorrencia(tela, "Ana Pereira", "Conversaram durante a prova de Língua Portuguesa.");
        clicar(detalhe, "Editar");
        View raiz = detalhe.getWindow().getDecorView();
        // The edit form is ready once a spinner shows the current audience.
        esperar(() -> visivel(raiz, Spinner.class, "Escola e responsáveis") != null);
        Spinner tipo = visivel(raiz, Spinner.class, "Atraso");
        // Position 1 of the type spinner is saved as "Atraso", and position 3 of the audience
        // spinner as "Escola, aluno e responsáveis", as the checks after saving show.
        tipo.setSelection(1);
        visivel(raiz, Spinner.class, "Escola e responsáveis").setSelection(3);
        visivel(raiz, EditText.class, "Conversaram durante a prova de Língua Portuguesa.").setText("Conversaram na prova.");

        linhaCom(raiz.findViewById(R.id.lalunos), "Carla Mendes").performClick();
        // Carla is removed from the occurrence after the confirmation dialog.
        clicar(esperarDialogo("Confirme para excluir o aluno selecionado"), "Ok");
        ((EditText) raiz.findViewById(R.id.edra)).setText("123454");
        // Searching by RA 123454 lists Diego, who is then picked and added with btaluno.
        raiz.findViewById(R.id.btpesquisar).performClick();
        tocarLinha(esperarDialogo("Selecione um aluno").getWindow().getDecorView(), "Diego Santos");
        esperar(() -> ((EditText) raiz.findViewById(R.id.edaluno)).getText().toString().equals("Diego Santos"));
        raiz.findViewById(R.id.btaluno).performClick();
        clicar(detalhe, "Gravar");

        AlertDialog salvo = (AlertDialog) esperarDialogo("Salvo com Sucesso!");
        // Once the success dialog is dismissed, the detail is shown again with the new
        // description.
        salvo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog salva = esperarDialogo("Conversaram na prova.");
        String texto = textos(salva);
        assertTrue(texto.contains("Atraso") && texto.contains("Escola, aluno e responsáveis") && texto.contains("Diego Santos"));
        assertFalse(texto.contains("Carla Mendes"));
        JSONObject ocorrencia = dado("ocorrencias", "CodigoOcorrencia", 1);
        // The stored occurrence's first student has class code 5001.
        assertEquals(5001, ocorrencia.getJSONArray("Alunos").getJSONObject(0).getInt("CodigoTurma"));
    }

    @Test
    public void professorExcluiSuaOcorrencia() {
        ActivityHome home = entrar("professor", "prof123");
        // Rows Ana (#1), Carla (#1), Bruno (#2): every row of #1 goes.
        View tela = pesquisar(home, "r", "", "", "UF");
        Dialog detalhe = abrirOcorrencia(tela, "Carla Mendes", "Conversaram durante a prova de Língua Portuguesa.");
        clicar(detalhe, "Excluir");
        ((AlertDialog) esperarDialogo("Deseja realmente excluir a ocorrência?")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperarDialogo("A ocorrência foi excluida!");
        // Deleting closes the detail dialog and removes every row of that occurrence, but the
        // other occurrence's row stays.
        assertFalse(detalhe.isShowing());
        assertNull(linhaCom(tela, "Carla Mendes"));
        assertNull(linhaCom(tela, "Ana Pereira"));
        assertTrue(linhaCom(tela, "Bruno Pereira") != null);
        assertNull(dado("ocorrencias", "CodigoOcorrencia", 1));
    }

    @Test
    public void professorCadastraOcorrenciaEAPesquisaAEncontra() {
        ActivityHome home = entrar("professor", "prof123");
        abrirMenu(home, "Minhas Turmas", "Ocorrências");
        View busca = fragmento(home, FragmentRegistroOcorrencias.class).getView();
        // The test waits until the school spinner has more than one entry before the options menu
        // item opens the new-occurrence form.
        esperar(() -> ((Spinner) busca.findViewById(R.id.spEscola)).getCount() > 1);
        shadowOf(home).clickMenuItem(R.id.icon_configuracao);
        View tela = fragmento(home, FragmentNovaOcorrencia.class).getView();
        escolher(tela, R.id.sptipo, "Elogio");
        escolher(tela, R.id.spperfil, "Escola, aluno e responsáveis");
        escolher(tela, R.id.spescola, "EE Rui Barbosa");
        tela.findViewById(R.id.eddata).performClick();
        // The picker is then set to month 10, November, so the new row shows 20/11/2026.
        Dialog data = esperarDialogo("Selecione a Data");
        ((DatePicker) visivel(data.getWindow().getDecorView(), DatePicker.class, null)).updateDate(2026, 10, 20);
        ((AlertDialog) data).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((EditText) tela.findViewById(R.id.edaluno)).setText("Carla");
        tela.findViewById(R.id.btpesquisar).performClick();
        tocarLinha(esperarDialogo("Selecione um aluno").getWindow().getDecorView(), "Carla Mendes");
        tela.findViewById(R.id.btaluno).performClick();
        // Another screen over it, then the app rebuilt: going back keeps what was filled in.
        ActivityHome recriada = cobrirERecriar(home);
        View restaurada = fragmento(recriada, FragmentNovaOcorrencia.class).getView();
        assertEquals(textos(tela), textos(restaurada));
        ((EditText) restaurada.findViewById(R.id.eddescricao)).setText("Organizou a biblioteca da sala.");
        restaurada.findViewById(R.id.btcadastrar).performClick();
        esperarDialogo("Salvo com Sucesso!");

        // Going back returns to the search screen, where the second pesquisar overload searches
        // again without the menu.
        recriada.getFragmentManager().popBackStackImmediate();
        View achadas = pesquisar(fragmento(recriada, FragmentRegistroOcorrencias.class).getView(), "carla", "", "", "UF");
        // The new occurrence is found by its date, and its row shows the chosen type.
        esperar(() -> linhaCom(achadas, "20/11/2026") != null);
        assertTrue(textos(linhaCom(achadas, "20/11/2026")).contains("Elogio"));
    }

    @Test
    public void goePesquisaOcorrenciasPeloFiltroSoComORa() {
        ActivityHome home = entrar("goe", "goe123");
        abrirMenu(home, "Alunos", "Ocorrências");
        // The GOE filter is narrowed by directorate and school, then by RG, check digit and state.
        View filtro = filtroGoe(home, "Diretoria Centro", "EE Rui Barbosa");
        ((EditText) filtro.findViewById(R.id.edrg)).setText("123452");
        ((EditText) filtro.findViewById(R.id.eddigRG)).setText("2");
        // The GOE filter's state spinner has the id spUf, not spuf as on the professor's screen.
        escolher(filtro, R.id.spUf, "SP");
        filtro.findViewById(R.id.pesquisar).performClick();
        View lista = fragmento(home, FragmentRegistroOcorrencias.class).getView();
        Dialog detalhe = abrirOcorrencia(lista, "Bruno Pereira", "Chegou trinta minutos atrasado à aula de Matemática.");
        assertTrue(textos(detalhe).contains("Joana Costa"));
        // GOE sees the author's name but no Editar button.
        assertFalse(textos(detalhe).contains("Editar"));
    }

    @Test
    public void responsavelVeAsOcorrenciasDeUmFilho() {
        ActivityHome home = entrar("responsavel", "resp123");
        abrirMenu(home, "Aluno", "Minhas Ocorrências");
        tocarLinha(fragmento(home, FragmentSelecaoAluno.class).getView(), "Bruno Pereira");
        View lista = fragmento(home, FragmentRegistroOcorrencias.class).getView();
        assertTrue(textos(lista).contains("Bruno Pereira"));
        // The responsável's row is found by its type text, "Atraso".
        Dialog detalhe = abrirOcorrencia(lista, "Atraso", "Chegou trinta minutos atrasado à aula de Matemática.");
        assertFalse(textos(detalhe).contains("Editar"));
    }

    @Test
    public void alunoVeAsOcorrenciasDeUmaTurma() {
        ActivityHome home = entrar("aluno", "aluno123");
        abrirMenu(home, "Sobre mim", "Minhas Ocorrências");
        tocarLinha(fragmento(home, FragmentTurmasAluno.class).getView(), "6º Ano A");
        View lista = fragmento(home, FragmentRegistroOcorrencias.class).getView();
        assertTrue(textos(lista).contains("Ana Pereira"));
        // The student's row is found by its type text, "Indisciplina", and the detail has no
        // Editar button.
        Dialog detalhe = abrirOcorrencia(lista, "Indisciplina", "Conversaram durante a prova de Língua Portuguesa.");
        assertFalse(textos(detalhe).contains("Editar"));
    }
}
