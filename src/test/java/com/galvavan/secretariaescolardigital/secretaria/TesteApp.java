package com.galvavan.secretariaescolardigital.secretaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentRegistroOcorrencias;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.BooleanSupplier;

import substituto.ServidorSubstituto;

/**
 * Base of the app's tests: starts the stand-in server once (its data reloaded before each test),
 * points the app at it, and drives the app as a user does, waiting for the background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

    protected static ServidorSubstituto servidor;

    @Before
    public void iniciarServidor() throws Exception {
        if (servidor == null) {
            servidor = new ServidorSubstituto(0, new File("stubs/dados"));
            System.setProperty("sed.url", servidor.url());
        } else {
            servidor.reiniciar();
        }
    }

    /**
     * Lets the app's background threads end before the next test reloads the stand-in's data and
     * sessions: a request still on its way would meet the next test.
     */
    @After
    public void terminarPedidos() {
        esperarPedidos();
    }

    /**
     * Waits, as a user does behind a progress dialog, until the app's background threads have
     * ended and what they posted has run.
     */
    protected static void esperarPedidos() {
        esperar(() -> {
            boolean terminados = semPedidos();
            shadowOf(Looper.getMainLooper()).idle();
            return terminados && semPedidos();
        });
    }

    private static boolean semPedidos() {
        return Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread()
                && (e.getKey().getClass().getName().startsWith("com.galvavan.")
                || Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.galvavan."))));
    }

    /** An item of the stand-in's data as it is now, or null. */
    protected static JSONObject dado(String lista, String campo, Object valor) {
        try {
            return servidor.item(lista, campo, valor);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the UI thread until the condition holds, for 20 seconds at most. It keeps running what
     * the background threads post at once, as a device's idle UI thread does, and moves the clock
     * with the real one.
     */
    protected static void esperar(BooleanSupplier condicao) {
        long inicio = System.currentTimeMillis();
        long relogio = inicio;
        while (true) {
            long agora = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(agora - relogio));
            relogio = agora;
            if (condicao.getAsBoolean()) {
                return;
            }
            if (agora - inicio > 20000) {
                throw new AssertionError("a condição não se cumpriu a tempo");
            }
            Thread.yield();
        }
    }

    protected static ActivityLogin abrirLogin() {
        return Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    /** Types user and password on the login screen and taps "Entrar". */
    protected static void digitarLogin(ActivityLogin login, String usuario, String senha) {
        ((TextView) login.findViewById(R.id.editusuario)).setText(usuario);
        ((TextView) login.findViewById(R.id.editsenha)).setText(senha);
        login.findViewById(R.id.btentrar).performClick();
    }

    /** Opens the activity that the given one started, once it has started one. */
    protected static <T extends Activity> T proximaActivity(Activity origem, Class<T> tipo) {
        esperar(() -> shadowOf(origem).peekNextStartedActivity() != null);
        Intent intent = shadowOf(origem).getNextStartedActivity();
        return Robolectric.buildActivity(tipo, intent).setup().get();
    }

    /** Signs in with a user of one profile and returns the home screen. */
    protected static ActivityHome entrar(String usuario, String senha) {
        ActivityLogin login = abrirLogin();
        digitarLogin(login, usuario, senha);
        return proximaActivity(login, ActivityHome.class);
    }

    /**
     * Opens the teacher's occurrence screen over the one shown, rebuilds the home screen from what
     * it saved, as Android does after ending the app in the background, and goes back.
     */
    protected static ActivityHome cobrirERecriar(ActivityHome home) {
        abrirMenu(home, "Minhas Turmas", "Ocorrências");
        fragmento(home, FragmentRegistroOcorrencias.class);
        Bundle estado = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(home, estado);
        ActivityHome recriada = Robolectric.buildActivity(ActivityHome.class, home.getIntent()).setup(estado).get();
        recriada.getFragmentManager().popBackStackImmediate();
        return recriada;
    }

    /** The drawer's labels, groups and rows. */
    protected static String menu(Activity home) {
        ExpandableListAdapter adapter = ((ExpandableListView) home.findViewById(R.id.menu)).getExpandableListAdapter();
        StringBuilder texto = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            texto.append(((String[]) adapter.getGroup(g))[0]).append('\n');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                texto.append(adapter.getChild(g, c)).append('\n');
            }
        }
        return texto.toString();
    }

    /** Taps a drawer row by its group and item labels. */
    protected static void abrirMenu(Activity home, String grupo, String item) {
        ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.menu);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (((String[]) adapter.getGroup(g))[0].equals(grupo)) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    if (adapter.getChild(g, c).equals(item)) {
                        menu.expandGroup(g);
                        int posicao = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                        menu.performItemClick(null, posicao, c);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("não há " + grupo + " › " + item + " no menu");
    }

    /** Waits until the app's frame holds a fragment of that type. */
    protected static <T extends Fragment> T fragmento(Activity activity, Class<T> tipo) {
        esperar(() -> {
            activity.getFragmentManager().executePendingTransactions();
            Fragment f = activity.getFragmentManager().findFragmentById(R.id.layoutframe);
            return tipo.isInstance(f) && f.getView() != null;
        });
        return tipo.cast(activity.getFragmentManager().findFragmentById(R.id.layoutframe));
    }

    /** The latest dialog shown and still showing (alerts and custom dialogs alike). */
    protected static Dialog dialogo() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a showing dialog whose texts hold the given text, the latest such one. */
    protected static Dialog esperarDialogo(String texto) {
        Dialog[] achado = new Dialog[1];
        esperar(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && textos(d).contains(texto)) {
                    achado[0] = d;
                }
            }
            return achado[0] != null;
        });
        return achado[0];
    }

    /** Every text under a view, the rows of its lists included, one per line. */
    protected static String textos(View view) {
        StringBuilder texto = new StringBuilder();
        juntarTextos(view, texto);
        return texto.toString();
    }

    protected static String textos(Dialog dialogo) {
        String texto = textos(dialogo.getWindow().getDecorView());
        if (dialogo instanceof AlertDialog) {
            texto += shadowOf((AlertDialog) dialogo).getTitle() + "\n" + shadowOf((AlertDialog) dialogo).getMessage() + "\n";
        }
        return texto;
    }

    private static void juntarTextos(View view, StringBuilder texto) {
        if (view instanceof TextView) {
            texto.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                juntarTextos(adapter.getView(i, null, (ViewGroup) view), texto);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                juntarTextos(((ViewGroup) view).getChildAt(i), texto);
            }
        }
    }

    /** The first view under the given one that shows exactly that text. */
    protected static View comTexto(View view, String texto) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(texto)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View achado = comTexto(((ViewGroup) view).getChildAt(i), texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** Clicks the dialog's button or view with that text. */
    protected static void clicar(Dialog dialogo, String texto) {
        View botao = comTexto(dialogo.getWindow().getDecorView(), texto);
        if (botao == null) {
            throw new AssertionError("não há \"" + texto + "\" no diálogo");
        }
        botao.performClick();
    }

    /** A touch (down and up) on a view whose code listens to touches, not clicks. */
    protected static void tocar(View view) {
        long agora = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The position of the spinner's entry with that text, or -1. */
    protected static int posicao(Spinner spinner, String texto) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (texto.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Filter of the GOE: each spinner set to the entry with that text, once the entry has loaded. */
    protected static void filtrar(View filtro, String... escolhas) {
        int[] ids = {R.id.spDiretoria, R.id.spEscola, R.id.spTipo, R.id.spTurma, R.id.spDisc};
        for (int n = 0; n < escolhas.length; n++) {
            Spinner spinner = (Spinner) filtro.findViewById(ids[n]);
            String escolha = escolhas[n];
            esperarPedidos();
            esperar(() -> posicao(spinner, escolha) > 0);
            spinner.setSelection(posicao(spinner, escolha));
        }
    }

    protected static void escolherTurma(View lista, String turma, String disciplina) {
        tocarItem(lista, item -> turma.equals(((Turma) item).getTurma()) && disciplina.equals(((Turma) item).getDisciplina()));
    }

    /** Taps the row of the screen's list whose item passes the test. */
    protected static void tocarItem(View raiz, Predicate<Object> escolha) {
        ListView lista = primeiro(raiz, ListView.class);
        Adapter adapter = lista.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (escolha.test(adapter.getItem(i))) {
                lista.performItemClick(adapter.getView(i, null, lista), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("item não encontrado na lista");
    }

    /** Taps a button of an alert, whose click the dialog hands on through the main looper. */
    protected static void responder(Dialog dialogo, String botao) {
        clicar(dialogo, botao);
        esperar(() -> !dialogo.isShowing());
    }

    protected static <T extends View> T primeiro(View raiz, Class<T> tipo) {
        return todos(raiz, tipo).get(0);
    }

    /** Every view of that type under the given one, in order, spinners' and date pickers' inner views left out. */
    protected static <T extends View> List<T> todos(View raiz, Class<T> tipo) {
        List<T> achados = new ArrayList<>();
        juntar(raiz, tipo, achados);
        return achados;
    }

    protected static <T extends View> void juntar(View view, Class<T> tipo, List<T> achados) {
        if (tipo.isInstance(view)) {
            achados.add(tipo.cast(view));
        }
        if (view instanceof ViewGroup && !(view instanceof Spinner) && !(view instanceof DatePicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                juntar(((ViewGroup) view).getChildAt(i), tipo, achados);
            }
        }
    }
}
