/*
 * Copies a grade picked in a spinner into the first evaluation of the student-evaluation record
 * that the spinner is tagged with. The tag stored under R.string.id is parsed as an integer and
 * used to look up the record in the repository. The selected item's text, its position, and the id
 * of the Mencao at that position in notas are then written to that evaluation.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.galvavan.secretariaescolardigital.secretaria.Models.Mencao;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioAlunoAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.R;

import java.util.ArrayList;

public class SpinnerSelecaoNotaCadAvaliacaoListener implements AdapterView.OnItemSelectedListener{
    private RepositorioAlunoAvaliacao repalunoavaliacao;
    private Spinner selnota;
    private ArrayList<Mencao> notas;
    public SpinnerSelecaoNotaCadAvaliacaoListener(RepositorioAlunoAvaliacao repalunoavaliacao, Spinner selnota, ArrayList<Mencao> notas){
        this.repalunoavaliacao = repalunoavaliacao;
        this.selnota = selnota;
        this.notas = notas;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        repalunoavaliacao.getAlunoAvaliacao(Integer.parseInt(String.valueOf(selnota.getTag(R.string.id)))).getPeriodo().getAvaliacao(0).setNota(selnota.getSelectedItem().toString());
        repalunoavaliacao.getAlunoAvaliacao(Integer.parseInt(String.valueOf(selnota.getTag(R.string.id)))).getPeriodo().getAvaliacao(0).setIdselecao(selnota.getSelectedItemPosition());
        // The selected position indexes notas directly, so notas must hold the same items in the
        // same order as the spinner's adapter.
        repalunoavaliacao.getAlunoAvaliacao(Integer.parseInt(String.valueOf(selnota.getTag(R.string.id)))).getPeriodo().getAvaliacao(0).setId(notas.get(selnota.getSelectedItemPosition()).getId());
    }

    /**
     * When nothing is selected, the values already stored on the evaluation stay unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
