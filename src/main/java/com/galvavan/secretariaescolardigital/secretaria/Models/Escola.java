/*
 * Serializable record holding its own code and name, the code and name of a parent Diretoria-style
 * group, and an append-only ordered list of TipoEnsino read by index. Three constructors fill
 * nothing, only the school pair, or both pairs; fields left out stay 0 or null.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class Escola implements Serializable {
    private int codEscola;
    private String nomeEscola;
    private String nomeDiretoria;
    private int codDiretoria;
    private ArrayList<TipoEnsino> arraytipo = new ArrayList<TipoEnsino>();

    public Escola() {

    }

    public Escola(int codEscola, String nomeEscola) {
        this.codEscola = codEscola;
        this.nomeEscola = nomeEscola;
    }

    /**
     * The parent code and name come first, then the school's own code and name.
     */
    public Escola(int codDiretoria, String nomeDiretoria, int codEscola, String nomeEscola) {
        this.codDiretoria = codDiretoria;
        this.nomeDiretoria = nomeDiretoria;
        this.codEscola = codEscola;
        this.nomeEscola = nomeEscola;
    }

    public String getNomeEscola() {
        return nomeEscola;
    }

    public void setNomeEscola(String nomeEscola) {
        this.nomeEscola = nomeEscola;
    }

    public int getCodEscola() {
        return codEscola;
    }

    public void setCodEscola(int codEscola) {
        this.codEscola = codEscola;
    }

    public void AdicionarTipo(TipoEnsino tipoEnsino) {
        arraytipo.add(tipoEnsino);
    }

    public TipoEnsino getTipo(int position) {
        return arraytipo.get(position);
    }

    public int getArrayTipoSize() {
        return arraytipo.size();
    }

    public int getCodDiretoria() {
        return codDiretoria;
    }

    public void setCodDiretoria(int codDiretoria) {
        this.codDiretoria = codDiretoria;
    }

    public String getNomeDiretoria() {
        return nomeDiretoria;
    }

    public void setNomeDiretoria(String nomeDiretoria) {
        this.nomeDiretoria = nomeDiretoria;
    }

    /**
     * Returns a new String with the school name's characters. An object made with the no-argument
     * constructor and never given a name makes this throw NullPointerException.
     */
    @Override
    public String toString() {
        return new String(nomeEscola);
    }
}
