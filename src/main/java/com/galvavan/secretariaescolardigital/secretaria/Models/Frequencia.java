/*
 * Both values are fixed at construction; mes is stored as the number given, with no check of its
 * range.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

/**
 * The number of absences of one subject in one month.
 */
public class Frequencia implements Serializable {
    private int quantidade, mes;

    public Frequencia(int quantidade, int mes) {
        this.quantidade = quantidade;
        this.mes = mes;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public int getMes() {
        return mes;
    }
}
