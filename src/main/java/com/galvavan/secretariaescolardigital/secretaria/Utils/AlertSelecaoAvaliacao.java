/*
 * Builds a dialog where the user picks a period and then an activity for a class. When solicitante
 * is 0, the dialog also shows two date buttons. Choosing a period past the placeholder at position
 * 0 starts a ThreadSelecaoAtividade, which receives this object, the activity spinner and the
 * chosen position. The Ok button checks the selections in order and starts a
 * ThreadCadConsAvaliacao with the chosen period and activity ids. The spinners, the date buttons,
 * arrayatividades and the dialog live in fields, so the anonymous handlers read them as they are
 * at the moment they fire, not when the dialog was built.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.AtividadeResumo;
import com.galvavan.secretariaescolardigital.secretaria.Models.Periodo;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadCadConsAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadSelecaoAtividade;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Each call to constroeSelecaoAvaliacao creates new views and reassigns the fields, so one
 * instance only tracks the state of the most recently built dialog.
 */
public class AlertSelecaoAvaliacao {

    /**
     * Assigned only at the end of constroeSelecaoAvaliacao. The button handlers call cancel and
     * show on it, which works because they can only fire after the caller has shown the returned
     * dialog.
     */
    private AlertDialog alert;
    /**
     * Backs the period spinner's adapter and is also read at Ok to get the period id, so a spinner
     * position is always a valid index into this same list.
     */
    private ArrayList<Periodo> arrayperiodo;
    /**
     * Starts empty on every build. Ok indexes it with the activity spinner position, so any
     * position above 0 requires a list set through setArrayatividades whose order matches the
     * spinner entries; otherwise get throws IndexOutOfBoundsException.
     */
    private ArrayList<AtividadeResumo> arrayatividades;
    private Spinner selperiodo;
    private Spinner selatividades;

    /**
     * Created only when solicitante is 0; for other values this call leaves both fields untouched
     * and no date buttons are added to the layout.
     */
    public Button btdatainicioatividade;
    public Button btdatafimatividade;
    private TextView txtitulodatarealizacaoinicio;
    private TextView txtitulodatarealizacaofim;

    /**
     * Day, month and year formatted by getData. The month is kept zero-based as Calendar.MONTH
     * returns it, and getData adds one when formatting.
     */
    private int dia, mes, ano;

    private LinearLayout layout;
    private EditDataAvaliacaoListener editdataavaliacaolistener;

    /**
     * Minimum and maximum realization dates, only stored and returned by the accessors below.
     */
    private String dataminrealizacao;
    private String datamaxrealizacao;

    /**
     * Holds the class under "Turma", and, after a successful Ok, the activity list and both
     * spinner positions.
     */
    private Bundle b;

    /**
     * solicitante 0 adds the two date buttons and the date listener and sends the chosen dates at
     * Ok; any other value builds a selection-only dialog. anoletivo is only passed through to the
     * threads. The returned dialog is not shown.
     */
    public AlertDialog constroeSelecaoAvaliacao(final Activity activity, final Turma turma, final int anoletivo, final int solicitante){

        b=new Bundle();
        b.putSerializable("Turma", turma);
        Calendar c = Calendar.getInstance();
        // Seeds dia, mes and ano with the device's current date before the date buttons read it
        // through getData.
        setData(c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.MONTH), c.get(Calendar.YEAR));

