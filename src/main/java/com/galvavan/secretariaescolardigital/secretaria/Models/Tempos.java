/*
 * Holds names, date strings and int codes, plus an ordered list of Faltas that is appended through
 * AdicionarFaltas and read by index or as a whole. The full constructor fills every scalar field,
 * while the empty one leaves ints at 0 and strings null for setters to fill. Dates and
 * quantidadeDeDias are stored exactly as given, and none is computed from the others here.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class Tempos implements Serializable {
    /**
     * These fields have no access modifier, so any class in this package can change them directly
     * without going through the setters.
     */
    String nomeEvento;
    String nomeCargo;
    String nomeUnidadeAdministrativa;
    String nomeCategoria;
    String dataInicioVigencia;
    String dataFimVigencia;
    String requerimento;
    int numeroDI;
    int quantidadeDeDias;
    int codigoTempo;
    int diAtribuido;
    int codigoCargo;


    /**
     * Leaves each scalar field at 0 or null until setters run.
     */
    public Tempos() {
    }

    /**
     * Although it is declared after the constructors, this initializer runs before either
     * constructor body, so the list is never null after construction.
     */
    private ArrayList<Faltas> arrayfaltas = new ArrayList<>();

    /**
     * The parameter order differs from the field order: numeroDI comes first, and di is stored in
     * diAtribuido. Neighbouring parameters share types, such as the six strings after numeroDI and
     * the ints quantidadeDeDias, codigoTempo and di, so a swapped argument still compiles.
     */
    public Tempos(int numeroDI, String nomeEvento, String nomeCargo, String nomeUnidadeAdministrativa, String nomeCategoria, String dataInicioVigencia, String dataFimVigencia, int quantidadeDeDias, int codigoTempo, int di, String requerimento, int codigoCargo) {
        this.numeroDI = numeroDI;
        this.nomeEvento = nomeEvento;
        this.nomeCargo = nomeCargo;
        this.nomeUnidadeAdministrativa = nomeUnidadeAdministrativa;
        this.nomeCategoria = nomeCategoria;
        this.dataInicioVigencia = dataInicioVigencia;
        this.dataFimVigencia = dataFimVigencia;
        this.quantidadeDeDias = quantidadeDeDias;
        this.codigoTempo = codigoTempo;
        this.diAtribuido = di;
        this.requerimento = requerimento;
        this.codigoCargo = codigoCargo;
    }

    public void AdicionarFaltas(Faltas faltas) {
        arrayfaltas.add(faltas);
    }

    public Faltas getFaltas(int position) {
        // Valid positions run from 0 to getArrayFaltasSize() minus 1, and any other value throws
        // IndexOutOfBoundsException.
        return arrayfaltas.get(position);
    }

    public int getArrayFaltasSize() {
        return arrayfaltas.size();
    }

    /**
     * Returns the internal list itself rather than a copy, so adding or removing through it
     * changes this object and the count from getArrayFaltasSize.
     */
    public ArrayList<Faltas> getArrayfaltas() {
        return this.arrayfaltas;
    }

    public int getCodigoCargo() {
        return codigoCargo;
    }

    public void setCodigoCargo(int codigoCargo) {
        this.codigoCargo = codigoCargo;
    }

    public int getNumeroDI() {
        return numeroDI;
    }

    public void setNumeroDI(int numeroDI) {
        this.numeroDI = numeroDI;
    }

    public String getNomeEvento() {
        return nomeEvento;
    }

    public void setNomeEvento(String nomeEvento) {
        this.nomeEvento = nomeEvento;
    }

    public String getNomeCargo() {
        return nomeCargo;
    }

    public void setNomeCargo(String nomeCargo) {
        this.nomeCargo = nomeCargo;
    }

    public String getNomeUnidadeAdministrativa() {
        return nomeUnidadeAdministrativa;
    }

    public void setNomeUnidadeAdministrativa(String nomeUnidadeAdministrativa) {
        this.nomeUnidadeAdministrativa = nomeUnidadeAdministrativa;
    }

    public String getNomeCategoria() {
        return nomeCategoria;
    }

    public void setNomeCategoria(String nomeCategoria) {
        this.nomeCategoria = nomeCategoria;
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

    public int getQuantidadeDeDias() {
        return quantidadeDeDias;
    }

    public void setQuantidadeDeDias(int quantidadeDeDias) {
        this.quantidadeDeDias = quantidadeDeDias;
    }

    public int getCodigoTempo() {
        return codigoTempo;
    }

    public void setCodigoTempo(int codigoTempo) {
        this.codigoTempo = codigoTempo;
    }

    public int getDiAtribuido() {
        return diAtribuido;
    }

    public void setDiAtribuido(int diAtribuido) {
        this.diAtribuido = diAtribuido;
    }

    public String getRequerimento() {
        return requerimento;
    }

    public void setRequerimento(String requerimento) {
        this.requerimento = requerimento;
    }
}
