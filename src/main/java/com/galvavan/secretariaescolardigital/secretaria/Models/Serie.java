/*
 * Holds a single string, nomeserie, set by the only constructor and changeable through
 * setNomeserie.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

public class Serie implements Serializable {
    private String nomeserie;

    public Serie(String nomeserie) {
        this.nomeserie = nomeserie;
    }

    public String getNomeserie() {
        return nomeserie;
    }

    public void setNomeserie(String nomeserie) {
        this.nomeserie = nomeserie;
    }
}
