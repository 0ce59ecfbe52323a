/*
 * Holds four strings; the two-argument constructor leaves cpfresponsavel and rgresponsavel null
 * until their setters run, while the four-argument one fills all of them.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

public class Parente implements Serializable {
    private String nomeresponsavel, parentesco, cpfresponsavel, rgresponsavel;

    /**
     * Objects built here return null from getCpfresponsavel and getRgresponsavel until those
     * values are set.
     */
    public Parente(String nomeresponsavel, String parentesco) {
        this.nomeresponsavel = nomeresponsavel;
        this.parentesco = parentesco;
    }

    /**
     * All four parameters are strings assigned by position, so swapping cpfresponsavel and
     * rgresponsavel at a call site compiles without error.
     */
    public Parente(String nomeresponsavel, String parentesco, String cpfresponsavel, String rgresponsavel) {
        this.nomeresponsavel = nomeresponsavel;
        this.parentesco = parentesco;
        this.cpfresponsavel = cpfresponsavel;
        this.rgresponsavel = rgresponsavel;
    }

    public String getCpfresponsavel() {
        return cpfresponsavel;
    }

    public void setCpfresponsavel(String cpfresponsavel) {
        this.cpfresponsavel = cpfresponsavel;
    }

    public String getRgresponsavel() {
        return rgresponsavel;
    }

    public void setRgresponsavel(String rgresponsavel) {
        this.rgresponsavel = rgresponsavel;
    }

    public String getNomeresponsavel() {
        return nomeresponsavel;
    }

    public void setNomeresponsavel(String nomeresponsavel) {
        this.nomeresponsavel = nomeresponsavel;
    }

    public String getParentesco() {
        return parentesco;
    }

    public void setParentesco(String parentesco) {
        this.parentesco = parentesco;
    }

}
