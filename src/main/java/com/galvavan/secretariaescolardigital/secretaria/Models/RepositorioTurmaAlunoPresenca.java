/*
 * Ties a Turma to an ordered list of RepositorioAlunoPresenca objects, each appended and then read
 * back by zero-based index; turma stays null until setTurma runs.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class RepositorioTurmaAlunoPresenca implements Serializable {
    private Turma turma;
    private ArrayList<RepositorioAlunoPresenca> repturmaalunopresenca = new ArrayList<>();

    public void adicionarRepositorioAlunoPresenca(RepositorioAlunoPresenca p){
        repturmaalunopresenca.add(p);
    }


    /**
     * Throws IndexOutOfBoundsException when id is outside 0 to size minus 1.
     */
    public RepositorioAlunoPresenca getTurmaAlunoPresenca(int id) {
        return repturmaalunopresenca.get(id);
    }

    public int repturmaalunopresencasize() {
        return repturmaalunopresenca.size();
    }

    public Turma getTurma() {
        return turma;
    }

    public void setTurma(Turma turma) {
        this.turma = turma;
    }
}
