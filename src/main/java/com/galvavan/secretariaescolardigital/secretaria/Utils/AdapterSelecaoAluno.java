/*
 * Shows a list of Aluno records as table-like rows with four columns: status, roll-call number,
 * name, and RA with its check digit. getView builds each row anew, gives every column the same
 * 40dp height and its own weight, and alternates the background by position. getCount, getItem and
 * getItemId work directly on the caller's list, with the position as the id.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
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

public class AdapterSelecaoAluno extends BaseAdapter {

    /**
     * Backing list shared with the caller; positions must be valid indexes into it.
     */
    private ArrayList<Aluno> arrayalunos;
    /**
     * Activity used to create views and to read display metrics.
     */
    private Activity activity;

    public AdapterSelecaoAluno(Activity activity, ArrayList<Aluno> arrayalunos) {
        this.arrayalunos = arrayalunos;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return arrayalunos.size();
    }

    @Override
    public Aluno getItem(int position) {
        return arrayalunos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Logs each built position under the tag posicao.
        Log.i("posicao",String.valueOf(position));
        Aluno aluno =  arrayalunos.get(position);

        //layout principal
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // Even positions get list_item_selector3 and odd ones get list_item_selector2.
        if(position%2 == 0)
            layout.setBackgroundResource(R.drawable.list_item_selector3);
        else
            layout.setBackgroundResource(R.drawable.list_item_selector2);

        // Converts 40dp to pixels using the screen density (80 px at density 2.0). Every column
        // uses this height, so rows have a fixed height and long text is cut instead of growing
        // the row.
        int heightlayout = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,activity.getResources().getDisplayMetrics());

        //layout da situacao
        LinearLayout layoutsitaluno = new LinearLayout(activity);
        layoutsitaluno.setOrientation(LinearLayout.VERTICAL);
        // The columns are MATCH_PARENT wide with weights 1.28, 1.28, 1 and 1.3, and the space is
        // split among all four by these weights, so changing one also changes the others' widths.
        layoutsitaluno.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightlayout,1.28f));
        layoutsitaluno.setGravity(Gravity.CENTER);

        TextView txsitaluno = new TextView(activity);
        txsitaluno.setText(aluno.getStatus());
        txsitaluno.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        txsitaluno.setTextColor(Color.parseColor("#000000"));
        txsitaluno.setGravity(Gravity.CENTER);
        // Single line with an end ellipsis keeps each cell within the fixed 40dp height.
        txsitaluno.setEllipsize(TextUtils.TruncateAt.END);
        txsitaluno.setSingleLine(true);

        layoutsitaluno.addView(txsitaluno);
        layout.addView(layoutsitaluno);

        //layout do numero chamada
        LinearLayout layoutnchamada = new LinearLayout(activity);
        layoutnchamada.setOrientation(LinearLayout.VERTICAL);
        layoutnchamada.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightlayout,1.28f));
        layoutnchamada.setGravity(Gravity.CENTER);

        TextView txnchamada = new TextView(activity);
        // String.valueOf turns the number into text before setText, so it is shown as characters
        // rather than passed as a number.
        txnchamada.setText(String.valueOf(aluno.getNumerochamada()));
        txnchamada.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        txnchamada.setTextColor(Color.parseColor("#000000"));
        txnchamada.setGravity(Gravity.CENTER);
        txnchamada.setEllipsize(TextUtils.TruncateAt.END);
        txnchamada.setSingleLine(true);

        layoutnchamada.addView(txnchamada);
        layout.addView(layoutnchamada);

        //layout do nome aluno
        LinearLayout layoutnomealuno = new LinearLayout(activity);
        layoutnomealuno.setOrientation(LinearLayout.VERTICAL);
        // The name column gets weight 1, the lowest of the four weights.
        layoutnomealuno.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightlayout,1));
        layoutnomealuno.setGravity(Gravity.CENTER);

        TextView txnomealuno = new TextView(activity);
        txnomealuno.setText(aluno.getNome());
        txnomealuno.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        txnomealuno.setTextColor(Color.parseColor("#000000"));
        txnomealuno.setEllipsize(TextUtils.TruncateAt.END);
        txnomealuno.setSingleLine(true);

        layoutnomealuno.addView(txnomealuno);
        layout.addView(layoutnomealuno);

        //layout do ra
        LinearLayout layoutra = new LinearLayout(activity);
        layoutra.setOrientation(LinearLayout.VERTICAL);
        layoutra.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightlayout,1.3f));
        layoutra.setGravity(Gravity.CENTER);

        TextView txra = new TextView(activity);
        // Joins the RA and its digit with " - ": RA 12345 and digit 6 display as "12345 - 6".
        txra.setText(aluno.getRa() +" - "+ aluno.getDigitora());
        txra.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        txra.setTextColor(Color.parseColor("#000000"));
        txra.setGravity(Gravity.CENTER);
        txra.setEllipsize(TextUtils.TruncateAt.END);
        txra.setSingleLine(true);

        layoutra.addView(txra);
        layout.addView(layoutra);

        return layout;
    }
}
