/*
 * Holds names and int codes built by one of six constructors, each filling a different subset of
 * fields. It also holds lists of Disciplina and Professor that start empty and fill only through
 * AdicionarDisciplina and AdicionarProfessor. Fields a constructor skips stay 0 or null until a
 * setter runs, so which getters return real data depends on the constructor used.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class Turma implements Serializable {
    /**
     * The strings disciplina and turma are separate from the Disciplina list: getDisciplina()
     * returns the string, while getDisciplina(int) reads the list.
     */
    private String tipoensino, turma, disciplina, escola, diretoria, subturma;
    private int codigoturma, codigoDisciplina, codigotipoensino, codigoescola, iddiretoria, idsubturma, codigomatricula, numeroaluno;

    /**
     * Both lists are created at declaration, so they exist even after the empty constructor, and
     * no constructor adds to them.
     */
    private ArrayList<Disciplina> arraydisciplina = new ArrayList<>();
    private ArrayList<Professor> arrayprofessor = new ArrayList<>();

    /**
     * Leaves every scalar field at 0 or null.
     */
    public Turma() {
    }

    /**
     * The only constructor that sets numeroaluno. codigoturma and codigotipoensino are adjacent
     * ints, and turma and tipoensino are adjacent strings, so swapped arguments compile unnoticed.
     */
    public Turma(int codigoturma, int codigotipoensino, String turma, String tipoensino, int numeroaluno) {
        this.codigoturma = codigoturma;
        this.codigotipoensino = codigotipoensino;
        this.turma = turma;
        this.tipoensino = tipoensino;
        this.numeroaluno = numeroaluno;
    }

    /**
     * Sets nine fields but leaves tipoensino, codigotipoensino, subturma, codigomatricula and
     * numeroaluno at 0 or null, so idsubturma can be set while subturma stays null.
     */
    public Turma(int codigoDisciplina, int codigoturma, String disciplina, String turma, int codigoescola, String escola, int iddiretoria, String diretoria, int idsubturma) {
        this.codigoDisciplina = codigoDisciplina;
        this.codigoturma = codigoturma;
        this.disciplina = disciplina;
        this.turma = turma;
        this.codigoescola = codigoescola;
        this.escola = escola;
        this.iddiretoria = iddiretoria;
        this.diretoria = diretoria;
        this.idsubturma = idsubturma;
    }

    /**
     * The only constructor that sets codigomatricula. It starts with codigoescola, while the other
     * overloads start with codigoturma, codigoDisciplina or escola, so argument order has to be
     * checked for each overload.
     */
    public Turma(int codigoescola, String turma, int codigoturma, String escola, String tipoensino, int codigomatricula, int codigotipoensino) {
        this.tipoensino = tipoensino;
        this.codigoturma = codigoturma;
        this.turma = turma;
        this.codigotipoensino = codigotipoensino;
        this.codigoescola = codigoescola;
        this.escola = escola;
        this.codigomatricula = codigomatricula;
    }

    /**
     * Sets twelve fields, all but codigomatricula and numeroaluno, and is the only constructor
     * that sets subturma.
     */
    public Turma(int codigoDisciplina, String tipoensino, int codigoturma, String disciplina, String turma, int codigotipoensino, int codigoescola, String escola, int iddiretoria, String diretoria, int idsubturma, String subturma) {
        this.codigoDisciplina = codigoDisciplina;
        this.tipoensino = tipoensino;
        this.codigoturma = codigoturma;
        this.disciplina = disciplina;
        this.turma = turma;
        this.codigotipoensino = codigotipoensino;
        this.codigoescola = codigoescola;
        this.escola = escola;
        this.iddiretoria = iddiretoria;
        this.diretoria = diretoria;
        this.idsubturma = idsubturma;
        this.subturma = subturma;
    }

    /**
     * Sets only codigoturma and three strings, leaving disciplina, diretoria, subturma and every
     * other int at their defaults.
     */
    public Turma(int codigoturma, String turma, String escola, String tipoensino) {
        this.codigoturma = codigoturma;
        this.turma = turma;
        this.escola = escola;
        this.tipoensino = tipoensino;
    }

    /**
     * Starts with the escola string and stores codigoTipoensino into codigotipoensino. diretoria,
     * idsubturma, subturma, codigomatricula and numeroaluno stay at their defaults, and its four
     * trailing ints are easy to pass in the wrong order.
     */
    public Turma(String escola, int codigoescola, String tipoensino, String turma, String disciplina, int iddiretoria, int codigoturma, int codigoDisciplina, int codigoTipoensino) {
        this.escola = escola;
        this.codigoescola = codigoescola;
        this.tipoensino = tipoensino;
        this.turma = turma;
        this.disciplina = disciplina;
        this.iddiretoria = iddiretoria;
        this.codigoturma = codigoturma;
        this.codigoDisciplina = codigoDisciplina;
        this.codigotipoensino = codigoTipoensino;
    }

    public int getNumeroaluno() {
        return numeroaluno;
    }

    public void setNumeroaluno(int numeroaluno) {
        this.numeroaluno = numeroaluno;
    }

    public int getCodigomatricula() {
        return codigomatricula;
    }

    public void setCodigomatricula(int codigomatricula) {
        this.codigomatricula = codigomatricula;
    }

    public int getCodigoDisciplina() {
        return codigoDisciplina;
    }

    public void setCodigoDisciplina(int codigoDisciplina) {
        this.codigoDisciplina = codigoDisciplina;
    }

    public String getTipoensino() {
        return tipoensino;
    }

    public void setTipoensino(String tipoensino) {
        this.tipoensino = tipoensino;
    }

    public int getCodigoturma() {
        return codigoturma;
    }

    public void setCodigoturma(int codigoturma) {
        this.codigoturma = codigoturma;
    }

    public String getDisciplina() {
        return disciplina;
    }

    public void setDisciplina(String disciplina) {
        this.disciplina = disciplina;
    }

    public String getTurma() {
        return turma;
    }

    public void setTurma(String turma) {
        this.turma = turma;
    }

    public int getCodigotipoensino() {
        return codigotipoensino;
    }

    public void setCodigotipoensino(int codigotipoensino) {
        this.codigotipoensino = codigotipoensino;
    }

    public int getCodigoescola() {
        return codigoescola;
    }

    public void setCodigoescola(int codigoescola) {
        this.codigoescola = codigoescola;
    }

    public String getEscola() {
        return escola;
    }

    public void setEscola(String escola) {
        this.escola = escola;
    }

    public int getIddiretoria() {
        return iddiretoria;
    }

    public void setIddiretoria(int iddiretoria) {
        this.iddiretoria = iddiretoria;
    }

    public String getDiretoria() {
        return diretoria;
    }

    public void setDiretoria(String diretoria) {
        this.diretoria = diretoria;
    }

    public int getIdsubturma() {
        return idsubturma;
    }

    public void setIdsubturma(int idsubturma) {
        this.idsubturma = idsubturma;
    }

    public String getSubturma() {
        return subturma;
    }

    public void setSubturma(String subturma) {
        this.subturma = subturma;
    }

    // Adiciona a lista o objeto Disciplina
    public void AdicionarDisciplina(Disciplina disciplina) {
        // Appends without checking for null or for a Disciplina already in the list.
        arraydisciplina.add(disciplina);
    }

    // Retorna o Disciplina de acordo com a posicao
    public Disciplina getDisciplina(int position) {
        // Overloads the no-argument getDisciplina but reads the list instead; position must run
        // from 0 to getArrayDisciplinaSize() minus 1, or IndexOutOfBoundsException is thrown.
        return arraydisciplina.get(position);
    }

    // Retorna o tamanho da lista
    public int getArrayDisciplinaSize() {
        return arraydisciplina.size();
    }

    // Adiciona a lista o objeto Professor
    public void AdicionarProfessor(Professor professor) {
        arrayprofessor.add(professor);
    }

    // Retorna o Professor de acordo com a posicao
    public Professor getProfessor(int position) {
        // Follows the same index rule as getDisciplina(int), bounded by getArrayProfessorSize().
        return arrayprofessor.get(position);
    }

    // Retorna o tamanho da lista
    public int getArrayProfessorSize() {
        return arrayprofessor.size();
    }
}
