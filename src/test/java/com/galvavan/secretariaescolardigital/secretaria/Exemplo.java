/*
 * Signs in on the login screen with the usuario and senha system properties and prints the
 * outcome. It waits until an activity is started or a message dialog appears. If a home opened, it
 * moves there, lets it load and prints its menu. It then writes the screen's texts and any open
 * dialog to standard output.
 */
package com.galvavan.secretariaescolardigital.secretaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;

/**
 * The README's start: runs the app under Robolectric against the stand-in server, signs in with
 * -Dusuario and -Dsenha and prints what the screen then shows.
 */
public class Exemplo extends TesteApp {

    @Test
    public void iniciar() {
        ActivityLogin login = abrirLogin();
        digitarLogin(login, System.getProperty("usuario", ""), System.getProperty("senha", ""));
        // A ProgressDialog never ends the wait, so only a started activity or a finished message
        // counts as the result.
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null
                || (dialogo() != null && dialogo().isShowing() && !(dialogo() instanceof ProgressDialog)));
        Activity tela = login;
        if (shadowOf(login).peekNextStartedActivity() != null) {
            tela = proximaActivity(login, ActivityHome.class);
            // The deadline is fixed once, so the condition stays false for three seconds of wall
            // time before the menu is read.
            long fim = System.currentTimeMillis() + 3000;
            esperar(() -> System.currentTimeMillis() > fim);
            System.out.println("== Menu ==\n" + menu(tela));
        }
        System.out.println("== Tela ==\n" + textos(tela.getWindow().getDecorView()));
        Dialog dialogo = dialogo();
        if (dialogo != null && dialogo.isShowing()) {
            System.out.println("== Diálogo ==\n" + textos(dialogo));
        }
    }
}
