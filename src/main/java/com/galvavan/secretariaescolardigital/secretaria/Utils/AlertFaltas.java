/*
 * Builds and shows a tabbed dialog that lists the Faltas records taken from a Tempos object, split
 * into three tabs by frequency type. The constructor first runs constroeAlertaFaltas, which
 * inflates the layout, assigns the view fields, and creates and shows the dialog. Only then does
 * it run setListener, which relies on tvfechar and tabs already being assigned. Each tab holds a
 * ListView driven by an AdapterFaltas over its own sublist.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Faltas;
import com.galvavan.secretariaescolardigital.secretaria.Models.Tempos;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AlertFaltas {

    private LinearLayout com;
    private TextView tvfechar;
    private AlertDialog alert;
    private LinearLayout sem;
    private LinearLayout fora;
    private TabHost tabs;
    private TextView tvcom;
    private TextView tvsem;
    private TextView tvfora;


    /**
     * Taken from tempos once, in the constructor, so the tabs show its contents as they were at
     * that moment.
     */
    private ArrayList<Faltas> arrayfaltas;
    private Activity activity;
    private Tempos tempos;

    public AlertFaltas(Activity activity, Tempos tempos){
        this.activity = activity;
        this.tempos = tempos;
        this.arrayfaltas = tempos.getArrayfaltas();
        constroeAlertaFaltas();
        setListener();
    }

    public void constroeAlertaFaltas(){

        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layoutFaltas =(LinearLayout) inflater.inflate(R.layout.alertafaltas, null);
        tvfechar = (TextView) layoutFaltas.findViewById(R.id.tvfechar);
        com= (LinearLayout) layoutFaltas.findViewById(R.id.com);
        sem = (LinearLayout) layoutFaltas.findViewById(R.id.sem);
        fora= (LinearLayout) layoutFaltas.findViewById(R.id.fora);

        tvcom = (TextView) layoutFaltas.findViewById(R.id.tvcom);
        tvsem = (TextView) layoutFaltas.findViewById(R.id.tvsem);
        tvfora = (TextView) layoutFaltas.findViewById(R.id.tvfora);

        ArrayList<Faltas> arraycom = new ArrayList<Faltas>();
        ArrayList<Faltas> arraysem = new ArrayList<Faltas>();
        ArrayList<Faltas> arrayfora = new ArrayList<Faltas>();

        for(int i=0;i < arrayfaltas.size();i++){
            final Faltas faltas = arrayfaltas.get(i);
            // Type 1 goes to the Com BFE tab, type 2 to Sem BFE and type 3 to Fora da educação;
            // any other value is dropped. The first item of a type hides that tab's placeholder
            // text, so a placeholder stays visible only when its tab has no entries.
            switch(faltas.getTipoFrequencia()){
                case 1 :{
                    arraycom.add(faltas);
                    tvcom.setVisibility(View.GONE);
                    break;
                }
                case 2:{
                    arraysem.add(faltas);
                    tvsem.setVisibility(View.GONE);
                    break;
                }
                case 3:{
                    arrayfora.add(faltas);
                    tvfora.setVisibility(View.GONE);
                    break;
                }
            }
        }
        ListView listcom = new ListView(activity);
        ListView listsem = new ListView(activity);
        ListView listfora = new ListView(activity);

        listcom.setAdapter(new AdapterFaltas(arraycom, activity));
        listsem.setAdapter(new AdapterFaltas(arraysem, activity));
        listfora.setAdapter(new AdapterFaltas(arrayfora, activity));
        com.addView(listcom);
        sem.addView(listsem);
        fora.addView(listfora);

        // This local lookup finds the same close view as the field; setListener later sets a
        // listener on it again, with the same effect.
        TextView tvfechar = (TextView) layoutFaltas.findViewById(R.id.tvfechar);
        tvfechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        tabs=(TabHost)layoutFaltas.findViewById(android.R.id.tabhost);
        // setup must run before tabs are added when the TabHost comes from an inflated layout
        // rather than a TabActivity.
        tabs.setup();

        // The tags "Abinha 1" to "Abinha 3" are compared literally in the tab change listener, so
        // renaming one here means changing it there too.
        TabHost.TabSpec tab1 = tabs.newTabSpec("Abinha 1");
        tab1.setContent(R.id.aba1);
        tab1.setIndicator("Com BFE");

        TabHost.TabSpec tab2 = tabs.newTabSpec("Abinha 2");
        tab2.setContent(R.id.aba2);
        tab2.setIndicator("Sem BFE");

        TabHost.TabSpec tab3 = tabs.newTabSpec("Abinha 3");
        tab3.setContent(R.id.aba3);
        tab3.setIndicator("Fora da educação");

        tabs.addTab(tab1);
        tabs.addTab(tab2);
        tabs.addTab(tab3);


        alertbuilder.setView(layoutFaltas);
        alert = alertbuilder.create();
        // The window size is set after show, making the dialog full width and a fixed 1000 pixels
        // tall.
        alert.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alert.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = 1000;
        window.setAttributes(lp);

    }
    public void setListener(){
        tvfechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        // Along with the TabHost's own switching, this shows only the container for the selected
        // tab and hides the other two.
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if(tabId.equals("Abinha 1")){
                    com.setVisibility(View.VISIBLE);
                    sem.setVisibility(View.GONE);
                    fora.setVisibility(View.GONE);
                }
                if(tabId.equals("Abinha 2")){
                    com.setVisibility(View.GONE);
                    sem.setVisibility(View.VISIBLE);
                    fora.setVisibility(View.GONE);
                }
                if(tabId.equals("Abinha 3")){
                    com.setVisibility(View.GONE);
                    sem.setVisibility(View.GONE);
                    fora.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
