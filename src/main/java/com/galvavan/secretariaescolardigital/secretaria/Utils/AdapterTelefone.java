/*
 * Builds one row view for each phone entry in a list, reading each Telefone from the list passed
 * in at construction. The list widget calls getCount and getItem to size and fetch rows, and
 * getView to draw them. getView picks one of two layouts each time it runs, depending on whether
 * TipoDevice.isTablet reports a tablet. On a tablet a row is four equal-width columns: type, area
 * code, number and complement. Otherwise it is a single left-aligned text block with bold labels,
 * and rows alternate between two background drawables by position.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Telefone;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AdapterTelefone extends BaseAdapter {

    /**
     * The caller's list is held by reference, and getCount reads its size on every call, so
     * changes made to that list show up on the next redraw.
     */
    private ArrayList<Telefone> arraytelefone;
    private Activity activity;

    public AdapterTelefone(Activity activity, ArrayList<Telefone> arraytelefone) {
        this.arraytelefone = arraytelefone;
        this.activity = activity;
    }

    @Override
    public int getCount() {

        return arraytelefone.size();
    }

    @Override
    public Telefone getItem(int position) {
        return arraytelefone.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids stay tied to an entry only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Logs the position under the tag "posicao" every time a row is drawn.
        Log.i("posicao",String.valueOf(position));

        Telefone telefone = arraytelefone.get(position);


        // A new row container is created on each call, and the view passed in is not reused, so
        // nothing from a previously drawn row carries over.
        LinearLayout layout = new LinearLayout(activity);


        // Even positions (0, 2, 4) get list_item_selector2 and odd positions get
        // list_item_selector3, which gives striped rows.
        if (position % 2 == 0) {
            layout.setBackgroundResource(R.drawable.list_item_selector2);
        }
        else{
            layout.setBackgroundResource(R.drawable.list_item_selector3);
        }


        if(TipoDevice.isTablet(activity)){

            layout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout layouttipotelefone = new LinearLayout(activity);
            layouttipotelefone.setOrientation(LinearLayout.VERTICAL);
            // Weight 1 on each of the four cells makes them share the row width equally. This
            // first cell fills the row height, while the next three are fixed at 40 pixels.
            layouttipotelefone.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1));
            layouttipotelefone.setGravity(Gravity.CENTER);

            TextView txtipotelefone = new TextView(activity);
            txtipotelefone.setText(telefone.getTipoTelefone());
            txtipotelefone.setTextSize(15);
            txtipotelefone.setTextColor(Color.parseColor("#6e6f70"));
            txtipotelefone.setGravity(Gravity.CENTER);
            // Long values are cut to one line with a trailing ellipsis, so each column stays one
            // line tall; the three cells after this one repeat the same setup.
            txtipotelefone.setEllipsize(TextUtils.TruncateAt.END);
            txtipotelefone.setSingleLine(true);
            layouttipotelefone.addView(txtipotelefone);

            layout.addView(layouttipotelefone);

            LinearLayout layoutddd = new LinearLayout(activity);
            layoutddd.setOrientation(LinearLayout.VERTICAL);
            layoutddd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40,1));
            layoutddd.setGravity(Gravity.CENTER);

            TextView txddd = new TextView(activity);
            txddd.setText(telefone.getDdd());
            txddd.setTextSize(15);
            txddd.setTextColor(Color.parseColor("#6e6f70"));
            txddd.setGravity(Gravity.CENTER);
            txddd.setEllipsize(TextUtils.TruncateAt.END);
            txddd.setSingleLine(true);
            layoutddd.addView(txddd);

            layout.addView(layoutddd);

            LinearLayout layoutnumero = new LinearLayout(activity);
            layoutnumero.setOrientation(LinearLayout.VERTICAL);
            layoutnumero.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40,1));
            layoutnumero.setGravity(Gravity.CENTER);

            TextView txnumero = new TextView(activity);
            txnumero.setText(telefone.getNumero());
            txnumero.setTextSize(15);
            txnumero.setTextColor(Color.parseColor("#6e6f70"));
            txnumero.setGravity(Gravity.CENTER);
            txnumero.setEllipsize(TextUtils.TruncateAt.END);
            txnumero.setSingleLine(true);
            layoutnumero.addView(txnumero);

            layout.addView(layoutnumero);

            LinearLayout layoutcomplemento = new LinearLayout(activity);
            layoutcomplemento.setOrientation(LinearLayout.VERTICAL);
            layoutcomplemento.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40,1));
            layoutcomplemento.setGravity(Gravity.CENTER);

            TextView txcomplemento = new TextView(activity);
            txcomplemento.setText(telefone.getComplemento());
            txcomplemento.setTextSize(15);
            txcomplemento.setTextColor(Color.parseColor("#6e6f70"));
            txcomplemento.setGravity(Gravity.CENTER);
            txcomplemento.setEllipsize(TextUtils.TruncateAt.END);
            txcomplemento.setSingleLine(true);
            layoutcomplemento .addView(txcomplemento);

            layout.addView(layoutcomplemento);
        }
        else{
            layout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout layoutdados = new LinearLayout(activity);
            layoutdados.setOrientation(LinearLayout.VERTICAL);
            layoutdados.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layoutdados.setGravity(Gravity.LEFT);
            layoutdados.setPadding(5,5,5,5);
            // Each field is added only when it is non-null and non-empty, and the DDD, number and
            // complement parts start with <br> so they stack below what came before. For example,
            // a phone with a type and a number but no DDD produces two lines: Tipo Telefone and
            // Número.
            String dado = "";
            if(telefone.getTipoTelefone() != null && !telefone.getTipoTelefone().equals("")){
                dado += "<b>Tipo Telefone:</b> ";
                dado += telefone.getTipoTelefone();
            }
            if(telefone.getDdd() != null && !telefone.getDdd().equals("")){
                dado += "<br><b>DDD:</b> ";
                dado += telefone.getDdd();
            }
            if(telefone.getNumero() != null && !telefone.getNumero().equals("")){
                dado += "<br><b>Número:</b> ";
                dado += telefone.getNumero();
            }
            if(telefone.getComplemento() != null && !telefone.getComplemento().equals("")){
                dado += "<br><b>Complemento:</b> ";
                dado += telefone.getComplemento();
            }
            TextView txdados = new TextView(activity);
            // Field values are appended without escaping, so any markup characters in them are
            // read as HTML when the string is parsed here.
            txdados.setText(Html.fromHtml(dado));
            // The unit is given explicitly as sp here; the tablet branch's single-argument
            // setTextSize(15) also uses sp by default.
            txdados.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            txdados.setTextColor(Color.parseColor("#6e6f70"));
            txdados.setGravity(Gravity.LEFT);
            layoutdados.addView(txdados);
            layout.addView(layoutdados);
        }
        return layout;
    }
}
