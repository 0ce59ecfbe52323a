/*
 * An immutable pair of strings: both fields are set only by the constructor and read only through
 * the getters.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

/**
 * A title and its value on the student card. Serializable because the list goes in an Intent
 * extra.
 */
public class Informacao implements Serializable {
    private String titulo, informacao;

    public Informacao(String titulo, String informacao) {
        this.titulo = titulo;
        this.informacao = informacao;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getInformacao() {
        return informacao;
    }
}
