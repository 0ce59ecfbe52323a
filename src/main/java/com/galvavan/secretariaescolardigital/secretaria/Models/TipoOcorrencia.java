/*
 * Pairs an int code with a name string, both set by the constructor and changeable through
 * setters; the fields have no access modifier, so code in the same package can also assign them
 * directly.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

public class TipoOcorrencia implements Serializable {
    int codigoTipoOcorrencia;
    String nomeTipoOcorrencia;

    public TipoOcorrencia(int codigo, String nome){
        this.codigoTipoOcorrencia = codigo;
        this.nomeTipoOcorrencia = nome;
    }

    public int getCodigoTipoOcorrencia() {
        return codigoTipoOcorrencia;
    }

    public void setCodigoTipoOcorrencia(int codigoTipoOcorrencia) {
        this.codigoTipoOcorrencia = codigoTipoOcorrencia;
    }

    public String getNomeTipoOcorrencia() {
        return nomeTipoOcorrencia;
    }

    public void setNomeTipoOcorrencia(String nomeTipoOcorrencia) {
        this.nomeTipoOcorrencia = nomeTipoOcorrencia;
    }
}
