/*
 * Shows a JSONArray of curriculum skills as rows inflated from layouthabilidadecurriculo. Each row
 * has the skill's "Descricao" and planned and realized check boxes, with the planned box tagged
 * with the skill's "Codigo". Row 0 shows two header images and shifts its controls down with
 * 40-pixel top margins, while other rows hide the images. A running count of getView calls decides
 * whether the boxes are disabled or enabled, so their state depends on how many rows have been
 * drawn rather than on the data. JSON errors are logged and the affected field is left unset.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterHabilidadeCurriculo extends BaseAdapter {

    private Context context;
    private JSONArray habilidadesCurriculo;
    /**
     * Counts getView calls over the adapter's whole life and is never reset, so it keeps growing
     * as the list scrolls or redraws.
     */
    private int count = 0;

    public AdapterHabilidadeCurriculo(Context context, JSONArray habilidadesCurriculo){
        this.context = context;
        this.habilidadesCurriculo = habilidadesCurriculo;
    }

    @Override
    public int getCount() {
        return habilidadesCurriculo.length();
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        try {
            // Returns null instead of throwing when the position is outside the array, because the
            // JSONException is only logged.
            item = habilidadesCurriculo.get(position);
        } catch (JSONException e) {
            Log.e("ERRO " + this.context.getClass().getName(), "Função getItem(): " + e.getMessage());
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Row 0 has its own view type, so its 40-pixel top margins never reach a recycled later row.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        count++;
        Log.d("COUNT GETVIEW", ""+count);
        // A recycled view is reused as it is, so any field not set again below keeps the value
        // from the row it showed before.
        if (view == null ) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layouthabilidadecurriculo, null);
        }

        JSONObject jsonItem = null;
        try {
            jsonItem = habilidadesCurriculo.getJSONObject(position);
        } catch (JSONException e) {
            Log.e("ERRO " + this.context.getClass().getName(), "habilidadeCurriculo.getJSONObject(): " + e.getMessage());
        }

        RelativeLayout relativePlanejado = (RelativeLayout) view.findViewById(R.id.relativePlanejado);
        RelativeLayout relativeRealizado = (RelativeLayout) view.findViewById(R.id.relativeRealizado);

        relativePlanejado.setTag("relativePlanejado");
        relativeRealizado.setTag("relativeRealizado");

        CheckBox checkBoxPlanejado = (CheckBox) view.findViewById(R.id.itemCheckboxPlanejado);
        CheckBox checkBoxRealizado = (CheckBox) view.findViewById(R.id.itemCheckboxRealizado);
        TextView tvDescricao = (TextView) view.findViewById(R.id.tvConteudoHabilidade);

        ImageView imgPlanejado = (ImageView) view.findViewById(R.id.imgPlanejado);
        ImageView imgRealizado = (ImageView) view.findViewById(R.id.imgRealizado);

        if (position == 0) {
            imgPlanejado.setVisibility(View.VISIBLE);
            imgRealizado.setVisibility(View.VISIBLE);

            // CheckBox Planejado
            if (view.findViewById(position + 1) != null) {
               // At row 0, a child with the plain id 1, if one exists, replaces the planned check
               // box that was found by resource id.
               checkBoxPlanejado = (CheckBox) view.findViewById(position +1);
            }

            if (checkBoxPlanejado != null) {

                // Atualiza posicao do CheckBox Planejado
                ViewGroup.MarginLayoutParams viewMarginsPlanejado = (ViewGroup.MarginLayoutParams) checkBoxPlanejado.getLayoutParams();
                viewMarginsPlanejado.topMargin = 40;

                checkBoxPlanejado.setLayoutParams(viewMarginsPlanejado);

            }

            if (checkBoxRealizado != null) {
                // Atualiza posicao do CheckBox Realizado
                ViewGroup.MarginLayoutParams viewMarginsRealizado = (ViewGroup.MarginLayoutParams) checkBoxRealizado.getLayoutParams();
                viewMarginsRealizado.topMargin = 40;

                checkBoxRealizado.setLayoutParams(viewMarginsRealizado);
            }

            // Atualiza posicao do "Conteudo"
            ViewGroup.MarginLayoutParams viewMarginsConteudo = (ViewGroup.MarginLayoutParams) tvDescricao.getLayoutParams();
            viewMarginsConteudo.topMargin = 40;
            tvDescricao.setLayoutParams(viewMarginsConteudo);

        } else {
            imgPlanejado.setVisibility(View.GONE);
            imgRealizado.setVisibility(View.GONE);
        }

        // preencher checkbox informacoes
        if(jsonItem != null && checkBoxPlanejado != null) {
            // Tagging and enabling run only when the entry loaded; otherwise the boxes keep
            // whatever state the view already had.
            try {
                checkBoxPlanejado.setTag(jsonItem.getInt("Codigo"));
                Log.d("CheckboxPlanejado", checkBoxPlanejado.toString());
               // count starts at 0 and rises at the top of each call, so the first eight getView
               // calls (count 1 to 8) disable both boxes. From the ninth call on, only the planned
               // box is enabled. The realized box keeps the state the view already had, so a
               // recycled view that was disabled stays disabled.
               if(count < 9){
                    checkBoxPlanejado.setEnabled(false);
                    checkBoxRealizado.setEnabled(false);
                }else{
                   checkBoxPlanejado.setEnabled(true);
               }
            } catch (JSONException e) {
                Log.e("ERRO " + this.context.getClass().getName(), "jsonItem.getInt(): " + e.getMessage());
            }
        }

        // Inserir o texto de Conteudo
        if(jsonItem != null) {
            try {
                tvDescricao.setText(jsonItem.getString("Descricao"));
            } catch (JSONException e) {
                Log.e("ERRO " + this.context.getClass().getName(), "jsonItem.getString(): " + e.getMessage());
            }
        }

        return view;
    }
}
