/*
 * Holds one record as plain serializable data, with a list of Aluno objects handled through add,
 * index, size and clear methods. Each of the two constructors fills a different group of fields,
 * and setters cover the rest. Any field the chosen constructor skips keeps the Java default, 0 for
 * ints and null for strings, until its setter runs, so which getters return real data depends on
 * how the object was built.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ocorrencia implements Serializable {
    /**
     * Every instance starts with an empty list, and neither constructor adds to it, so it fills
     * only through AdicionarAluno. Serializing an Ocorrencia also writes each Aluno held here, so
     * those objects must be serializable for that to succeed.
     */
    private List<Aluno> arrayAlunos = new ArrayList<>();
    /**
     * These ints read back as 0 when neither a constructor nor a setter assigned them, so a 0 may
     * mean the field was never set.
     */
    private int codigo, numerochamada, codigoabrangencia;
    private int codigoescola, codigotipocorrencia;
    private String cpfprofessor, nomeprofessor, nometurma, nomealuno, situacao, nomeescola, tipoocorrencia, dataocorrencia, descricaoocorrencia, descricaoabrangencia;

    /**
     * Sets nine fields and leaves codigoescola, codigotipocorrencia, codigoabrangencia,
     * cpfprofessor, descricaoocorrencia and descricaoabrangencia at 0 or null. The seven string
     * parameters follow each other with situacao first, so swapped arguments still compile.
     */
    public Ocorrencia(int codigo, int numerochamada, String situacao, String nomealuno, String nomeescola, String nometurma, String dataocorrencia, String tipoocorrencia, String nomeprofessor) {
        this.codigo = codigo;
        this.numerochamada = numerochamada;
        this.nomealuno = nomealuno;
        this.nomeescola = nomeescola;
        this.nometurma = nometurma;
        this.dataocorrencia = dataocorrencia;
        this.tipoocorrencia = tipoocorrencia;
        this.nomeprofessor = nomeprofessor;
        this.situacao = situacao;
    }

    /**
     * Sets only the school, type, description and date fields. codigo and numerochamada stay 0,
     * and the student, class, teacher and situacao strings stay null, so code reading them must
     * handle those defaults.
     */
    public Ocorrencia(int codigoescola, String nomeescola, int codigotipocorrencia, String tipoocorrencia, String descricaoocorrencia, String dataocorrencia) {
        this.codigoescola = codigoescola;
        this.nomeescola = nomeescola;
        this.codigotipocorrencia = codigotipocorrencia;
        this.tipoocorrencia = tipoocorrencia;
        this.descricaoocorrencia = descricaoocorrencia;
        this.dataocorrencia = dataocorrencia;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getCpfprofessor() {
        return cpfprofessor;
    }

    public void setCpfprofessor(String cpfprofessor) {
        this.cpfprofessor = cpfprofessor;
    }

    // Adiciona a lista o objeto Aluno
    public void AdicionarAluno(Aluno aluno) {
        // Appends at the end without any null or duplicate check, so the same Aluno can sit at
        // several positions.
        arrayAlunos.add(aluno);
    }

    // Retorna o Aluno de acordo com a posicao
    public Aluno getAluno(int position) {
        // Valid positions run from 0 to getArrayAlunoSize() minus 1, and any other value makes
        // ArrayList throw IndexOutOfBoundsException; for example, position 0 on an empty list
        // throws.
        return arrayAlunos.get(position);
    }

    // Retorna o tamanho da lista
    public int getArrayAlunoSize() {
        return arrayAlunos.size();
    }

    // Limpa a lista
    public void clearArrayAluno() {
        // Empties the list in place and leaves every other field unchanged.
        arrayAlunos.clear();
    }

    public int getCodigoabrangencia() {
        return codigoabrangencia;
    }

    public void setCodigoabrangencia(int codigoabrangencia) {
        this.codigoabrangencia = codigoabrangencia;
    }

    public String getDescricaoabrangencia() {
        return descricaoabrangencia;
    }

    public void setDescricaoabrangencia(String descricaoabrangencia) {
        this.descricaoabrangencia = descricaoabrangencia;
    }

    public String getNomeprofessor() {
        return nomeprofessor;
    }

    public void setNomeprofessor(String nomeprofessor) {
        this.nomeprofessor = nomeprofessor;
    }

    public String getNometurma() {
        return nometurma;
    }

    public void setNometurma(String nometurma) {
        this.nometurma = nometurma;
    }

    public String getNomealuno() {
        return nomealuno;
    }

    public void setNomealuno(String nomealuno) {
        this.nomealuno = nomealuno;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public int getNumerochamada() {
        return numerochamada;
    }

    public void setNumerochamada(int numerochamada) {
        this.numerochamada = numerochamada;
    }

    public int getCodigoescola() {
        return codigoescola;
    }

    public void setCodigoescola(int codigoescola) {
        this.codigoescola = codigoescola;
    }

    public String getNomeescola() {
        return nomeescola;
    }

    public void setNomeescola(String nomeescola) {
        this.nomeescola = nomeescola;
    }

    public int getCodigotipocorrencia() {
        return codigotipocorrencia;
    }

    public void setCodigotipocorrencia(int codigotipocorrencia) {
        this.codigotipocorrencia = codigotipocorrencia;
    }

    public String getTipoocorrencia() {
        return tipoocorrencia;
    }

    public void setTipoocorrencia(String tipoocorrencia) {
        this.tipoocorrencia = tipoocorrencia;
    }

    public String getDescricaoocorrencia() {
        return descricaoocorrencia;
    }

    public void setDescricaoocorrencia(String descricaoocorrencia) {
        this.descricaoocorrencia = descricaoocorrencia;
    }

    public String getDataocorrencia() {
        return dataocorrencia;
    }

    public void setDataocorrencia(String dataocorrencia) {
        this.dataocorrencia = dataocorrencia;
    }
}
