/*
 * Shows a dialog listing a class's lessons; when one is tapped, it opens AlertPlanejamentoAula for
 * that lesson and closes the list. The constructor stores its arguments and builds the dialog
 * right away. mes, ano and the fragment are only passed on to the next dialog, while turma goes to
 * both the list adapter and that dialog.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentPlanejamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AlertListaPlanejamentoAula {

    private Context context;
    private Turma turma;
    private ArrayList<Aula> aulas;
    private FragmentPlanejamento fragmentPlanejamento;
    private AlertDialog alert;
    private int mes,ano;

    private TextView tvfechar;

    public AlertListaPlanejamentoAula(Context context, Turma turma, ArrayList<Aula> aulas,
                                      FragmentPlanejamento fragmentPlanejamento, int mes, int ano){

        this.context = context;
        this.turma = turma;
        this.aulas = aulas;
        this.fragmentPlanejamento = fragmentPlanejamento;
        this.mes = mes;
        this.ano= ano;
        constroeAlertaPlanejamento();
    }

    public void constroeAlertaPlanejamento(){

        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layoutPlanejamento =(LinearLayout) inflater.inflate(R.layout.alertlistaplanejamentoaulas, null);

        ListView lista = (ListView) layoutPlanejamento.findViewById(R.id.listaAulas);
        lista.setAdapter(new AdapterPlanejamentoAulas(context,turma,aulas));
        alertbuilder.setView(layoutPlanejamento);

        alert = alertbuilder.create();
        alert.show();

        Button btnFechar = (Button) layoutPlanejamento.findViewById(R.id.btfechar);
        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        // The tapped position indexes aulas directly, so it matches the tapped row only while the
        // adapter shows aulas in list order. The list dialog is dismissed after the planning
        // dialog has been created.
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the constructor builds and shows the dialog itself
                new AlertPlanejamentoAula(context,turma,aulas.get(position),fragmentPlanejamento,mes,ano);
                alert.dismiss();
            }
        });
        // Applied after show, this makes the list dialog full width with a fixed height of 1000
        // pixels.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alert.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = 1000;
        window.setAttributes(lp);
    }
}
