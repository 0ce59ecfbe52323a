/*
 * Builds one list row per Aula for a class timetable, and puts a day heading above the first row
 * of each day. The rows are made in code: a time column, and a column with the discipline and the
 * teacher. Each call to getView works out which entry of dias is next from the rows before the
 * current position. Because of this, a row looks the same whatever order the list asks for rows
 * in. The list and aulas must be in the same day order as dias.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class AdapterHorarioAulas extends BaseAdapter{

    ArrayList<Aula> aulas;
    /**
     * Headings are shown in this order. A row matches a heading when the heading text contains the
     * row's getDia() text, so the headings must hold the exact day strings used in Aula.
     */
    ArrayList<String> dias;
    Context context;

    public AdapterHorarioAulas (Context c, ArrayList<Aula> aulas, ArrayList<String> dias){
        this.aulas = aulas;
        this.dias = dias;
        context = c;
    }

    @Override
    public int getCount() {
        return aulas.size();
    }

    @Override
    public Aula getItem(int index) {return aulas.get(index);}

    @Override
    public long getItemId(int i) {
        return i;
    }

    Boolean dia = false;
    // Index of the next day header to be shown
    int i = 0;
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Log.i("posicao", String.valueOf(i));
        Aula a = aulas.get(i);
        // The header label is read at the counter this.i, not at the row position. The counter is
        // rebuilt from the rows before this one, and is empty once every entry in dias is used.
        this.i = 0;
        // With dias ["Segunda", "Terça"] and row days Segunda, Segunda, Terça: for row 1, row 0
        // matches "Segunda", so the counter becomes 1. For row 2, row 0 raises it to 1 and row 1
        // does not match "Terça", so it stays at 1.
        for (int k = 0; k < i && this.i < dias.size(); k++)
            if (dias.get(this.i).contains(aulas.get(k).getDia())) this.i++;
        String diass = this.i < dias.size() ? dias.get(this.i) : "";

        LinearLayout layoutmain = new LinearLayout(context);
        layoutmain.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(0,15,0,15);

        // A heading appears only on the first row whose day the pending label contains. In the
        // example, row 0 gets "Segunda" and row 2 gets "Terça", while row 1 has pending label
        // "Terça" and gets no heading.
        if (this.i < dias.size() && diass.contains(a.getDia())) {
            LinearLayout layoutdia = new LinearLayout(context);
            layoutdia.setOrientation(LinearLayout.VERTICAL);
            layoutdia.setBackgroundResource(R.color.cinza_claro_color);
            TextView txdia = new TextView(context);
            txdia.setTextSize(18);
            txdia.setText(diass);
            layoutdia.addView(txdia);
            layoutmain.addView(layoutdia);
        }
        // Even and odd positions alternate between the two selector drawables, so the stripes
        // depend on the position and not on the day.
        if (i % 2 == 0)
            layout.setBackgroundResource(R.drawable.list_item_selector3);
        else
            layout.setBackgroundResource(R.drawable.list_item_selector2);

        // Time and details columns share the horizontal row by weights 4 and 2.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT,4);
        LinearLayout layouthorario = new LinearLayout(context);
        layouthorario.setLayoutParams(params);
        layouthorario.setGravity(Gravity.CENTER);
        layouthorario.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT,2);
        LinearLayout layoutinf = new LinearLayout(context);
        layoutinf.setLayoutParams(params1);
        layoutinf.setOrientation(LinearLayout.VERTICAL);

        TextView txhorario = new TextView(context);
        txhorario.setText(a.getHorario());
        txhorario.setTextSize(19);
        txhorario.setPadding(70,10,10,10);
        layouthorario.addView(txhorario);

        TextView txdisciplina = new TextView(context);
        txdisciplina.setTextSize(18);
        txdisciplina.setPadding(20,10,10,10);
        txdisciplina.setText(a.getDisciplina());
        layoutinf.addView(txdisciplina);

        TextView txprofessor = new TextView(context);
        txprofessor.setTextSize(15);
        txprofessor.setPadding(20,10,10,10);
        txprofessor.setText(a.getProfessor());
        layoutinf.addView(txprofessor);

        layout.addView(layouthorario);
        layout.addView(layoutinf);

        layoutmain.addView(layout);

        // The recycled view passed in is ignored, so a new view tree is built on every call.
        return layoutmain;
    }
}
