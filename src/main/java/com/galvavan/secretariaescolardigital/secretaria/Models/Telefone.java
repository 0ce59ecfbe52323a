/*
 * Holds one phone as four strings fixed at construction. The area code (ddd) and number are kept
 * apart, so whoever shows the phone joins them.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

/**
 * Serializable because the phones travel inside the Aluno put in the Bundle.
 */
public class Telefone implements Serializable {
    private String tipotelefone, ddd, numero, complemento;

    public Telefone(String tipotelefone, String ddd, String numero, String complemento) {
        this.tipotelefone = tipotelefone;
        this.ddd = ddd;
        this.numero = numero;
        this.complemento = complemento;
    }

    public String getTipoTelefone() {
        return tipotelefone;
    }

    public String getDdd() {
        return ddd;
    }

    public String getNumero() {
        return numero;
    }

    public String getComplemento() {
        return complemento;
    }
}
