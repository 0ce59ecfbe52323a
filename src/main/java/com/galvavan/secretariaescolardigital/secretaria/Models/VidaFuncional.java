package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ordered list of Tempos. Serializing it also writes each Tempos and that Tempos' Faltas list.
 */
public class VidaFuncional implements Serializable {
    private ArrayList<Tempos> arraytempos = new ArrayList<>();

    // Adiciona a lista o objeto Tempos
    public void AdicionarTempos(Tempos tempos) {
        arraytempos.add(tempos);
    }

    // Retorna o Tempos de acordo com a posicao
    public Tempos getTempos(int position) {
        // Position must be in 0..size-1, otherwise this throws.
        return arraytempos.get(position);
    }

    // Retorna o tamanho da lista
    public int getArrayTemposSize() {
        return arraytempos.size();
    }
}
