/*
 * Holds one period of the closing screen with its kind, id and name, all fixed at construction.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

/**
 * tipo is 1 for the bimesters and Final and 0 for the Conselho entries.
 */
public class PeriodoFechamento implements Serializable {
    private int tipo, idperiodo;
    private String periodo;

    public PeriodoFechamento(int tipo, int idperiodo, String periodo) {
        this.tipo = tipo;
        this.idperiodo = idperiodo;
        this.periodo = periodo;
    }

    public int getIdperiodo() {
        return idperiodo;
    }

    public String getPeriodo() {
        return periodo;
    }
}
