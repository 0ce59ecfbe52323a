/*
 * Serializable per-Aluno record with a count of absences, a count of compensated absences, a
 * justification, a Mencao, an id, a selection id, and an ordered list of Bimestre. The full
 * constructor sets everything except the Mencao and the bimestre list. The one-argument
 * constructor sets only the Aluno, leaving counts and ids at 0 and the justification empty.
 * faltas, idfechamento and idselecao have no setters, so only a constructor can set them.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class Fechamento implements Serializable {
    private Aluno aluno;
    private int faltas = 0;
    private int faltascompensadas = 0;
    /**
     * Starts as an empty string rather than null, but the full constructor overwrites it with
     * whatever it is given, including null.
     */
    private String justificativa = "";
    private Mencao mencao;
    private int idfechamento;

    public int getIdselecao() {
        return idselecao;
    }

    private int idselecao = 0;

    private ArrayList<Bimestre> arraybimestre = new ArrayList<Bimestre>();

    public Fechamento(Aluno aluno, int idselecao, int faltas, int faltascompensadas, String justificativa, int idfechamento) {
        this.faltas = faltas;
        this.faltascompensadas = faltascompensadas;
        this.justificativa = justificativa;
        this.idselecao = idselecao;
        this.idfechamento = idfechamento;
        this.aluno = aluno;
    }

    public Fechamento(Aluno aluno) {
        this.aluno = aluno;
    }

    public int getFaltas() {
        return faltas;
    }

    public int getFaltascompensadas() {
        return faltascompensadas;
    }

    public void setFaltascompensadas(int faltascompensadas) {
        this.faltascompensadas = faltascompensadas;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

    public int getIdfechamento() {
        return idfechamento;
    }

    public Aluno getAluno() {
        return aluno;
    }

    public void setAluno(Aluno aluno) {
        this.aluno = aluno;
    }

    public Mencao getMencao() {
        return mencao;
    }

    public void setMencao(Mencao mencao) {
        this.mencao = mencao;
    }

    public void adicionarBimestre(Bimestre bimestre) {
        arraybimestre.add(bimestre);
    }

    /**
     * Positions run from 0 to getArrayBimestreSize() minus 1, and any other value throws
     * IndexOutOfBoundsException.
     */
    public Bimestre getBimestre(int position) {
        return arraybimestre.get(position);
    }

    public int getArrayBimestreSize() {
        return arraybimestre.size();
    }

}
