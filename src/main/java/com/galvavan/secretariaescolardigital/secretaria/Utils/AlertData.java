/*
 * Shows a date-picker dialog and turns the chosen date into a dd/MM/yyyy string. Both constroeData
 * overloads seed the dia, mes and ano fields from a starting date. The picker's change listener
 * then overwrites those fields on every change, and getData reads them back when the positive
 * button is pressed. The first overload writes the result into the given EditText, and the second
 * starts a ThreadCadFrequencia with the activity, the Turma and the result. Because this state
 * lives in fields, building a second dialog from the same instance replaces the date and the
 * alerta that the first dialog's buttons read.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Idata;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadCadFrequencia;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlertData implements Serializable {

    /**
     * Assigned each time a dialog is created; the Cancelar handler cancels whichever dialog was
     * built last through this field.
     */
    private AlertDialog alerta = null;
    private int dia;
    private int mes;
    private int ano;
    private static final long serialVersionUID = 1L;



    /**
     * The EditText must already hold a date in exactly dd/MM/yyyy form. Day, month and year are
     * cut from fixed character ranges 0–2, 3–5 and 6–10, so shorter text throws
     * StringIndexOutOfBoundsException and non-numeric parts throw NumberFormatException. A
     * ParseException from the formatter is only printed, not rethrown.
     */
    public AlertDialog constroeData(final Activity activity, final EditText btdata, final Idata idata){

        LinearLayout layout = new LinearLayout(activity);
        SimpleDateFormat simpledata = new SimpleDateFormat("dd/MM/yyyy");
        String data =btdata.getText().toString();
        try {
            simpledata.parse(data.toString());
        } catch (ParseException e) {

            e.printStackTrace();
        }

        // the month is kept zero-based, as DatePicker reports it
        setData(Integer.parseInt(data.substring(0,2)),Integer.parseInt(data.substring(3,5)) - 1,Integer.parseInt(data.substring(6,10)));


        // In portrait the content is stacked vertically; in landscape it is laid out side by side.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            layout.setOrientation(LinearLayout.VERTICAL);
        }
        else{
            layout.setOrientation(LinearLayout.HORIZONTAL);
        }
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout layoutdata = new LinearLayout(activity);
        layoutdata.setOrientation(LinearLayout.VERTICAL);
        layoutdata.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout layouttimer = new LinearLayout(activity);
        layouttimer.setOrientation(LinearLayout.VERTICAL);
        layouttimer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder alertadata = new AlertDialog.Builder(activity);

        final DatePicker widgetdata = new DatePicker(activity) ;

        widgetdata.setCalendarViewShown(false);
        // The picker cannot move past the current moment, so a future date cannot be chosen.
        widgetdata.setMaxDate(new Date().getTime());
        layoutdata.addView(widgetdata);
        layout.addView(layoutdata);

        // The picker starts at the year, month and day read from the formatter's calendar, which
        // the parse above left holding the parsed date. From then on the listener keeps the fields
        // in step with every change the user makes.
        widgetdata.init(simpledata.getCalendar().get(Calendar.YEAR), simpledata.getCalendar().get(Calendar.MONTH),simpledata.getCalendar().get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                setData(dayOfMonth, monthOfYear, year);
            }
        });

        alertadata.setTitle("Selecione a Data");
        alertadata.setView(layout);

        // Selecionar writes the formatted fields back into the EditText; for example, day 7 with
        // stored month 0 is written as 07/01 followed by the year.
        alertadata.setPositiveButton("Selecionar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                btdata.setText(getData());
            }
        });

        alertadata.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alerta.cancel();
            }
        });
        alerta = alertadata.create();

        return alerta;

    }
    /**
     * Here the date arrives as a String, and the fields are seeded from the formatter's calendar
     * after parsing rather than by substring, so the month is already zero-based. If the parse
     * fails, the exception is printed and whatever the calendar holds is used.
     */
    public AlertDialog constroeData(final Activity activity,String btdata, final Idata idata, final Turma turma){

        LinearLayout layout = new LinearLayout(activity);
        SimpleDateFormat simpledata = new SimpleDateFormat("dd/MM/yyyy");
        try {
            simpledata.parse(btdata.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        setData(simpledata.getCalendar().get(Calendar.DAY_OF_MONTH),simpledata.getCalendar().get(Calendar.MONTH),simpledata.getCalendar().get(Calendar.YEAR));


        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            layout.setOrientation(LinearLayout.VERTICAL);
        }
        else{
            layout.setOrientation(LinearLayout.HORIZONTAL);
        }
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout layoutdata = new LinearLayout(activity);
        layoutdata.setOrientation(LinearLayout.VERTICAL);
        layoutdata.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout layouttimer = new LinearLayout(activity);
        layouttimer.setOrientation(LinearLayout.VERTICAL);
        layouttimer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder alertadata = new AlertDialog.Builder(activity);

        final DatePicker widgetdata = new DatePicker(activity) ;
        widgetdata.setCalendarViewShown(false);
        widgetdata.setMaxDate(new Date().getTime());
        layoutdata.addView(widgetdata);
        layout.addView(layoutdata);

        widgetdata.init(simpledata.getCalendar().get(Calendar.YEAR), simpledata.getCalendar().get(Calendar.MONTH),simpledata.getCalendar().get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                setData(dayOfMonth, monthOfYear, year);
            }
        });

        alertadata.setTitle("Selecione a Data");
        alertadata.setView(layout);

        alertadata.setPositiveButton("Selecionar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The work runs on a new thread started here, so the click handler returns at
                // once; the date passed along is the dd/MM/yyyy string built by getData.
                ThreadCadFrequencia thread = new ThreadCadFrequencia(activity,turma,getData());
                thread.start();
            }
        });

        alertadata.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alerta.cancel();
            }
        });
        alerta = alertadata.create();

        return alerta;

    }

    /**
     * Expects a zero-based month (0 for January), matching the values DatePicker passes to
     * onDateChanged.
     */
    public void setData(int dia, int mes, int ano){
        this.dia = dia;
        this.mes = mes;
        this.ano = ano;
    }

    /**
     * Pads the day and the month to two digits and joins them with the year using slashes. For
     * example, dia 5 with mes 8 gives "05" and "09", while dia 12 with mes 10 gives "12" and "11".
     * The year is written as it is, without padding.
     */
    public String getData(){
        String diaformat = String.valueOf(this.dia);
        String mesformat = String.valueOf(this.mes + 1);
        String anoformat = String.valueOf(this.ano);
        String result = "";
        String result2 = "";
        if(diaformat.length() == 1){
            result +="0";
            result +=diaformat;
        }
        else{
            result  = diaformat;
        }
        if(mesformat.length() == 1){
            result2 +="0";
            result2 +=mesformat;
        }
        else{
            result2  = mesformat;
        }
        result += "/" + result2;
        result +="/" + anoformat;
        return result;
    }

}
