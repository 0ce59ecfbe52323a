/*
 * Serializable container holding an ordered, append-only list of Diretoria and seven int position
 * fields that record chosen indexes. The positions are plain ints, all starting at 0, with no link
 * to the list. Their setters accept any value, including negatives or indexes past the end.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class Goe implements Serializable {
    private int posicaoDiretoria;
    private int posicaoProfessor;
    private int posicaoEscola;
    private int posicaoTipo;
    private int posicaoTurma;
    private int posicaoSub;
    private int posicaoDisciplina;



    private ArrayList<Diretoria> arraydiretoria = new ArrayList<Diretoria>();

    public void AdicionarDiretoria(Diretoria diretoria) {
        arraydiretoria.add(diretoria);
    }

    /**
     * Throws IndexOutOfBoundsException unless position lies between 0 and getArrayDiretoriaSize()
     * minus 1. A stored posicaoDiretoria should be checked against the size before it is passed
     * here.
     */
    public Diretoria getDiretoria(int position) {
        return arraydiretoria.get(position);
    }

    public int getArrayDiretoriaSize() {
        return arraydiretoria.size();
    }

    public int getPosicaoDiretoria() {
        return posicaoDiretoria;
    }

    public void setPosicaoDiretoria(int posicaoDiretoria) {
        this.posicaoDiretoria = posicaoDiretoria;
    }

    /**
     * posicaoProfessor sits among the positions but has no matching list in this class; it is only
     * stored and returned.
     */
    public int getPosicaoProfessor() {
        return posicaoProfessor;
    }

    public void setPosicaoProfessor(int posicaoProfessor) {
        this.posicaoProfessor = posicaoProfessor;
    }

    public int getPosicaoEscola() {
        return posicaoEscola;
    }

    public void setPosicaoEscola(int posicaoEscola) {
        this.posicaoEscola = posicaoEscola;
    }

    public int getPosicaoTipo() {
        return posicaoTipo;
    }

    public void setPosicaoTipo(int posicaoTipo) {
        this.posicaoTipo = posicaoTipo;
    }

    public int getPosicaoTurma() {
        return posicaoTurma;
    }

    public void setPosicaoTurma(int posicaoTurma) {
        this.posicaoTurma = posicaoTurma;
    }

    public int getPosicaoSub() {
        return posicaoSub;
    }

    public void setPosicaoSub(int posicaoSub) {
        this.posicaoSub = posicaoSub;
    }

    public int getPosicaoDisciplina() {
        return posicaoDisciplina;
    }

    public void setPosicaoDisciplina(int posicaoDisciplina) {
        this.posicaoDisciplina = posicaoDisciplina;
    }
}
