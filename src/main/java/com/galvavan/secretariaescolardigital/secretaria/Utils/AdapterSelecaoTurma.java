/*
 * Adapts a list of Turma records into rows for choosing a class. Each getView call builds a
 * vertical row with three sub-blocks in fixed order: an optional user-name line, a school line,
 * and an info block with region, class, subject and teaching type. Whether the user-name line
 * appears depends on the current profile of the shared Usuario instance, not on the Turma. The
 * school block's orientation depends on TipoDevice.isTablet. A Turma field that is null or empty
 * produces no TextView.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AdapterSelecaoTurma extends BaseAdapter {
    /**
     * Backing list shared with the caller; positions must be valid indexes into it.
     */
    ArrayList<Turma> turmas;
    /**
     * Context used to create views, read dimension resources and query TipoDevice.
     */
    Context context;

    public  AdapterSelecaoTurma(Context context, ArrayList<Turma> turmas){
        this.turmas = turmas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return turmas.size();
    }

    @Override
    public Turma getItem(int position) {
        return turmas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Logs each built position under the tag posicao.
        Log.i("posicao",String.valueOf(position));

        Turma t = turmas.get(position);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        // Even positions get list_item_selector3 and odd ones get list_item_selector2.
        if(position%2 == 0)
            layout.setBackgroundResource(R.drawable.list_item_selector3);
        else
            layout.setBackgroundResource(R.drawable.list_item_selector2);

        // layoutnome only receives a view in the comportamento 6 case; otherwise it stays empty.
        LinearLayout layoutnome = new LinearLayout(context);
        layoutnome.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layoutescola = new LinearLayout(context);
        // The school block is horizontal on tablets and vertical on phones; since it holds at most
        // one TextView, the orientation only matters if more views are added to it.
        if(TipoDevice.isTablet(context))
            layoutescola.setOrientation(LinearLayout.HORIZONTAL);
        else
            layoutescola.setOrientation(LinearLayout.VERTICAL);



        LinearLayout layoutinf = new LinearLayout(context);
        if(TipoDevice.isTablet(context))
            layoutinf.setOrientation(LinearLayout.VERTICAL);
        else
            layoutinf.setOrientation(LinearLayout.VERTICAL);

        // comportamento 6 mostra o nome do usuario
        if (Usuario.getInstance().getPerfilatual().getComportamento() == 6){
            // The name comes from the shared Usuario, not from t, so it is the same on every row.
            TextView txnome =  new TextView(context);
            txnome.setText(Usuario.getInstance().getName());
            txnome.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.fontsizetextview));
            // Bottom padding is 0 here and on the school line, and the info lines also drop top
            // padding, so the lines stack closely.
            txnome.setPadding((int)context.getResources().getDimension(R.dimen.paddinglistavazia),
                    (int)context.getResources().getDimension(R.dimen.paddinglinhadados),
                    (int)context.getResources().getDimension(R.dimen.paddinglinhadados), 0);
            txnome.setTypeface(null, Typeface.BOLD);
            layoutnome.addView(txnome);

        }

        // The school is shown only when it is non-null and non-empty; otherwise layoutescola stays
        // empty.
        if(t.getEscola() != null && ! t.getEscola().equals("")){
            TextView txescola = new TextView(context);
            txescola.setText(t.getEscola());
            txescola.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)context.getResources().getDimension(R.dimen.fontsizetextview));
            txescola.setPadding((int)context.getResources().getDimension(R.dimen.paddinglistavazia),
                    (int)context.getResources().getDimension(R.dimen.paddinglinhadados),
                    (int)context.getResources().getDimension(R.dimen.paddinglinhadados),0);
            layoutescola.addView(txescola);
        }

        if(t.getDiretoria() != null && ! t.getDiretoria().equals("")){
            TextView txdiretoria = new TextView(context);
            // The four info lines use fontsizetextedit, while the name and school use
            // fontsizetextview; each size is truncated to whole pixels.
            txdiretoria.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)context.getResources().getDimension(R.dimen.fontsizetextedit));
            txdiretoria.setPadding((int)context.getResources().getDimension(R.dimen.paddinglistavazia),
                    0,
                    (int)context.getResources().getDimension(R.dimen.paddinglinhadados),
                    0);
            txdiretoria.setText(t.getDiretoria());
            layoutinf.addView(txdiretoria);
        }

        if(t.getTurma() != null && ! t.getTurma().equals("")){
            TextView txturma = new TextView(context);
            txturma.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)context.getResources().getDimension(R.dimen.fontsizetextedit));
            txturma.setPadding((int)context.getResources().getDimension(R.dimen.paddinglistavazia),
                    0,
                    (int)context.getResources().getDimension(R.dimen.paddinglinhadados),
                    0);
            txturma.setText(t.getTurma());
            // Info lines are added in a fixed order: region, class, subject, teaching type.
            layoutinf.addView(txturma);
        }

        if (t.getDisciplina() != null && ! t.getDisciplina().equals("")){
            TextView txdisciplina = new TextView(context);
            txdisciplina.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)context.getResources().getDimension(R.dimen.fontsizetextedit));
            txdisciplina.setPadding((int)context.getResources().getDimension(R.dimen.paddinglistavazia),
                    0,
                    (int)context.getResources().getDimension(R.dimen.paddinglinhadados), 0);
            txdisciplina.setText(t.getDisciplina());
            layoutinf.addView(txdisciplina);
        }
        if (t.getTipoensino() != null && ! t.getTipoensino().equals("")){
            TextView txtipoensino = new TextView(context);
            txtipoensino.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)context.getResources().getDimension(R.dimen.fontsizetextedit));
            txtipoensino.setPadding((int)context.getResources().getDimension(R.dimen.paddinglistavazia),
                    0,
                    (int)context.getResources().getDimension(R.dimen.paddinglinhadados),
                    0);
            txtipoensino.setText(t.getTipoensino());
            layoutinf.addView(txtipoensino);
        }


        // The order of addView sets the vertical order: user name, then school, then the info
        // lines.
        layout.addView(layoutnome);
        layout.addView(layoutescola);
        layout.addView(layoutinf);

        return layout;
    }
}
