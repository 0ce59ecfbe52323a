/*
 * Drives two date buttons, the start and end of an activity, tied to a spinner of activities.
 * controeBotoesData must run first: it creates the dd/MM/yyyy formatter, seeds both stored dates
 * with today and installs the spinner and button listeners. Picking a spinner item copies that
 * activity's dates onto the buttons. Clicking a button opens a DatePicker dialog built by
 * constroeAlertaDataAvaliacao, whose Ok keeps the end date from falling before the start. The
 * fields dia, mes and ano are one shared scratch date, written by setData and read by getData, so
 * each conversion overwrites the previous one.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galvavan.secretariaescolardigital.secretaria.Models.AtividadeResumo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditDataAvaliacaoListener
{

    /**
     * Scratch date: mes is zero-based, as in Calendar and DatePicker, and getData adds one when
     * formatting.
     */
    private int dia;
    private int mes;
    private int ano;
    private AlertDialog.Builder alertparamsdata;
    private Spinner selatividades;
    public Button btdatainicioatividade, btdatafimatividade;
    private String hora,  minuto;
    private SimpleDateFormat simpledata;
    private DatePicker widgetdata;
    private TimePicker widgettimer;
    private Calendar c, calendarioatual;
    private Date data;
    /**
     * Indexed by spinner position; it must be set through setArrayatividades before the user picks
     * any item past position 0.
     */
    private ArrayList<AtividadeResumo> arrayatividades;
    private Activity activity;
    /**
     * Dialog opened by the last date button clicked; its Cancel button closes it through this
     * field.
     */
    private AlertDialog alert = null;

   /**
   * Datas retiradas das atividades
   * */

   private String datamaxrealizacao, dataminrealizacao;
   /**
    * Current start and end dates as dd/MM/yyyy strings; they give the pickers their first values
    * and are compared on Ok.
    */
   private String datainiciorealizacao, datafimrealizacao;

    /**
    *
    * Construtor que inicializa a classe.
    *   @param activity - Activity a ser usada
    *   @param btdatainicioatividade - botão de datainicioatividade
    *   @param btdatafimatividade - botão da datafimatividade
    *   @param selatividades - spinner de atividades
    * */
    public EditDataAvaliacaoListener(Activity activity, Button btdatainicioatividade, Button btdatafimatividade, Spinner selatividades)
    {
        this.activity = activity;
        this.btdatainicioatividade = btdatainicioatividade;
        this.btdatafimatividade = btdatafimatividade;
        this.selatividades= selatividades;
    }
    /*
    * Método que tem o objetivo de colocar a data nos botões e
     * quando for alterado o spinner de atividades vai colocar as datas de fim e inicio das atividades.
    * */
    public void controeBotoesData()
    {
        /**
         * Instanciando um novo calendário para pegar as datas do calendário atual.
         * */
        simpledata = new SimpleDateFormat("dd/MM/yyyy");
            try
            {
                // Seeds both stored dates with today, so a picker opened before any activity is
                // chosen starts on the current day.
                c = Calendar.getInstance();
                // colocando a data no calendário
                setData(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
                // getData reads the scratch fields, so it has to follow setData.
                datainiciorealizacao = getData();
                datafimrealizacao = getData();

            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
            selatividades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
                {

                    // Position 0 is treated as the placeholder: both buttons are faded to 0.7
                    // alpha, disabled and reset to the prompt text.
                    if(position > 0)
                    {
                        btdatainicioatividade.setAlpha((float) 1);
                        btdatainicioatividade.setEnabled(true);
                        btdatafimatividade.setAlpha((float)1);
                        btdatafimatividade.setEnabled(true);
                        AtividadeResumo atividade = arrayatividades.get(position);
                        calendarioatual = Calendar.getInstance();
                        // Only the start date is checked for null. When it is present, both dates
                        // are shown and re-parsed so the stored strings come from getData. On a
                        // ParseException, the stored strings keep their earlier values from the
                        // failing step on.
                        if(atividade.getDatainicioatividade()!=null)
                        {
                            btdatainicioatividade.setText(atividade.getDatainicioatividade());
                            btdatafimatividade.setText(atividade.getDatafimatividade());
                            try
                            {
                                data = simpledata.parse(atividade.getDatainicioatividade());
                                calendarioatual.setTime(data);
                                setData(calendarioatual.get(Calendar.DAY_OF_MONTH), calendarioatual.get(Calendar.MONTH), calendarioatual.get(Calendar.YEAR));
                                datainiciorealizacao = getData();
                                data = simpledata.parse(atividade.getDatafimatividade());
                                calendarioatual.setTime(data);
                                setData(calendarioatual.get(Calendar.DAY_OF_MONTH), calendarioatual.get(Calendar.MONTH), calendarioatual.get(Calendar.YEAR));
                                datafimrealizacao = getData();
                            } catch (ParseException e)
                            {
                                e.printStackTrace();
                            }


                        }else
                        {
                            // Without dates the buttons show the prompt, but the stored strings
                            // keep their previous values, so the next picker opens on those.
                            btdatainicioatividade.setText("Selecione a Data");
                            btdatafimatividade.setText("Selecione a Data");
                        }
                    }else {
                        btdatainicioatividade.setAlpha((float) 0.7);
                        btdatainicioatividade.setEnabled(false);
                        btdatafimatividade.setAlpha((float) 0.7);
                        btdatafimatividade.setEnabled(false);
                        btdatainicioatividade.setText("Selecione a Data");
                        btdatafimatividade.setText("Selecione a Data");
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        /*
        * Quando clicar no botão de data de inicio da atividade
        * */
        btdatainicioatividade.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 0 asks for the start date and 1 for the end date; the created dialog is stored
                // in alert so its Cancel button can close it.
                alert = constroeAlertaDataAvaliacao(0).create();
                alert.show();
            }
        });
        btdatafimatividade.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alert = constroeAlertaDataAvaliacao(1).create();
                alert.show();
            }
        });

    }

    /**
     * Método que gera a tela de datapicker
     *
     * @param solicitante - Quem solicitou o calendário ele pode ser 0 para datainicio e 1
     *                    para datafim de atividade.
     * */
    public AlertDialog.Builder constroeAlertaDataAvaliacao(final int solicitante)
    {

        // Returns a builder rather than a dialog, and the caller creates and shows it; parsing
        // uses simpledata, which only exists after controeBotoesData.
        alertparamsdata = new AlertDialog.Builder(activity);
        calendarioatual = Calendar.getInstance();

        try
        {
            // Loads the stored date of the requested side into dia, mes and ano. The picker's init
            // further down reads those fields, so this must come first. If parsing fails, the
            // scratch date keeps its last value.
            if(solicitante == 0)
            {
                alertparamsdata.setTitle("Selecione a Data de Inicio da Atividade");
                data = simpledata.parse(datainiciorealizacao);
                calendarioatual.setTime(data);
                setData(calendarioatual.get(Calendar.DAY_OF_MONTH), calendarioatual.get(Calendar.MONTH), calendarioatual.get(Calendar.YEAR));
            }else
            {
                alertparamsdata.setTitle("Selecione a Data de Fim da Atividade");
                data = simpledata.parse(datafimrealizacao);
                calendarioatual.setTime(data);
                setData(calendarioatual.get(Calendar.DAY_OF_MONTH), calendarioatual.get(Calendar.MONTH), calendarioatual.get(Calendar.YEAR));
            }

        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout layoutdata = new LinearLayout(activity);
        layoutdata.setOrientation(LinearLayout.VERTICAL);
        LinearLayout layouttimer = new LinearLayout(activity);
        layouttimer.setOrientation(LinearLayout.VERTICAL);
        TextView txdata = new TextView(activity);
        txdata.setText("Data");
        txdata.setTextSize(20);
        txdata.setPadding(0, 5, 0, 0);
        txdata.setTypeface(null, Typeface.BOLD);
        txdata.setGravity(Gravity.CENTER);
        widgetdata = new DatePicker(activity);
        // Spinner-style picker without the calendar view.
        widgetdata.setCalendarViewShown(false);


        layoutdata.addView(txdata);
        layoutdata.addView(widgetdata);
        layout.addView(layoutdata);

        alertparamsdata.setView(layout);
        alertparamsdata.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                alert.cancel();
            }
        });

        alertparamsdata.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    // Writes the picker's scratch date, kept current by onDateChanged, into the
                    // side that opened the dialog, then parses both sides to compare them.
                    if(solicitante == 0)
                    datainiciorealizacao = getData();
                    else
                    datafimrealizacao = getData();


                    Date datainicio = simpledata.parse(datainiciorealizacao);
                    Date datafim = simpledata.parse(datafimrealizacao);

                    if(solicitante == 0)
                    {
                        btdatainicioatividade.setText(datainiciorealizacao);
                        // Moving the start past the end drags the end along: a start on day 12
                        // against an end on day 10 of the same month and year makes both day 12.
                        if(datainicio.after(datafim))
                        {
                            btdatafimatividade.setText(datainiciorealizacao);
                            datafimrealizacao = datainiciorealizacao;
                        }
                    }else
                    {
                        btdatafimatividade.setText(datafimrealizacao);
                        // An end before the start is replaced by the start, so after any Ok where
                        // both dates parse, the end is not earlier than the start.
                        if(datafim.before(datainicio))
                        {
                            btdatafimatividade.setText(datainiciorealizacao);
                            datafimrealizacao = datainiciorealizacao;
                        }
                    }

                } catch (ParseException e)
                {
                    e.printStackTrace();
                }

            }
        });


        // Initialised from the scratch date loaded above; every change writes back through setData
        // so that getData in the Ok handler sees the latest pick.
        widgetdata.init(this.ano, this.mes, this.dia, new DatePicker.OnDateChangedListener()
        {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                setData(dayOfMonth, monthOfYear, year);
            }
        });

        return alertparamsdata;

    }


    /**
     * Métodos de manipulação da datapicker
     * @param dia - dia
     * @param mes - mês
     * @param ano - ano
     * */
    public void setData(int dia, int mes, int ano)
    {
        this.dia = dia;
        this.mes = mes;
        this.ano = ano;
    }

    /**
     * Formats the scratch date as dd/MM/yyyy: the day and the month, shifted from zero-based, are
     * padded to two digits and the year is left as is. For example, dia 5, mes 0, ano 7 gives
     * 05/01/7.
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

    public void setDataminrealizacao(String dataminrealizacao) {
        this.dataminrealizacao = dataminrealizacao;
    }

    public void setDatamaxrealizacao(String datamaxrealizacao) {
        this.datamaxrealizacao = datamaxrealizacao;
    }

    /**
     * Must follow the spinner's item order, since the selection listener fetches by position.
     */
    public void setArrayatividades(ArrayList<AtividadeResumo> arrayatividades) {
        this.arrayatividades = arrayatividades;
    }
}
