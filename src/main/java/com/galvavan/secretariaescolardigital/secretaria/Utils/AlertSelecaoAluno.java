/*
 * Shows a dialog listing students by name and hands the tapped Aluno to the screen that asked for
 * it. Both overloads fill an ArrayAdapter with names in list order, put a ListView in the dialog,
 * show it and return it. They differ only in whether populaAluno is called on a DetalheOcorrencias
 * or a FragmentNovaOcorrencia. The dialog sits in a static field that the click listener
 * dismisses, so each call overwrites it.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentNovaOcorrencia;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.SubTelas.DetalheOcorrencias;

import java.util.ArrayList;

public class AlertSelecaoAluno {
    private static AlertDialog alert;
    private ArrayAdapter adapter;

    public AlertDialog constroeAlertSelecaoAluno(Activity activity, final ArrayList<Aluno> arrayAluno, final DetalheOcorrencias detalheOcorrencias){
        // Holds plain names, not Aluno objects; a clicked position is mapped back to the student
        // through arrayAluno.
        adapter = new ArrayAdapter(activity, R.layout.support_simple_spinner_dropdown_item);
        int i = 0;
        // Adding in list order keeps adapter position i equal to index i of arrayAluno, which the
        // click handler relies on; an empty list gives an empty ListView.
        while(i < arrayAluno.size()){
            adapter.add(arrayAluno.get(i).getNome());
            ++i;
        }
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
        alertbuilder.setTitle("Selecione um aluno");
        LinearLayout layoutmain = new LinearLayout(activity);
        layoutmain.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Hands over the student before dismissing through the static field, which must
                // still point to this dialog.
                detalheOcorrencias.populaAluno(arrayAluno.get(i));
                alert.dismiss();
            }
        });
        layoutmain.addView(listView);
        alertbuilder.setView(layoutmain);
        alert = alertbuilder.create();
        alert.getWindow().setLayout(300,300);
        alert.show();
        return alert;
    }
    /**
     * Same steps as the overload above; only the receiver of populaAluno differs.
     */
    public AlertDialog constroeAlertSelecaoAluno(Activity activity, final ArrayList<Aluno> arrayAluno, final FragmentNovaOcorrencia fragmentNovaOcorrencia){
        adapter = new ArrayAdapter(activity, R.layout.support_simple_spinner_dropdown_item);
        int i = 0;
        while(i < arrayAluno.size()){
            adapter.add(arrayAluno.get(i).getNome());
            ++i;
        }
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
        alertbuilder.setTitle("Selecione um aluno");
        LinearLayout layoutmain = new LinearLayout(activity);
        layoutmain.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes arrayAluno directly, so the list must stay unchanged while
                // the dialog is open.
                fragmentNovaOcorrencia.populaAluno(arrayAluno.get(i));
                alert.dismiss();
            }
        });
        layoutmain.addView(listView);
        alertbuilder.setView(layoutmain);
        alert = alertbuilder.create();
        alert.getWindow().setLayout(300,300);
        alert.show();
        return alert;
    }
}
