/*
 * Holds one grade as text together with its event type code, its Mencao code and its spinner
 * position; every field can be changed after construction.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

/**
 * A grade for one calendar event. The no-arg constructor leaves the ints at 0 and nota null until
 * the setters run.
 */
public class Avaliacao implements Serializable {
    private int codigotipoevento, id, idselecao;
    private String nota;

    public Avaliacao() {
    }

    /**
     * id and idselecao stay 0 with this constructor until setId and setIdselecao run.
     */
    public Avaliacao(int codigotipoevento, String nota) {
        this.codigotipoevento = codigotipoevento;
        this.nota = nota;
    }

    public int getCodigotipoevento() {
        return codigotipoevento;
    }

    public void setCodigotipoevento(int codigotipoevento) {
        this.codigotipoevento = codigotipoevento;
    }

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    /**
     * The Mencao code of the grade.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The position of the grade in the Mencao spinner.
     */
    public int getIdselecao() {
        return idselecao;
    }

    public void setIdselecao(int idselecao) {
        this.idselecao = idselecao;
    }
}
