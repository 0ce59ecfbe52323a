/*
 * A date and a description, both plain text fixed at construction; the date is never parsed.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

public class Evento {
    private String data, descricao;

    public Evento(String data, String descricao) {
        this.data = data;
        this.descricao = descricao;
    }

    public String getData() {
        return data;
    }

    public String getDescricao() {
        return descricao;
    }
}
