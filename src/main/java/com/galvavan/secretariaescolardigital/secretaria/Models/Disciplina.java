/*
 * Serializable subject record holding an id, a description, and two ordered, append-only lists:
 * one of Frequencia and one of Avaliacao. Each list is read by index and size, and nothing removes
 * entries.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class Disciplina implements Serializable {
    private int id;
    private String descricao;
    private ArrayList<Frequencia> arrayfrequencia = new ArrayList<Frequencia>();
    private ArrayList<Avaliacao> arrayavaliacao = new ArrayList<Avaliacao>();

    /**
     * Leaves id at 0 and descricao null. Both lists still start empty, so both size methods return
     * 0.
     */
    public Disciplina() {

    }

    public Disciplina(int id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void addFrequencia(Frequencia frequencia) {
        arrayfrequencia.add(frequencia);
    }

    public int getArrayFrequenciaSize() {
        return arrayfrequencia.size();
    }

    /**
     * Valid positions run from 0 to getArrayFrequenciaSize() minus 1, and any other value throws
     * IndexOutOfBoundsException. The same rule holds for getAvaliacao.
     */
    public Frequencia getFrequencia(int position) {
        return arrayfrequencia.get(position);
    }

    public void addAvaliacao(Avaliacao avaliacao) {
        arrayavaliacao.add(avaliacao);
    }

    public int getArrayAvaliacaoSize() {
        return arrayavaliacao.size();
    }

    public Avaliacao getAvaliacao(int position) {
        return arrayavaliacao.get(position);
    }
}
