/*
 * Adapts a list of Parente records (CPF, RG, name and relationship) into list rows, with the
 * layout chosen per device. On every call, getView asks TipoDevice.isTablet which layout to use.
 * On a tablet, the four values sit side by side in weighted columns like a table. Otherwise, the
 * present values are merged into one HTML-formatted TextView with bold labels. Rows are rebuilt on
 * every call and alternate backgrounds by position, and getCount and getItem read the caller's
 * list directly.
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

import com.galvavan.secretariaescolardigital.secretaria.Models.Parente;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class AdapterResponsavel extends BaseAdapter {

    /**
     * Backing list shared with the caller; positions given to getItem and getView must be valid
     * indexes into it.
     */
    private ArrayList<Parente> arrayparente;
    /**
     * Activity used as the Context for every view and to reach dimension resources.
     */
    private Activity activity;

    public AdapterResponsavel(Activity activity, ArrayList<Parente> arrayparente) {
        this.arrayparente = arrayparente;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return arrayparente.size();
    }

    @Override
    public Parente getItem(int position) {
        return arrayparente.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts if entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Logs the position under the tag posicao each time a row is built, which happens on every
        // scroll.
        Log.i("posicao",String.valueOf(position));
        Parente parente =  arrayparente.get(position);

        //layout principal
        LinearLayout layout = new LinearLayout(activity);

        // Even positions get list_item_selector2 and odd ones get list_item_selector3, the reverse
        // of the pairing in the other adapters here.
        if(position%2 == 0)
            layout.setBackgroundResource(R.drawable.list_item_selector2);
        else
            layout.setBackgroundResource(R.drawable.list_item_selector3);

        // Tablet branch: four vertical column layouts, added left to right as CPF, RG, name and
        // relationship.
        if(TipoDevice.isTablet(activity)){
            layout.setOrientation(LinearLayout.HORIZONTAL);

            //layout do cpf
            LinearLayout layoutcpf = new LinearLayout(activity);
            layoutcpf.setOrientation(LinearLayout.VERTICAL);
            // Every column has the same MATCH_PARENT width and weight 1, so the four share the row
            // width equally.
            layoutcpf.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,1));
            layoutcpf.setGravity(Gravity.CENTER);

            TextView txcpf = new TextView(activity);
            // The tablet columns are filled without a null or empty check, so a missing value
            // leaves a blank cell while the column still keeps its share of the width.
            txcpf.setText(parente.getCpfresponsavel());
            txcpf.setTextSize(TypedValue.COMPLEX_UNIT_SP,(int)activity.getResources().getDimension(R.dimen.fontsizetextlista));
            txcpf.setGravity(Gravity.CENTER);

            // Single line with an end ellipsis, so a long value is cut instead of wrapping and
            // pushing the row taller than its neighbours.
            txcpf.setEllipsize(TextUtils.TruncateAt.END);
            txcpf.setSingleLine(true);
            // The padding arguments are raw pixels (5 px on top), not dp.
            txcpf.setPadding(0,5,0,0);

            layoutcpf.addView(txcpf);
            layout.addView(layoutcpf);

            //layout do rg
            LinearLayout layoutrg = new LinearLayout(activity);
            layoutrg.setOrientation(LinearLayout.VERTICAL);
            layoutrg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,1));
            layoutrg.setGravity(Gravity.CENTER);

            TextView txrg = new TextView(activity);
            txrg.setText(parente.getRgresponsavel());
            txrg.setPadding(0,5,0,0);
            txrg.setTextSize(TypedValue.COMPLEX_UNIT_SP,(int)activity.getResources().getDimension(R.dimen.fontsizetextlista));
            txrg.setGravity(Gravity.CENTER);

            txrg.setEllipsize(TextUtils.TruncateAt.END);
            txrg.setSingleLine(true);

            layoutrg.addView(txrg);
            layout.addView(layoutrg);

            //layout do nome
            LinearLayout layoutnome = new LinearLayout(activity);
            layoutnome.setOrientation(LinearLayout.VERTICAL);
            layoutnome.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,1));
            layoutnome.setGravity(Gravity.LEFT | Gravity.CENTER);

            TextView txnome = new TextView(activity);
            txnome.setText(parente.getNomeresponsavel());
            // This call has no unit argument, so the value is read as sp; the other columns pass
            // COMPLEX_UNIT_SP explicitly.
            txnome.setTextSize((int)activity.getResources().getDimension(R.dimen.fontsizetextlista));
            txnome.setGravity(Gravity.CENTER);

            txnome.setEllipsize(TextUtils.TruncateAt.END);
            txnome.setSingleLine(true);
            txnome.setPadding(0,5,0,0);

            layoutnome.addView(txnome);
            layout.addView(layoutnome);

            //layout do parentesco
            LinearLayout layoutparentesco = new LinearLayout(activity);
            layoutparentesco.setOrientation(LinearLayout.VERTICAL);
            layoutparentesco.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,1));
            layoutparentesco.setGravity(Gravity.CENTER);

            TextView txparentesco = new TextView(activity);
            txparentesco.setText(parente.getParentesco());
            txparentesco.setTextSize(TypedValue.COMPLEX_UNIT_SP,(int)activity.getResources().getDimension(R.dimen.fontsizetextlista));
            txparentesco.setGravity(Gravity.CENTER);

            txparentesco.setEllipsize(TextUtils.TruncateAt.END);
            txparentesco.setSingleLine(true);
            txparentesco.setPadding(0,5,0,0);

            layoutparentesco.addView(txparentesco);
            layout.addView(layoutparentesco);
        }
        else{
            // Phone branch: a single column fills the row and holds one TextView with all the
            // fields.
            layout.setOrientation(LinearLayout.HORIZONTAL);

            //layout dos dados
            LinearLayout layoutdados = new LinearLayout(activity);

            layoutdados.setOrientation(LinearLayout.VERTICAL);
            layoutdados.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            layoutdados.setGravity(Gravity.LEFT);


            // Raw 5 px padding on all four sides.
            layoutdados.setPadding(5,5,5,5);


            // Builds an HTML string in which each present field adds a bold label, and every field
            // after CPF is prefixed with <br> so it starts a new line. Example: CPF 123, empty RG
            // and name X give '<b>CPF:</b> 123<br><b>Nome:</b> X', which shows as two lines. If
            // CPF is empty, the string begins with <br>.
            String dado = "";
            if(parente.getCpfresponsavel() != null && !parente.getCpfresponsavel().equals(""))
                dado += "<b>CPF:</b> " + parente.getCpfresponsavel();
            if(parente.getRgresponsavel() != null && !parente.getRgresponsavel().equals(""))
                dado += "<br><b>RG:</b> " + parente.getRgresponsavel();
            if(parente.getNomeresponsavel() != null && !parente.getNomeresponsavel().equals(""))
                dado += "<br><b>Nome:</b> " + parente.getNomeresponsavel();
            if(parente.getParentesco() != null && !parente.getParentesco().equals(""))
                dado += "<br><b>Parentesco:</b> " + parente.getParentesco();

            TextView txdados = new TextView(activity);

            // Html.fromHtml turns the tags into bold spans and line breaks; if every field is
            // empty, dado stays "" and the row shows no text.
            txdados.setText(Html.fromHtml(dado));
            // Fixed 15 sp gray text, rather than the dimension resource used in the tablet branch.
            txdados.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            txdados.setTextColor(Color.parseColor("#6e6f70"));
            txdados.setGravity(Gravity.LEFT);
            layoutdados.addView(txdados);

            layout.addView(layoutdados);
        }



        return layout;
    }
}
