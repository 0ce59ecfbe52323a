/*
 * Covers the path from the login screen to the home. That takes in accepted and refused sign-ins,
 * profile choice, session expiry with a retry of the interrupted request, notifications on the
 * home and in their yearly consultation, the QR student-card scan and each profile's menu. Sign-in
 * goes through abrirLogin and digitarLogin, or directly through entrar. Server effects are checked
 * with dado, which returns a stored record found by collection, key field and value, or null once
 * it is gone. The expiry tests set servidor's token validity to 0, then raise it back to 60000
 * before signing in again.
 */
package com.galvavan.secretariaescolardigital.secretaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentConsNotificacoes;
import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentHome;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadLogin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: sign-in, profiles, session, home, notifications, student card and drawer. */
public class InicioTest extends TesteApp {

    /**
     * Reads only the home fragment's texts, so events and notifications are checked apart from the
     * drawer.
     */
    private static String textosHome(ActivityHome home) {
        return textos(fragmento(home, FragmentHome.class).getView());
    }

    @Test
    public void entrarComUmPerfilMostraHomeEMenuDoPerfil() throws InterruptedException {
        ActivityLogin login = abrirLogin();
        digitarLogin(login, "professor", "prof123");
        // The UI thread held back until the sign-in's worker has ended: no false connection failure.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ThreadLogin) {
                t.join();
            }
        }
        ActivityHome home = proximaActivity(login, ActivityHome.class);
        // Every dialog shown during the run is checked, not only the latest, and none of them may
        // be an open connection-failure message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && textos(d).contains("Falha de conexão"));
        }
        // Events fill in after the home opens, hence the wait for both titles before the text is
        // read once.
        esperar(() -> textosHome(home).contains("Conselho de classe final") && textosHome(home).contains("Reunião pedagógica"));
        String home1 = textosHome(home);
        assertFalse(home1.contains("Boas-vindas"));
        String menu = menu(home);
        // The drawer's header carries the signed-in user's name.
        assertTrue(textos(home.findViewById(R.id.menu)).contains("Maria Souza"));
        for (String linha : new String[]{"Fechamento", "Vida Funcional", "Planejamento de Aula", "Atividades", "Tempo de Serviço"}) {
            assertTrue(linha, menu.contains(linha));
        }
    }

    @Test
    public void senhaErradaMostraMensagemELimpaASenha() {
        ActivityLogin login = abrirLogin();
        digitarLogin(login, "professor", "errada");
        esperarDialogo("Usuário ou senha inválidos.");
        assertEquals("", ((EditText) login.findViewById(R.id.editsenha)).getText().toString());
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void usuarioSemPerfilAceitoNaoEntra() {
        ActivityLogin login = abrirLogin();
        digitarLogin(login, "secretario", "sec123");
        esperarDialogo("Você não possui permissão suficiente para acessar!");
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void doisPerfisPedemEscolhaEEntramNoEscolhido() {
        ActivityLogin login = abrirLogin();
        digitarLogin(login, "diretora", "dir123");
        Dialog escolha = esperarDialogo("Selecione um Perfil");
        // The click goes to the label's parent, the row holding the profile option, rather than to
        // the label itself.
        tocar((View) comTexto(escolha.getWindow().getDecorView(), "GOE").getParent());
        ActivityHome home = proximaActivity(login, ActivityHome.class);
        assertTrue(menu(home).contains("Dados do Aluno"));
        assertFalse(menu(home).contains("Fechamento"));
    }

    @Test
    public void sessaoExpiradaComOMesmoPerfilRepeteOPedido() {
        ActivityHome home = entrar("professor", "prof123");
        esperar(() -> textosHome(home).contains("Reunião pedagógica"));
        // A validity of 0 makes the server refuse the token on the next request.
        servidor.setValidadeToken(0);
        // Home again: its events request now carries a token the server refuses.
        ((ExpandableListView) home.findViewById(R.id.menu)).performItemClick(null, 0, 0);
        Dialog sessao = esperarDialogo("Sessão Expirada!");
        // Validity is restored before signing in again, so the new token keeps working.
        servidor.setValidadeToken(60000);
        // The session dialog arrives with the current username filled in; only the password has to
        // be typed.
        assertEquals("professor", ((EditText) sessao.findViewById(R.id.editusuario)).getText().toString());
        ((EditText) sessao.findViewById(R.id.editsenha)).setText("prof123");
        sessao.findViewById(R.id.btsessao).performClick();
        esperar(() -> !sessao.isShowing() && textosHome(home).contains("Conselho de classe final"));
        // With the same profile, the existing home stays open and repeats its request.
        assertFalse(home.isFinishing());
    }

    @Test
    public void sessaoExpiradaAoMarcarLidaRepeteAMarcacao() throws Exception {
        ActivityHome home = entrar("professor", "prof123");
        esperar(() -> textosHome(home).contains("Reunião pedagógica"));
        servidor.setValidadeToken(0);
        ListView notificacoes = listaNotificacoes(home);
        notificacoes.performItemClick(null, 0, 0);
        Dialog sessao = esperarDialogo("Sessão Expirada!");
        servidor.setValidadeToken(60000);
        ((EditText) sessao.findViewById(R.id.editsenha)).setText("prof123");
        sessao.findViewById(R.id.btsessao).performClick();
        // The mark-as-read request is sent again after re-signing, as the stored record's Lida
        // flag shows.
        esperar(() -> dado("notificacoes", "CodigoNotificacao", 1).optBoolean("Lida"));
    }

    @Test
    public void sessaoExpiradaComOutroPerfilRefazAHome() {
        ActivityLogin login = abrirLogin();
        digitarLogin(login, "diretora", "dir123");
        tocar((View) comTexto(esperarDialogo("Selecione um Perfil").getWindow().getDecorView(), "Professor").getParent());
        ActivityHome home = proximaActivity(login, ActivityHome.class);
        // The user holds two profiles and entered as Professor; after re-signing, the profile
        // choice is asked again.
        esperar(() -> textosHome(home).contains("Calendário"));
        servidor.setValidadeToken(0);
        ((ExpandableListView) home.findViewById(R.id.menu)).performItemClick(null, 0, 0);
        Dialog sessao = esperarDialogo("Sessão Expirada!");
        servidor.setValidadeToken(60000);
        ((EditText) sessao.findViewById(R.id.editsenha)).setText("dir123");
        sessao.findViewById(R.id.btsessao).performClick();
        // The profile dialog is found here by one of its option texts.
        Dialog escolha = esperarDialogo("GOE");
        tocar((View) comTexto(escolha.getWindow().getDecorView(), "GOE").getParent());
        ActivityHome nova = proximaActivity(home, ActivityHome.class);
        // Choosing a different profile starts a new home and finishes the old one.
        assertTrue(home.isFinishing());
        assertTrue(menu(nova).contains("Dados do Aluno"));
    }

    private static ListView listaNotificacoes(ActivityHome home) {
        FragmentHome f = fragmento(home, FragmentHome.class);
        // A one-slot array lets the lambda store the found list, because locals used inside a
        // lambda must be effectively final.
        ListView[] listas = new ListView[1];
        esperar(() -> {
            // The slot is reset on each pass, so a list from an earlier layout does not count once
            // the view is rebuilt.
            listas[0] = null;
            procurarListas(f.getView(), listas);
            // The list counts as ready only with both an adapter and an item listener, so
            // performItemClick reaches the app's handler.
            return listas[0] != null && listas[0].getAdapter() != null && listas[0].getOnItemClickListener() != null;
        });
        return listas[0];
    }

    private static void procurarListas(View view, ListView[] listas) {
        // Only ListViews with an item listener match. The walk is depth-first and each match
        // overwrites the slot, so the last such list in layout order wins.
        if (view instanceof ListView && ((ListView) view).getOnItemClickListener() != null) {
            listas[0] = (ListView) view;
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                procurarListas(((android.view.ViewGroup) view).getChildAt(i), listas);
            }
        }
    }

    @Test
    public void notificacaoDaHomeAbreDetalheEMarcaLida() throws Exception {
        ActivityHome home = entrar("professor", "prof123");
        esperar(() -> textosHome(home).contains("Reunião pedagógica"));
        listaNotificacoes(home).performItemClick(null, 0, 0);
        esperarDialogo("Reunião pedagógica no dia 17/12 às 14h.");
        // Opening the detail is enough to mark the notification read on the server; the home then
        // drops it and shows another one.
        esperar(() -> dado("notificacoes", "CodigoNotificacao", 1).optBoolean("Lida"));
        esperar(() -> !textosHome(home).contains("Reunião pedagógica") && textosHome(home).contains("Fechem os diários"));
    }

    @Test
    public void consultaDeNotificacoesPorAnoLidaEExclusao() throws Exception {
        ActivityHome home = entrar("professor", "prof123");
        abrirMenu(home, "Notificações", "Consulta");
        FragmentConsNotificacoes consulta = fragmento(home, FragmentConsNotificacoes.class);
        LinearLayout lista = (LinearLayout) consulta.getView().findViewById(R.id.layoutlista);
        esperar(() -> textos(lista).contains("Boas-vindas"));
        assertTrue(textos(lista).contains("Reunião pedagógica"));
        assertTrue(textos(lista).contains("03/03/2026"));

        // The read toggle of the first row (unread): the server keeps it read.
        LinearLayout linha = (LinearLayout) lista.getChildAt(0);
        // The toggle is the first child of the row's first child; checked stands for unread here,
        // and clicking it sends the read mark.
        ToggleButton lido = (ToggleButton) ((LinearLayout) linha.getChildAt(0)).getChildAt(0);
        assertTrue(lido.isChecked());
        lido.performClick();
        esperar(() -> dado("notificacoes", "CodigoNotificacao", 1).optBoolean("Lida"));

        // The detail shows the text; "Excluir" › "Sim" deletes it and the list comes back without it.
        linha.performClick();
        Dialog detalhe = esperarDialogo("Reunião pedagógica no dia 17/12 às 14h.");
        clicar(detalhe, "Excluir");
        Dialog confirmacao = esperarDialogo("Deseja realmente excluir a notificação?");
        ((android.app.AlertDialog) confirmacao).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The test first waits for the record to vanish on the server, then for a new fragment
        // instance whose list lacks it.
        esperar(() -> dado("notificacoes", "CodigoNotificacao", 1) == null);
        esperar(() -> {
            FragmentConsNotificacoes nova = fragmento(home, FragmentConsNotificacoes.class);
            String texto = textos(nova.getView().findViewById(R.id.layoutlista));
            return nova != consulta && texto.contains("Boas-vindas") && !texto.contains("Reunião pedagógica");
        });

        // Another year.
        FragmentConsNotificacoes atual = fragmento(home, FragmentConsNotificacoes.class);
        Spinner ano = (Spinner) atual.getView().findViewById(R.id.spdata);
        // Position 1 of spdata selects another year, whose list has different entries.
        ano.setSelection(1);
        esperar(() -> textos(atual.getView().findViewById(R.id.layoutlista)).contains("Capacitação"));
        assertFalse(textos(atual.getView().findViewById(R.id.layoutlista)).contains("Boas-vindas"));
    }

    private static Intent leitorPedido(Activity activity) {
        // The scanner is launched for a result, so its intent is read from the for-result queue.
        // The plain started-activity queue is popped too, so the next started activity read
        // afterwards is the card screen.
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        // The request must use the ZXing scanner's SCAN action in QR code mode.
        assertEquals("com.google.zxing.client.android.SCAN", pedido.getAction());
        assertEquals("QR_CODE_MODE", pedido.getStringExtra("SCAN_MODE"));
        return pedido;
    }

    @Test
    public void carteirinhaValidaDesconhecidaERepetir() {
        ActivityLogin login = abrirLogin();
        login.findViewById(R.id.btcarteira).performClick();
        Intent pedido = leitorPedido(login);

        // receiveResult hands the scan back as if the scanner had returned this SCAN_RESULT.
        shadowOf(login).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "NAO-EXISTE"));
        esperarDialogo("Código inválido! A carteirinha não existe!");

        login.findViewById(R.id.btcarteira).performClick();
        shadowOf(login).receiveResult(leitorPedido(login), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CART-1001-2026"));
        ActivityDetalheCarteira carteira = proximaActivity(login, ActivityDetalheCarteira.class);
        String texto = textos(carteira.getWindow().getDecorView());
        assertTrue(texto, texto.contains("Ana Pereira") && texto.contains("000123451-1") && texto.contains("EE Rui Barbosa")
                && texto.contains("Diretoria Centro") && texto.contains("31/12/2026"));
        // The card screen receives the student's image through its start intent, under the
        // ImagemAluno extra.
        assertTrue(carteira.getIntent().getExtras().get("ImagemAluno") != null);

        // "Repetir" scans again and validates the new code.
        comTexto(carteira.getWindow().getDecorView(), "Repetir").performClick();
        // Repetir starts a new scan from the card screen itself, and that result opens a further
        // card screen.
        shadowOf(carteira).receiveResult(leitorPedido(carteira), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CART-1002-2026"));
        ActivityDetalheCarteira outra = proximaActivity(carteira, ActivityDetalheCarteira.class);
        assertTrue(textos(outra.getWindow().getDecorView()).contains("Bruno Pereira"));

        // With no scanner app installed, the card buttons launch nothing and the screens stay.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        comTexto(outra.getWindow().getDecorView(), "Repetir").performClick();
        login.findViewById(R.id.btcarteira).performClick();
        assertNull(shadowOf(outra).getNextStartedActivity());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Switched back off, so the rest of the run starts activities without resolving them.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        comTexto(outra.getWindow().getDecorView(), "Voltar").performClick();
        assertTrue(outra.isFinishing());
    }

    @Test
    public void menuDeCadaPerfilESair() {
        // Each sign-in in this test produces its own home, checked against an entry specific to
        // its profile.
        ActivityHome aluno = entrar("aluno", "aluno123");
        assertTrue(menu(aluno).contains("Meus Dados"));
        ActivityHome responsavel = entrar("responsavel", "resp123");
        assertTrue(menu(responsavel).contains("Dados do Aluno") && menu(responsavel).contains("Notificões"));
        ActivityHome professor = entrar("professor", "prof123");
        // Sair in the Opções group finishes the home.
        abrirMenu(professor, "Opções", "Sair");
        assertTrue(professor.isFinishing());
    }
}
