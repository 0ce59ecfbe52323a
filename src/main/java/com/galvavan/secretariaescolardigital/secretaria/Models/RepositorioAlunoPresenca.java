/*
 * Groups a list of AlunoPresenca, appended and read back by zero-based index, with a Serie, a
 * description string and a list of ConteudoProgramatico.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class RepositorioAlunoPresenca implements Serializable {
    private String descricaoconteudo;
    private Serie serie;
    private ArrayList<AlunoPresenca> repalunopresenca = new ArrayList<>();
    /**
     * This list is not created here, unlike repalunopresenca, so the getter returns null until the
     * setter runs. The setter keeps the caller's own list, so later changes to it show through.
     */
    private ArrayList<ConteudoProgramatico> conteudoprogramatico;

    public void adicionarAlunoPresenca(AlunoPresenca p) {
        repalunopresenca.add(p);
    }

    public AlunoPresenca getAlunoPresenca(int id) {
        return repalunopresenca.get(id);
    }

    public int repalunopresencasize() {
        return repalunopresenca.size();
    }

    public Serie getSerie() {
        return serie;
    }

    public void setSerie(Serie serie) {
        this.serie = serie;
    }

    public String getDescricaoConteudo() {
        return descricaoconteudo;
    }

    public void setDescricaoConteudo(String descricaoconteudo) {
        this.descricaoconteudo = descricaoconteudo;
    }

    public ArrayList<ConteudoProgramatico> getConteudoprogramatico() {
        return conteudoprogramatico;
    }

    public void setConteudoprogramatico(ArrayList<ConteudoProgramatico> conteudoprogramatico) {
        this.conteudoprogramatico = conteudoprogramatico;
    }

}
