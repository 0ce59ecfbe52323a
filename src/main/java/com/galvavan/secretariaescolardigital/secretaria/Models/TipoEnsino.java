/*
 * Holds a teaching type with the classes under it. id and nome are filled by setters and start as
 * 0 and null. Classes are appended by AdicionarTurma and read back by 0-based position in
 * insertion order.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable because it is held by Escola. id is 0 and nome null until the setters run.
 */
public class TipoEnsino implements Serializable {
    private int id;
    private String nome;
    private ArrayList<Turma> arrayturma = new ArrayList<Turma>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    // Adiciona a lista o objeto Turma
    public void AdicionarTurma(Turma turma) {
        arrayturma.add(turma);
    }

    // Retorna a Turma de acordo com a posicao
    public Turma getTurma(int position) {
        return arrayturma.get(position);
    }

    // Retorna o tamanho da lista
    public int getArrayTurmaSize() {
        return arrayturma.size();
    }
}
