/*
 * Pairs an Aluno with his Presenca entries. aluno is null until setAluno runs, and the i-th entry
 * added is read back at 0-based position i.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A student with one Presenca per lesson, month or day, in the order they were added.
 */
public class AlunoPresenca implements Serializable {
    private Aluno aluno;
    private ArrayList<Presenca> arraypresenca = new ArrayList<Presenca>();

    public Aluno getAluno() {
        return aluno;
    }

    public void setAluno(Aluno aluno) {
        this.aluno = aluno;
    }

    // Adiciona a lista o objeto Presenca
    public void adicionarPresenca(Presenca presenca) {
        arraypresenca.add(presenca);
    }

    // Retorna a Presenca de acordo com a posicao
    public Presenca getPresenca(int position) {
        return arraypresenca.get(position);
    }

    // Retorna o tamanho da lista
    public int getPresencaSize() {
        return arraypresenca.size();
    }
}
