/*
 * Shows one row per Notificacao: a date column and a description column, each kept to a single
 * line and cut off with an ellipsis when too long. An empty description is replaced with
 * placeholder text. Sizes and padding come from dimension resources, and a new view tree is built
 * on every call.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Notificacao;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class AdapterNotificacoes extends BaseAdapter {

    ArrayList<Notificacao> arraynotificacao;
    Context context;

    public AdapterNotificacoes(Context c, ArrayList<Notificacao> arraynotificacao) {
        this.arraynotificacao = arraynotificacao;
        context = c;
    }

    @Override
    public int getCount() {
        return arraynotificacao.size();
    }

    @Override
    public Notificacao getItem(int index) {
        return arraynotificacao.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Log.i("posicao", String.valueOf(i));

        Notificacao n = arraynotificacao.get(i);

        LinearLayout layoutmain = new LinearLayout(context);
        layoutmain.setOrientation(LinearLayout.HORIZONTAL);
        // The padding is horizontal only, taken from padleftrightpanel on the left and right, so
        // rows sit next to each other with no vertical gap.
        layoutmain.setPadding((int) context.getResources().getDimension(R.dimen.padleftrightpanel),
                0, (int) context.getResources().getDimension(R.dimen.padleftrightpanel), 0);

        // Both columns use the same fixed heightitenspanel height and split the row by weights 2.8
        // for the date and 1 for the description.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT,(int) context.getResources().getDimension(R.dimen.heightitenspanel),2.8F);
        LinearLayout layoutdata = new LinearLayout(context);
        layoutdata.setLayoutParams(params);
        layoutdata.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(MATCH_PARENT,(int) context.getResources().getDimension(R.dimen.heightitenspanel),1);
        LinearLayout layoutdescricao = new LinearLayout(context);
        layoutdescricao.setLayoutParams(params2);
        layoutdescricao.setGravity(Gravity.CENTER_VERTICAL);

        TextView txdata = new TextView(context);
        txdata.setText(n.getData());
        // The pixel dimension is cut down to a whole number before it is passed to setTextSize,
        // which reads it as a scaled-pixel size.
        txdata.setTextSize((int) context.getResources().getDimension(R.dimen.textsizepanel));
        txdata.setSingleLine(true);
        txdata.setEllipsize(TextUtils.TruncateAt.END);

        layoutdata.addView(txdata);

        String descricao = n.getDescricao();
        // A null reference, an empty string and the literal text "null" all get the placeholder
        // text.
        if (descricao == null || descricao.equals("") || descricao.equals("null"))
            descricao = "Sem descrição informada";

        TextView txdescricao = new TextView(context);
        txdescricao.setText(descricao);
        txdescricao.setTextSize((int) context.getResources().getDimension(R.dimen.textsizepanel));
        // Left padding separates the description from the date column.
        txdescricao.setPadding((int) context.getResources().getDimension(R.dimen.padlefttextpanel),0, 0, 0);
        txdescricao.setSingleLine(true);
        txdescricao.setEllipsize(TextUtils.TruncateAt.END);

        layoutdescricao.addView(txdescricao);

        layoutmain.addView(layoutdata);
        layoutmain.addView(layoutdescricao);

        // The recycled view is ignored, so each call returns a new row.
        return layoutmain;
    }
}
