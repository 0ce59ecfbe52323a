/*
 * Serializable holder pairing a content name with a boolean foiaplicado flag. Both are set at
 * construction and can be replaced through setters, and nothing checks the name.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

public class ConteudoProgramatico implements Serializable {

    private String nomeconteudo;
    private boolean foiaplicado;

    public ConteudoProgramatico(String nomeconteudo, boolean foiaplicado) {
        this.nomeconteudo = nomeconteudo;
        this.foiaplicado = foiaplicado;
    }

    public String getNomeconteudo() {
        return nomeconteudo;
    }

    public void setNomeconteudo(String nomeconteudo) {
        this.nomeconteudo = nomeconteudo;
    }

    public boolean isFoiaplicado() {
        return foiaplicado;
    }

    public void setFoiaplicado(boolean foiaplicado) {
        this.foiaplicado = foiaplicado;
    }
}
