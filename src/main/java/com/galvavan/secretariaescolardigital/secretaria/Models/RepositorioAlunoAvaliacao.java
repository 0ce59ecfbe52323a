/*
 * Wraps an ArrayList of AlunoAvaliacao that starts empty, appends in call order and reads by
 * index; an index outside 0 to size minus 1 throws IndexOutOfBoundsException.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class RepositorioAlunoAvaliacao implements Serializable {
    private ArrayList<AlunoAvaliacao> repalunoavaliacao = new ArrayList<>();

    public void adicionarAlunoAvaliacao(AlunoAvaliacao a) { repalunoavaliacao.add(a); }

    public AlunoAvaliacao getAlunoAvaliacao(int posicao) { return repalunoavaliacao.get(posicao); }

    public int getAlunoAvaliacaoSize() { return repalunoavaliacao.size(); }
}
