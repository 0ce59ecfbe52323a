/*
 * Lists the lessons of one Turma, inflating the shared layoutplanejamento and colouring each row
 * by the lesson's planning type. The value "null" marks the lesson as not planned and "R" as
 * realized. For "P", a new MonthView compares the lesson with today, the result is stored back on
 * the Aula with setEstado, and a background is chosen from it. The label joins the Turma's
 * discipline with the lesson's start and end times.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;
import java.util.Calendar;

public class AdapterPlanejamentoAulas extends BaseAdapter{

    private Context context;
    private Turma turma;
    private ArrayList<Aula> aulas;
    /**
     * Overwritten on every getView call, so it refers only to the last row built.
     */
    private LinearLayout layoutmain;


    public AdapterPlanejamentoAulas(Context c, Turma turma, ArrayList<Aula> al){
        this.turma = turma;
        this.aulas = al;
        this.context = c;
    }

    @Override
    public int getCount() {
        return aulas.size();
    }

    @Override
    public Object getItem(int position) {
        return aulas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so item IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.layoutplanejamento, parent, false);

        layoutmain = (LinearLayout) row.findViewById(R.id.layoutmain);
        TextView tvAula = (TextView) row.findViewById(R.id.tvAula);

        // The planning type is compared with the text "null", not a null reference, so
        // getTipoPlanejamento must return a non-null string. Any other value keeps the background
        // from the inflated layout.
        if (aulas.get(position).getTipoPlanejamento().equals("null")) {
            layoutmain.setBackgroundResource(R.drawable.list_item_nao_planejado);
        }else if (aulas.get(position).getTipoPlanejamento().equals("R")) {
            layoutmain.setBackgroundResource(R.drawable.list_item_realizado);
        }else if (aulas.get(position).getTipoPlanejamento().equals("P")){
            // A new MonthView is made for each "P" row only to call comparaDataAula with today's
            // date. A result of 0 or less gives the planned background and 1 gives not-realized.
            // Any other value keeps the inflated background.
            MonthView monthView = new MonthView(context);
            Calendar hoje = Calendar.getInstance();
            int result = monthView.comparaDataAula(hoje, aulas.get(position));
            // This changes the shared Aula, so its state is set only once its row has been drawn.
            aulas.get(position).setEstado(result);

            if (result <= 0)
                layoutmain.setBackgroundResource(R.drawable.list_item_planejado);
            else if (result == 1){
                layoutmain.setBackgroundResource(R.drawable.list_item_nao_realizado);
            }
        }
            // With discipline "Física", start "08:00" and end "08:50", the row reads "Física -
            // 08:00 às 08:50".
            tvAula.setText(turma.getDisciplina() + " - " + aulas.get(position).getHoraInicio()
                    + " às " + aulas.get(position).getHoraFim());


        return row;
    }
}
