/*
 * Holds a teacher's CPF, name and occurrences. Name and CPF are null until their setters run, and
 * the list changes only through add, delete and clear. Positions are 0-based: with three
 * occurrences, deleteOcorrencia(1) leaves the former third at position 1 and the size at 2.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable because it travels in a Bundle and inside Turma's teacher list. The Ocorrencia list
 * starts empty.
 */
public class Professor implements Serializable {
    private String cpf, nomeProfessor;
    private ArrayList<Ocorrencia> arrayocorrencia = new ArrayList<Ocorrencia>();

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getNomeProfessor() {
        return nomeProfessor;
    }

    public void setNomeProfessor(String nomeProfessor) {
        this.nomeProfessor = nomeProfessor;
    }

    // Adiciona a lista o objeto Ocorrencia
    public void addOcorrencia(Ocorrencia ocorrencia) {
        arrayocorrencia.add(ocorrencia);
    }

    // Retorna a Ocorrencia de acordo com a posicao
    public Ocorrencia getOcorrencia(int position) {
        return arrayocorrencia.get(position);
    }

    // Remove a Ocorrencia da posicao; as seguintes passam uma posicao para tras
    public void deleteOcorrencia(int position) {
        arrayocorrencia.remove(position);
    }

    // Retorna o tamanho da lista
    public int getArrayOcorrenciaSize() {
        return arrayocorrencia.size();
    }

    // Limpa a lista
    public void clearArrayOcorrencia() {
        arrayocorrencia.clear();
    }
}
