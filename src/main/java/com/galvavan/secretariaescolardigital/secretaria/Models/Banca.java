/*
 * An id paired with its description; both are fixed at construction and only read afterwards.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

/**
 * Serializable because the list of bancas travels in the fechamento Bundle.
 */
public class Banca implements Serializable {
    private int id;
    private String descricao;

    public Banca(int id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    public int getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