        arrayatividades=new ArrayList<AtividadeResumo>();
        //construir caixa de decisao para selecionar bimestre e atividade
        AlertDialog.Builder alertselecaobimestre=new AlertDialog.Builder(activity);
        TextView txtitulocalendario= new TextView(activity);
        // getDimension already returns pixels, so the text size below is given in COMPLEX_UNIT_PX
        // to avoid scaling the size a second time.
        txtitulocalendario.setPadding(0,(int)activity.getResources().getDimension(R.dimen.marginmedium),0,0);
        txtitulocalendario.setGravity(Gravity.CENTER_HORIZONTAL);
        txtitulocalendario.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextview));
        txtitulocalendario.setText("Selecione o Período");
        TextView txtituloatividades=new TextView(activity);
        txtituloatividades.setText("Selecione a Atividade");
        txtituloatividades.setPadding(0,(int)activity.getResources().getDimension(R.dimen.marginmedium),0,0);
        txtituloatividades.setGravity(Gravity.CENTER);
        txtituloatividades.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextview));
        alertselecaobimestre.setTitle("Período/Atividade");
        // This single LayoutParams object is given to both spinners, so changing its size or
        // margins later changes both.
        LinearLayout.LayoutParams paramsselbimestre=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsselbimestre.setMargins(0,(int)activity.getResources().getDimension(R.dimen.marginmedium),0,(int)activity.getResources().getDimension(R.dimen.marginmedium));

        // The adapter below wraps this list directly, which keeps spinner positions and list
        // indexes aligned for the lookup made at Ok.
        arrayperiodo=Periodos.getArrayperiodoSemFechamentoSpinner();

        selperiodo=new Spinner(activity);
        selperiodo.setLayoutParams(paramsselbimestre);
        final ArrayAdapter<Periodo> adapterselbimestre=new ArrayAdapter<Periodo>(activity,R.layout.spinneritem, arrayperiodo);
        selperiodo.setAdapter(adapterselbimestre);
        selperiodo.setGravity(Gravity.CENTER);
        selatividades=new Spinner(activity);
        selatividades.setLayoutParams(paramsselbimestre);
        selatividades.setGravity(Gravity.CENTER);

        //configura o campo data de aplicacao e data limite de realizacao da atividade
        if(solicitante==0) {
            txtitulodatarealizacaoinicio = new TextView(activity);
            txtitulodatarealizacaoinicio.setText("Selecione a Data de Realização (Inicio)");
            txtitulodatarealizacaoinicio.setPadding(20, 30, 20, 0);
            txtitulodatarealizacaoinicio.setGravity(Gravity.CENTER);
            txtitulodatarealizacaoinicio.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextview));
            txtitulodatarealizacaofim = new TextView(activity);
            txtitulodatarealizacaofim.setText("Selecione a Data de Realização (Fim)");
            txtitulodatarealizacaofim.setPadding(20, 30, 20, 0);
            txtitulodatarealizacaofim.setGravity(Gravity.CENTER);
            txtitulodatarealizacaofim.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.fontsizetextview));

            //Campo para seleção da data de realização da atividade
            int largurabtdata = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 277, activity.getResources().getDisplayMetrics());
            int alturabtdata = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, activity.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams paramsbtdata = new LinearLayout.LayoutParams(largurabtdata, alturabtdata);
            paramsbtdata.setMargins(0, (int) activity.getResources().getDimension(R.dimen.marginmedium), 0, (int) activity.getResources().getDimension(R.dimen.marginmedium));
            //btdatainicioatividade
            btdatainicioatividade = new Button(activity);
            // The formatted date set here is replaced a few lines below by "Data", so the button
            // starts out showing "Data". It stays disabled and dimmed to 0.7 alpha until other
            // code enables it.
            btdatainicioatividade.setText(getData());
            btdatainicioatividade.setBackgroundResource(R.drawable.btn_select_date);
            btdatainicioatividade.setTextColor(Color.parseColor("#000000"));
            btdatainicioatividade.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsizetextedit));
            btdatainicioatividade.setLayoutParams(paramsbtdata);
            btdatainicioatividade.setText("Data");
            btdatainicioatividade.setEnabled(false);
            btdatainicioatividade.setAlpha( (float) 0.7);
            btdatainicioatividade.setGravity(Gravity.CENTER);
            //btdatafimatividade
            btdatafimatividade = new Button(activity);
            btdatafimatividade.setText(getData());
            btdatafimatividade.setBackgroundResource(R.drawable.btn_select_date);
            btdatafimatividade.setTextColor(Color.parseColor("#000000"));
            btdatafimatividade.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.fontsizetextedit));
            btdatafimatividade.setLayoutParams(paramsbtdata);
            btdatafimatividade.setText("Data");
            btdatafimatividade.setEnabled(false);
            btdatafimatividade.setAlpha( (float) 0.7);
        }
        //defino um array AtividadeResumo temporario para atribuir ao array de atividades uma quantidade fixa de valores por padrão, e em seguida ligo ao array dinamico criado
        ArrayList<AtividadeResumo> arraytemp= new ArrayList<AtividadeResumo>();
        // A single placeholder entry at position 0 gives the activity spinner something to show
        // before a period is chosen; Ok rejects position 0 as "no activity".
        arraytemp.add(new AtividadeResumo("Atividade",0,null,null,null));
        final ArrayAdapter<AtividadeResumo> adapterselatividade=new ArrayAdapter<AtividadeResumo>(activity,R.layout.spinneritem, arraytemp);
        selatividades.setAdapter(adapterselatividade);

        if(solicitante==0) {
            //cria listener de data de avaliação para configurar o campo de data, de acordo com o bimestre selecionada (dataminima e datamaxima)
            editdataavaliacaolistener = new EditDataAvaliacaoListener(activity, btdatainicioatividade, btdatafimatividade,selatividades);
        }
        //listener de selecao de periodo
        selperiodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 is the period placeholder. Choosing it disables the activity
                    // spinner and returns it to its own placeholder, so no stale activity stays
                    // selected.
                    if (position > 0) {
                        try {
                            if(solicitante==0) {
                                //permite inclusao ou consulta de avaliacao
                                Periodo p = adapterselbimestre.getItem(position);
                                // Hands the thread the class, the chosen period id, this object,
                                // the period position, the activity spinner, the mode value 1, the
                                // date listener and the school year.
                                final ThreadSelecaoAtividade threadselecaoatividade=new ThreadSelecaoAtividade(activity,turma,p.getIdperiodo(),AlertSelecaoAvaliacao.this,position,selatividades,1,editdataavaliacaolistener, anoletivo);
                                // The request runs on its own thread, and this listener returns
                                // without waiting for it. An exception is only printed, and the
                                // spinner is left as it was.
                                threadselecaoatividade.start();
                            }else{
                                //permite apenas consulta de avaliacao
                                Periodo p = adapterselbimestre.getItem(position);
                                // Same thread as the inclusion branch, but with 2 in place of 1
                                // and without the date listener, since no date buttons exist in
                                // this mode.
                                final ThreadSelecaoAtividade threadselecaoatividade=new ThreadSelecaoAtividade(activity,turma,p.getIdperiodo(),AlertSelecaoAvaliacao.this,position,selatividades,2, anoletivo);
                                threadselecaoatividade.start();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        selatividades.setEnabled(false);
                        selatividades.setSelection(0);
                    }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // When the selection is lost, the spinner falls back to the placeholder, which in
                // turn disables the activity spinner through onItemSelected.
                selperiodo.setSelection(0);

            }
        });
        // Stacks the views vertically: period title, period spinner, activity title, activity
        // spinner, then the two title and button pairs when solicitante is 0.
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(txtitulocalendario);
        layout.addView(selperiodo);
        layout.addView(txtituloatividades);
        layout.addView(selatividades);

        if(solicitante==0) {

            layout.addView(txtitulodatarealizacaoinicio);
            layout.addView(btdatainicioatividade);

            layout.addView(txtitulodatarealizacaofim);
            layout.addView(btdatafimatividade);
        }

        // The ScrollView lets the full column, including the date fields, scroll when it is taller
        // than the dialog.
        ScrollView scroll=new ScrollView(activity);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        scroll.addView(layout);//adicionar o layout ao scrollview

        alertselecaobimestre.setView(scroll);
        // An AlertDialog closes itself after a button's onClick. Each failed check therefore opens
        // a separate error dialog, whose Ok calls cancel and then show on the main dialog to bring
        // it back with the spinner choices still in place.
        alertselecaobimestre.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(solicitante==0) {
                    // Checks run in a fixed order: period, activity, start date, end date. Only
                    // the first failure is reported.
                    if (selperiodo.getSelectedItemPosition() == 0) {
                        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
                        alertbuilder.setTitle("Erro!");
                        alertbuilder.setMessage("Selecione um Período!");
                        alertbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.cancel();
                                alert.show();
                            }
                        });
                        alertbuilder.create().show();
                    } else if (selatividades.getSelectedItemPosition() == 0) {
                        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
                        alertbuilder.setTitle("Erro!");
                        alertbuilder.setMessage("Selecione uma Atividade!");
                        alertbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.cancel();
                                alert.show();
                            }
                        });
                        alertbuilder.create().show();

                    } else if (btdatainicioatividade.getText().toString().equals("Selecione a Data")) {

                        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
                        alertbuilder.setTitle("Erro!");
                        alertbuilder.setMessage("Selecione A Data/Hora de Inicio da Atividade!");
                        alertbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.cancel();
                                alert.show();
                            }
                        });
                        alertbuilder.create().show();

                    } else if (btdatafimatividade.getText().toString().equals("Selecione a Data")) {

                        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
                        alertbuilder.setTitle("Erro!");
                        alertbuilder.setMessage("Selecione A Data/Hora de Fim da Atividade!");
                        alertbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.cancel();
                                alert.show();
                            }
                        });
                        alertbuilder.create().show();
                    } else {

                        // The bundle is filled before the thread starts, using the list and
                        // positions current at the moment Ok was pressed.
                        b.putSerializable("Atividades", getArrayatividades());
                        b.putInt("SelecaoCalendario", selperiodo.getSelectedItemPosition());
                        b.putInt("SelecaoAtividade", selatividades.getSelectedItemPosition());

                        if (solicitante == 0) {
                            //se estiver fazendo uma inclusão de atividade
                            ThreadCadConsAvaliacao thread = new ThreadCadConsAvaliacao(activity, turma, arrayperiodo.get(selperiodo.getSelectedItemPosition()).getIdperiodo(), anoletivo, btdatainicioatividade.getText().toString(), btdatafimatividade.getText().toString(), getArrayatividades().get(selatividades.getSelectedItemPosition()).getIdatividade(), selperiodo.getSelectedItemPosition(), selatividades.getSelectedItemPosition(), arrayperiodo,arrayatividades.get(selatividades.getSelectedItemPosition()).getNomeatividade());
                            thread.start();
                        } else {
                            //Se estiver fazendo uma consulta de atividade
                            ThreadCadConsAvaliacao thread = new ThreadCadConsAvaliacao(activity, turma, arrayperiodo.get(selperiodo.getSelectedItemPosition()).getIdperiodo(), anoletivo, getArrayatividades().get(selatividades.getSelectedItemPosition()).getIdatividade(), selperiodo.getSelectedItemPosition(), selatividades.getSelectedItemPosition(), arrayperiodo, arrayatividades,arrayatividades.get(selatividades.getSelectedItemPosition()).getNomeatividade());
                            thread.start();
                        }
                    }
                }else {
                    // For solicitante other than 0 only the period and activity are checked,
                    // because no date buttons were built.
                    if (selperiodo.getSelectedItemPosition() == 0) {
                        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
                        alertbuilder.setTitle("Erro!");
                        alertbuilder.setMessage("Selecione um Período!");
                        alertbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.cancel();
                                alert.show();
                            }
                        });
                        alertbuilder.create().show();
                    } else if (selatividades.getSelectedItemPosition() == 0) {
                        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
                        alertbuilder.setTitle("Erro!");
                        alertbuilder.setMessage("Selecione uma Atividade!");
                        alertbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.cancel();
                                alert.show();
                            }
                        });
                        alertbuilder.create().show();

                    } else {
                        b.putSerializable("Atividades", getArrayatividades());
                        b.putInt("SelecaoCalendario", selperiodo.getSelectedItemPosition());
                        b.putInt("SelecaoAtividade", selatividades.getSelectedItemPosition());
                        if (solicitante == 0) {
                            //se estiver fazendo uma inclusão de atividade
                            ThreadCadConsAvaliacao thread = new ThreadCadConsAvaliacao(activity, turma, arrayperiodo.get(selperiodo.getSelectedItemPosition()).getIdperiodo(), anoletivo, btdatainicioatividade.getText().toString(), btdatafimatividade.getText().toString(), getArrayatividades().get(selatividades.getSelectedItemPosition()).getIdatividade(), selperiodo.getSelectedItemPosition(), selatividades.getSelectedItemPosition(), arrayperiodo,arrayatividades.get(selatividades.getSelectedItemPosition()).getNomeatividade());
                            thread.start();
                        } else {
                            //Se estiver fazendo uma consulta de atividade
                            ThreadCadConsAvaliacao thread = new ThreadCadConsAvaliacao(activity, turma, arrayperiodo.get(selperiodo.getSelectedItemPosition()).getIdperiodo(), anoletivo, getArrayatividades().get(selatividades.getSelectedItemPosition()).getIdatividade(), selperiodo.getSelectedItemPosition(), selatividades.getSelectedItemPosition(), arrayperiodo, arrayatividades,arrayatividades.get(selatividades.getSelectedItemPosition()).getNomeatividade());
                            thread.start();
                        }
                    }
                }
            }
        });
        alertselecaobimestre.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelar closes the main dialog and starts no thread.
                alert.cancel();
            }
        });


        // The dialog is only created here; the caller must show it, and the field keeps the same
        // instance that the nested handlers reopen.
        alert=alertselecaobimestre.create();
        return alert;

    }

    public void setData(int dia, int mes, int ano){
        this.dia=dia;
        this.mes=mes;
        this.ano=ano;
    }

    /**
     * Pads the day and the one-based month to two digits and leaves the year as it is. For
     * example, dia 5 and mes 2 give "05" and "03", and dia 12 with mes 10 gives "12" and "11".
     */
    public String getData(){
        String diaformat=String.valueOf(dia);
        String mesformat=String.valueOf((mes+1));
        String anoformat=String.valueOf(ano);
        String diaret="";
        String mesret="";
        if (diaformat.length()==1){
            diaret+="0"+diaformat;
        }
        else {
            diaret=diaformat;
        }
        if (mesformat.length()==1){
            mesret+="0"+mesformat;
        }else{
            mesret=mesformat;
        }
        return diaret+"/"+mesret+"/"+anoformat;
    }

    /**
     * Returns the field itself, so changes made through the returned list are seen by the Ok
     * handler.
     */
    public ArrayList<AtividadeResumo> getArrayatividades() {
        return arrayatividades;
    }

    /**
     * Replaces the list that Ok indexes by the activity spinner position. Because Ok reads the
     * field at click time, the latest list set here is the one that is used.
     */
    public void setArrayatividades(ArrayList<AtividadeResumo> arrayatividades) {
        this.arrayatividades = arrayatividades;
    }

    public String getDataminrealizacao() {
        return dataminrealizacao;
    }

    public void setDataminrealizacao(String dataminrealizacao) {
        this.dataminrealizacao = dataminrealizacao;
    }

    public String getDatamaxrealizacao() {
        return datamaxrealizacao;
    }

    public void setDatamaxrealizacao(String datamaxrealizacao) {
        this.datamaxrealizacao = datamaxrealizacao;
    }

}
