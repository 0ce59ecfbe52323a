/*
 * Builds message dialogs and returns them without showing them. The plain dialog closes itself on
 * OK. The occurrence variant starts from that plain dialog and then replaces its OK button. The
 * new OK closes both the message and the occurrence dialog passed in as alert, then starts a
 * ThreadOcorrenciaDetalhe with the same occurrence, class and fragment. The caller must still call
 * show() on whatever comes back.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentRegistroOcorrencias;
import com.galvavan.secretariaescolardigital.secretaria.Models.Ocorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadOcorrenciaDetalhe;

/**
 * Builds the message dialogs of the app. The dialogs are returned without being shown, so the
 * caller calls show().
 */
public class AlertFactory {

    /**
     * A dialog with the title, the message and an OK button that closes it.
     */
    public static AlertDialog constroealertaerro(String titulo, String mensagem, Activity activity){
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
        alertbuilder.setTitle(titulo);
        alertbuilder.setMessage(mensagem);
        // The DialogInterface handed to onClick is this alert, so OK closes only the message
        // dialog and nothing else.
        alertbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return alertbuilder.create();
    }

    /**
     * Same dialog, for the answer to saving an occurrence. OK also closes the occurrence dialog
     * alert and loads the saved occurrence again, so its detail opens with what the server holds.
     */
    public static AlertDialog constroealertaerroOcorrencia(String titulo, String mensagem, final Activity activity, final AlertDialog alert,
                                                           final Ocorrencia ocorrencia, final Turma turma, final FragmentRegistroOcorrencias fragmentRegistroOcorrencias){
        // The plain dialog supplies title and message. Calling setButton with BUTTON_POSITIVE
        // after create() then replaces the OK that the builder set, so only the listener below
        // runs on OK.
        AlertDialog alerta = constroealertaerro(titulo, mensagem, activity);
        alerta.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both dialogs close before the detail is loaded again. This message dialog closes
                // through the callback argument, and the occurrence dialog through the captured
                // alert reference.
                dialog.dismiss();
                alert.dismiss();
                // The thread posts its dialogs to the UI thread itself, so it only needs start().
                ThreadOcorrenciaDetalhe threadOcorrenciaDetalhe = new ThreadOcorrenciaDetalhe(activity, turma, ocorrencia, fragmentRegistroOcorrencias);
                threadOcorrenciaDetalhe.start();
            }
        });

        return alerta;
    }
}
