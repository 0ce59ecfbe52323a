/*
 * Pairs a grade code with the name shown for it; both are fixed at construction, and the code is
 * read through getId.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

public class Mencao implements Serializable {
    private int id;
    private String nome;

    public Mencao(int id, String nome) {
        this.id = id;
        this.nome = nome;
    }

    public int getId() {
        return id;
    }

    /**
     * The spinners show the mencao through an ArrayAdapter, so the name is the text shown and the
     * text saved as the nota.
     */
    @Override
    public String toString() {
        return nome;
    }
}
