/*
 * Holds a grading period and its Avaliacao entries, read back by 0-based position in the order
 * added. The id and name are fixed at construction.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The no-arg constructor leaves idperiodo at 0 and nome null, so toString() returns null.
 */
public class Periodo implements Serializable {
    private int idperiodo;
    private String nome;
    private ArrayList<Avaliacao> arrayavaliacao = new ArrayList<Avaliacao>();

    public Periodo() {
    }

    /**
     * The list starts empty with either constructor; adicionarAvaliacao is the only way to fill
     * it.
     */
    public Periodo(int idperiodo, String nome) {
        this.idperiodo = idperiodo;
        this.nome = nome;
    }

    public int getIdperiodo() {
        return idperiodo;
    }

    // Adiciona a lista o objeto Avaliacao
    public void adicionarAvaliacao(Avaliacao avaliacao) {
        arrayavaliacao.add(avaliacao);
    }

    // Retorna a Avaliacao de acordo com a posicao
    public Avaliacao getAvaliacao(int position) {
        return arrayavaliacao.get(position);
    }

    // Retorna o tamanho da lista
    public int getAvaliacaoSize() {
        return arrayavaliacao.size();
    }

    /**
     * The period spinner shows the Periodo through an ArrayAdapter, so this is the text shown.
     */
    @Override
    public String toString() {
        return nome;
    }
}
