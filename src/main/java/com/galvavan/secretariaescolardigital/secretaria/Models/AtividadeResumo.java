/*
 * Serializable summary of one activity, filled by one of two constructors. The first gives a grade
 * view with name, maximum grade and grade. The second gives a schedule view with name, id, start
 * and end dates, and apelido. Fields that the chosen constructor skips stay null, or 0 for the id,
 * so callers should read only the group they filled. Grades and dates are kept as plain Strings,
 * and nothing parses or checks them.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

public class AtividadeResumo implements Serializable {

    private String nomeatividade;
    private String nota;
    private String notamaxima;
    private int idatividade;
    private String datainicioatividade;
    private String datafimatividade;

    private String apelido;

    /**
     * Mind the parameter order: notamaxima is passed before nota, the reverse of the field order.
     */
    public AtividadeResumo(String nomeatividade, String notamaxima, String nota) {
        this.nomeatividade = nomeatividade;
        this.nota = nota;
        this.notamaxima = notamaxima;
    }

    public AtividadeResumo(String nomeatividade, int idatividade, String datainicio, String datafim, String apelido) {
        this.nomeatividade = nomeatividade;
        this.idatividade = idatividade;
        this.datainicioatividade = datainicio;
        this.datafimatividade = datafim;
        this.apelido = apelido;
    }

    public String getNomeatividade() {
        return nomeatividade;
    }

    public void setNomeatividade(String nomeatividade) {
        this.nomeatividade = nomeatividade;
    }

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    public int getIdatividade() {
        return idatividade;
    }

    public void setIdatividade(int idatividade) {
        this.idatividade = idatividade;
    }

    public String getDatainicioatividade() {
        return datainicioatividade;
    }

    public void setDatainicioatividade(String datainicioatividade) {
        this.datainicioatividade = datainicioatividade;
    }

    public String getDatafimatividade() {
        return datafimatividade;
    }

    public void setDatafimatividade(String datafimatividade) {
        this.datafimatividade = datafimatividade;
    }

    /**
     * Returns a new String holding the activity name's characters, so anything that prints these
     * objects shows names. A null name makes the String constructor throw NullPointerException.
     */
    @Override
    public String toString() {

        return new String(nomeatividade);
    }

    public String getNotamaxima() {
        return notamaxima;
    }

    public void setNotamaxima(String notamaxima) {
        this.notamaxima = notamaxima;
    }
}
