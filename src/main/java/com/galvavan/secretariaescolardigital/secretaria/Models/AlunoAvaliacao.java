/*
 * Serializable pair linking an Aluno to a Periodo; it has no constructor, so both stay null until
 * their setters run.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

public class AlunoAvaliacao implements Serializable {
    private Aluno aluno;
    private Periodo periodo;

    public Aluno getAluno() {
        return aluno;
    }

    public void setAluno(Aluno aluno) {
        this.aluno = aluno;
    }

    public void setPeriodo(Periodo periodo) {
        this.periodo = periodo;
    }

    public Periodo getPeriodo() {
        return periodo;
    }
}
