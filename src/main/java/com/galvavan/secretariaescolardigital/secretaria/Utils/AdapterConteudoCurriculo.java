/*
 * Shows a JSONArray of curriculum content entries as rows inflated from layoutconteudocurriculo,
 * each with a description and disabled radio and check boxes. getView reads each entry's "Codigo",
 * "Descricao" and "habilidades" fields and tags the planned check box with the code. It also
 * records the entry's skill codes in a map keyed by position, which getCodigos hands to the
 * caller. The first row shows two header images and pushes its controls down with 40-pixel top
 * margins, while the other rows hide those images. A JSON error is logged and only the affected
 * field is skipped.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterConteudoCurriculo extends BaseAdapter {

    private Context context;
    private JSONArray conteudoCurriculo;

    /**
     * Maps a row position to the integer codes in that entry's "habilidades" array. It is filled
     * only as getView binds rows, so positions never displayed have no entry, and rebinding a
     * position replaces its list.
     */
    private HashMap<Integer, ArrayList<Integer>> codigos = new HashMap<>();

    public AdapterConteudoCurriculo(Context context, JSONArray conteudoCurriculo) {
        this.context = context;
        this.conteudoCurriculo = conteudoCurriculo;
    }

    @Override
    public int getCount() {
        return conteudoCurriculo.length();
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // Returns null instead of throwing when the position is outside the array, because
        // JSONArray.get throws JSONException there and the exception is only logged.
        try {
            item = conteudoCurriculo.get(position);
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

        // A new view is inflated only when none is supplied. Because two view types are declared,
        // a recycled view always comes from a row of the same kind, either row 0 or a later row.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layoutconteudocurriculo, null);
        }

        // jsonItem stays null when the element is missing or is not an object, and every later
        // step that reads it checks for null first.
        JSONObject jsonItem = null;
        try {
            jsonItem = conteudoCurriculo.getJSONObject(position);
        } catch (JSONException e) {
            Log.e("ERRO " + this.context.getClass().getName(), "conteudoCurriculo.getJSONObject(): " + e.getMessage());
        }


        RelativeLayout relativePlanejado = (RelativeLayout) view.findViewById(R.id.relativePlanejado);
        RelativeLayout relativeRealizado = (RelativeLayout) view.findViewById(R.id.relativeRealizado);

        relativePlanejado.setTag("relativePlanejado");
        relativeRealizado.setTag("relativeRealizado");

        RadioButton radioButton = (RadioButton) view.findViewById(R.id.itemRadio);
        CheckBox checkBoxPlanejado = (CheckBox) view.findViewById(R.id.itemCheckboxPlanejado);
        CheckBox checkBoxRealizado = (CheckBox) view.findViewById(R.id.itemCheckboxRealizado);
        TextView tvDescricao = (TextView) view.findViewById(R.id.tvConteudo);

        // The radio button is disabled here and is never enabled anywhere in this adapter.
        if (radioButton != null) {
            radioButton.setEnabled(false);
        }

        ImageView imgPlanejado = (ImageView) view.findViewById(R.id.imgPlanejado);
        ImageView imgRealizado = (ImageView) view.findViewById(R.id.imgRealizado);

        if (position == 0) {
            imgPlanejado.setVisibility(View.VISIBLE);
            imgRealizado.setVisibility(View.VISIBLE);

            // RadioButton
            if (view.findViewById(position + 1) != null) {
                // At row 0 this looks for child views with the plain ids 1 and 2 (position plus
                // one and plus two). Where such a view exists, it replaces the radio button or
                // planned check box that was found by resource id.
                radioButton = (RadioButton) view.findViewById(position + 1);
                radioButton.setEnabled(false);
            }


            // CheckBox Planejado
            if (view.findViewById(position + 2) != null) {
                checkBoxPlanejado = (CheckBox) view.findViewById(position + 2);
            }

            // The four margins are changed together and reapplied with setLayoutParams, so the row
            // lays itself out again with its controls shifted down by 40 pixels.
            if (radioButton != null && checkBoxPlanejado != null) {

                // Atualiza posicao do radioButton Planejado
                ViewGroup.MarginLayoutParams viewMarginsRadioButton = (ViewGroup.MarginLayoutParams) radioButton.getLayoutParams();
                viewMarginsRadioButton.topMargin = 40;

                // Atualiza posicao do CheckBox Planejado
                ViewGroup.MarginLayoutParams viewMarginsPlanejado = (ViewGroup.MarginLayoutParams) checkBoxPlanejado.getLayoutParams();
                viewMarginsPlanejado.topMargin = 40;

                // Atualiza posicao do CheckBox Realizado
                ViewGroup.MarginLayoutParams viewMarginsRealizado = (ViewGroup.MarginLayoutParams) checkBoxRealizado.getLayoutParams();
                viewMarginsRealizado.topMargin = 40;

                // Atualiza posicao do "Conteudo"
                ViewGroup.MarginLayoutParams viewMarginsConteudo = (ViewGroup.MarginLayoutParams) tvDescricao.getLayoutParams();
                viewMarginsConteudo.topMargin = 40;

                radioButton.setLayoutParams(viewMarginsRadioButton);
                checkBoxPlanejado.setLayoutParams(viewMarginsPlanejado);
                checkBoxRealizado.setLayoutParams(viewMarginsRealizado);
                tvDescricao.setLayoutParams(viewMarginsConteudo);
            }

        } else {
            imgPlanejado.setVisibility(View.GONE);
            imgRealizado.setVisibility(View.GONE);
        }


        // preencher checkbox informacoes
        if (jsonItem != null && checkBoxPlanejado != null) {
            // The planned box carries the entry's "Codigo" as an Integer tag, which can be read
            // back from the view with getTag, and the box is disabled right after tagging.
            try {
                checkBoxPlanejado.setTag(jsonItem.getInt("Codigo"));
                checkBoxPlanejado.setEnabled(false);
            } catch (JSONException e) {
                Log.e("ERRO " + this.context.getClass().getName(), "jsonItem.getInt(): " + e.getMessage());
                e.printStackTrace();
            }
        }

        // The realized box is disabled on every row, even when the JSON entry failed to load.
        checkBoxRealizado.setEnabled(false);

        // Inserir o texto de Conteudo
        if (jsonItem != null) {
            try {
                tvDescricao.setText(jsonItem.getString("Descricao"));
            } catch (JSONException e) {
                Log.e("ERRO " + this.context.getClass().getName(), "jsonItem.getString(): " + e.getMessage());
            }
        }

        JSONArray arrayHabilidadesConteudo = null;

        if (jsonItem != null) {
            try {
                // An entry without a "habilidades" array leaves this null. No map entry is then
                // written for that position, so any list stored there earlier is kept.
                arrayHabilidadesConteudo = jsonItem.getJSONArray("habilidades");
            } catch (JSONException e) {
                Log.e("ERRO " + this.context.getClass().getName(), "jsonItem.getJSONArray(): " + e.getMessage());
            }
        }

        // Guarda os codigos das habilidades do conteudo por posicao
        ArrayList<Integer> habilidades = new ArrayList<>();
        if (arrayHabilidadesConteudo != null) {
            // Elements that cannot be read as integers are logged and skipped, so the stored list
            // can be shorter than the JSON array; for example [3, "x", 7] stores [3, 7].
            for (int x = 0; x < arrayHabilidadesConteudo.length(); x++) {
                try {
                    habilidades.add(arrayHabilidadesConteudo.getInt(x));
                } catch (JSONException e) {
                    Log.e("ERRO " + this.context.getClass().getName(), "JSON: " + e.getMessage());
                }
            }

            codigos.put(position, habilidades);
        }

        return view;
    }

    /**
     * Returns the live map itself, so the caller also sees entries that later getView calls add.
     */
    public HashMap<Integer, ArrayList<Integer>> getCodigos(){
        return codigos;
    }

}
