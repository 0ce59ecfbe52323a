/*
 * Click listener that opens a DatePicker dialog, capped at the current moment and starting at the
 * dia, mes and ano it holds. The chosen date either goes into an EditText as zero-padded
 * dd/MM/yyyy or, when built with a Turma, is passed unpadded to a ThreadCadFrequencia that starts
 * at once. Picks stay in the fields, so reopening the dialog starts from the last date chosen.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadCadFrequencia;

import java.util.Calendar;

public class EditDataFrequenciaListener implements View.OnClickListener
{

    /**
     * Kept so that the dialog's own buttons can close it.
     */
    private AlertDialog alerta1 = null;
    private EditText edData;
    /**
     * mes is zero-based, as DatePicker.init expects.
     */
    private int dia = 0, mes = 0, ano = 0;
    private Activity activity;
    private Turma turma;

    /**
     * EditText mode: turma stays null, and the Selecionar handler takes that as the sign to fill
     * the field.
     */
    public EditDataFrequenciaListener(int dia, int mes, int ano, EditText edData, Activity activity)
    {
        this.dia = dia;
        this.mes = mes;
        this.ano = ano;
        this.edData = edData;
        this.activity = activity;
    }
    public EditDataFrequenciaListener(int dia, int mes, int ano, Turma turma, Activity activity)
    {
        this.dia = dia;
        this.mes = mes;
        this.ano = ano;
        this.turma = turma;
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        constroeAlertaFrequencia();
    }
    
    public void constroeAlertaFrequencia()
    {
        final Calendar calendario = Calendar.getInstance();
        AlertDialog.Builder alertadata = new AlertDialog.Builder(activity);

        DatePicker widgetdata = new DatePicker(activity);
        widgetdata.setCalendarViewShown(false); //Tira a opção de data escolhida por calendário, não é essa a ferramente na qual estamos utilizando
        // The picker cannot go past now, so no future date can be chosen.
        widgetdata.setMaxDate(calendario.getTime().getTime()); //Adiciona o tempo atual como máximo.

        widgetdata.init(ano, mes, dia, new DatePicker.OnDateChangedListener()
        {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                dia = dayOfMonth;
                mes = monthOfYear;
                ano = year;
            }
        });

        alertadata.setTitle("Selecione a Data");
        alertadata.setView(widgetdata);
        alertadata.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                alerta1.cancel();
            }
        });
        alertadata.setPositiveButton("Selecionar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // In EditText mode the dialog relies on the positive button's default dismissal
                // after the click.
                if(turma == null)
                {
                edData.setText(getData());

                }else
                {
                    // Built by plain concatenation without padding, and month shifted to
                    // one-based: dia 5, mes 0, ano 7 yields 5/1/7, unlike getData's 05/01/7.
                    ThreadCadFrequencia thread = new ThreadCadFrequencia(activity, turma, String.valueOf(dia + "/" + (mes + 1) + "/" + ano));
                    thread.start();

                    alerta1.cancel();
                    alerta1.dismiss();
                }
            }
        });

        alerta1 = alertadata.create();
        alerta1.show();
    }

    public void setData(int dia, int mes, int ano)
    {
        this.dia = dia;
        this.mes = mes;
        this.ano = ano;
    }


    /**
     * Two-digit day and two-digit one-based month, with the year left unpadded.
     */
    public String getData()
    {
        String diaret = "", mesret = "";
        String diaformat = String.valueOf(this.dia);
        String mesformat = String.valueOf(this.mes + 1);
        String anoformat = String.valueOf(this.ano);

        if (diaformat.length() == 1)
        {
            diaret += "0" + diaformat;
        } else diaret = diaformat;

        if (mesformat.length() == 1)
        {
            mesret += "0" + mesformat;
        } else mesret = mesformat;

        return (diaret + "/" + mesret + "/" + anoformat);
    }
}
