/*
 * Turns a list of Aluno records into list rows for an Android list widget. getCount and getItem
 * read the list passed to the constructor directly, not a copy. getView builds each row: a name
 * block on top, then an info block with school, class description and teaching type. A field that
 * is null or empty gets no TextView, so rows can differ in height.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AdapterRespAluno extends BaseAdapter {
    /**
     * Backing list shared with the caller; every position passed to getItem or getView must be in
     * 0..size-1, or get throws IndexOutOfBoundsException.
     */
    ArrayList<Aluno> alunos;
    /**
     * Context used to create every view and to read the dimension resources for sizes and padding.
     */
    Context context;

    public AdapterRespAluno(Context context, ArrayList<Aluno> alunos) {
        this.alunos = alunos;
        this.context = context;
    }


    @Override
    public int getCount() {
        return alunos.size();
    }

    @Override
    public Aluno getItem(int position) {
        return alunos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not tied to the Aluno and changes if the list
        // order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is built on every call and convertView is not reused, so nothing from an
        // earlier row has to be cleared.
        Aluno a = alunos.get(position);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        // Backgrounds alternate: even positions (0, 2, 4…) get list_item_selector3, odd ones get
        // list_item_selector2.
        if (position % 2 == 0)
            layout.setBackgroundResource(R.drawable.list_item_selector3);
        else
            layout.setBackgroundResource(R.drawable.list_item_selector2);

        // layoutaluno only ever holds the name, and layoutinf holds the other fields; both are
        // added to the row at the end, in that order.
        LinearLayout layoutaluno = new LinearLayout(context);
        layoutaluno.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layoutinf = new LinearLayout(context);
        layoutinf.setOrientation(LinearLayout.VERTICAL);

        // The name is shown only when it is non-null and non-empty; otherwise layoutaluno stays
        // empty and the row starts with the info lines.
        if (a.getNome() != null && !a.getNome().equals("")) {

            TextView txaluno = new TextView(context);
            txaluno.setText(a.getNome());
            // getDimension returns pixels as a float, and the int cast truncates it (15.75 becomes
            // 15); COMPLEX_UNIT_PX applies that pixel value without further scaling.
            txaluno.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.fontsizetextsecundario));
            // Left padding uses paddinglistavazia and the other three sides use paddinglinhadados;
            // each line below repeats this scheme.
            txaluno.setPadding((int) context.getResources().getDimension(R.dimen.paddinglistavazia),
                    (int) context.getResources().getDimension(R.dimen.paddinglinhadados),
                    (int) context.getResources().getDimension(R.dimen.paddinglinhadados),
                    (int) context.getResources().getDimension(R.dimen.paddinglinhadados));
            txaluno.setTypeface(null, Typeface.BOLD);
            layoutaluno.addView(txaluno);
        }

        if (a.getNomeescola() != null && !a.getNomeescola().equals("")) {
            TextView txescola = new TextView(context);
            txescola.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.fontsizetextview));
            txescola.setPadding((int) context.getResources().getDimension(R.dimen.paddinglistavazia),
                    (int) context.getResources().getDimension(R.dimen.paddinglinhadados),
                    (int) context.getResources().getDimension(R.dimen.paddinglinhadados),
                    (int) context.getResources().getDimension(R.dimen.paddinglinhadados));
            txescola.setText(a.getNomeescola());
            layoutinf.addView(txescola);

        }


        if (a.getDescricaoturma() != null && !a.getDescricaoturma().equals("")) {
            TextView txdescricao = new TextView(context);
            txdescricao.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.fontsizetextview));
            txdescricao.setPadding((int) context.getResources().getDimension(R.dimen.paddinglistavazia),
                    (int) context.getResources().getDimension(R.dimen.paddinglinhadados),
                    (int) context.getResources().getDimension(R.dimen.paddinglinhadados),
                    (int) context.getResources().getDimension(R.dimen.paddinglinhadados));
            txdescricao.setText(a.getDescricaoturma());
            // The class description is kept to one line and cut with an ellipsis at the end, while
            // the school and teaching-type lines may wrap.
            txdescricao.setSingleLine(true);
            txdescricao.setEllipsize(TextUtils.TruncateAt.END);

            layoutinf.addView(txdescricao);

        }

        if (a.getNometipoensino() != null && !a.getNometipoensino().equals("")) {
            TextView txtipoensino = new TextView(context);
            txtipoensino.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.fontsizetextview));
            txtipoensino.setPadding((int) context.getResources().getDimension(R.dimen.paddinglistavazia),
                    (int) context.getResources().getDimension(R.dimen.paddinglinhadados),
                    (int) context.getResources().getDimension(R.dimen.paddinglinhadados),
                    (int) context.getResources().getDimension(R.dimen.paddinglinhadados));
            txtipoensino.setText(a.getNometipoensino());
            layoutinf.addView(txtipoensino);
        }


        // The order of addView sets the vertical order: name block first, then info block.
        layout.addView(layoutaluno);
        layout.addView(layoutinf);

        return layout;
    }
}
