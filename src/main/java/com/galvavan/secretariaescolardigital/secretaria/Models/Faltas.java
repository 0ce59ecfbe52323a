/*
 * Serializable record for one entry holding an int type code and its description text, a validity
 * period as start and end date Strings, an int count, and a free description. The single
 * constructor requires all six values, and setters can replace any of them later. Nothing parses
 * the dates, checks that the count is non-negative, or checks that the end follows the start.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

public class Faltas implements Serializable {

    String descricaoTipo;
    String dataInicioVigencia;
    String dataFimVigencia;
    int quantidadeFaltas;
    String descricao;
    int tipoFrequencia;

    /**
     * Argument order is type code, type description, start date, end date, count, description.
     * Swapping the two date Strings still compiles, so callers must keep this order.
     */
    public Faltas(int tipoFrequencia, String descricaoTipo, String dataInicioVigencia, String dataFimVigencia,
                  int quantidadeFaltas, String descricao) {
        this.tipoFrequencia = tipoFrequencia;
        this.descricaoTipo = descricaoTipo;
        this.dataInicioVigencia = dataInicioVigencia;
        this.dataFimVigencia = dataFimVigencia;
        this.quantidadeFaltas = quantidadeFaltas;
        this.descricao = descricao;
    }

    public String getDescricaoTipo() {
        return descricaoTipo;
    }

    public void setDescricaoTipo(String descricaoTipo) {
        this.descricaoTipo = descricaoTipo;
    }

    public String getDataInicioVigencia() {
        return dataInicioVigencia;
    }

    public void setDataInicioVigencia(String dataInicioVigencia) {
        this.dataInicioVigencia = dataInicioVigencia;
    }

    public String getDataFimVigencia() {
        return dataFimVigencia;
    }

    public void setDataFimVigencia(String dataFimVigencia) {
        this.dataFimVigencia = dataFimVigencia;
    }

    public int getQuantidadeFaltas() {
        return quantidadeFaltas;
    }

    public void setQuantidadeFaltas(int quantidadeFaltas) {
        this.quantidadeFaltas = quantidadeFaltas;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getTipoFrequencia() {
        return tipoFrequencia;
    }

    public void setTipoFrequencia(int tipoFrequencia) {
        this.tipoFrequencia = tipoFrequencia;
    }
}
