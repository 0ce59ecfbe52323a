/*
 * Both fields are fixed at construction; nothing here parses the nota, so a blank or non-numeric
 * grade is held unchanged.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

/**
 * One bimester grade of a Fechamento. The nota is kept as the text received.
 */
public class Bimestre implements Serializable {
    private int id;
    private String nota;

    public Bimestre(int id, String nota) {
        this.id = id;
        this.nota = nota;
    }

    public int getId() {
        return id;
    }

    public String getNota() {
        return nota;
    }
}
