/*
 * Serializable group with a code, a name, and an ordered list of Escola objects that only grows
 * through AdicionarEscola.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class Diretoria implements Serializable {
    private int codDiretoria;
    private String nomeDiretoria;
    private ArrayList<Escola> arrayescola = new ArrayList<Escola>();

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

    public void AdicionarEscola(Escola escola) {
        arrayescola.add(escola);
    }

    /**
     * Throws IndexOutOfBoundsException unless position lies between 0 and getArrayEscolaSize()
     * minus 1.
     */
    public Escola getEscola(int position) {
        return arrayescola.get(position);
    }

    public int getArrayEscolaSize() {
        return arrayescola.size();
    }

    /**
     * Returns the internal list itself, so any change made through it alters this Diretoria.
     */
    public ArrayList<Escola> getArrayEscola() {
        return arrayescola;
    }
}
