/*
 * Holds one student as returned by several different server queries, from a bare code up to full
 * personal data with school, class and subject. Data gets in only through the constructors, a few
 * setters and the add methods of its six lists. Most fields are fixed once the object is built.
 * Which getters return something useful depends on the constructor used. For example, getCodigo()
 * is 0 on the occurrence shapes, which carry codigoaluno instead. The lists keep their items in
 * insertion order and are read back by position or, for parents and phones, as the live list.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One class serves several data shapes. Each constructor fills a different subset, and the rest
 * stay 0 or null, so readers must know which constructor built the object. Serializable, together
 * with everything its lists hold, because it travels in Bundles.
 */
public class Aluno implements Serializable {
    /**
     * Check digits are kept apart from their numbers: rg is separate from digitorg, and ra is
     * separate from digitora and ufRA. Any text that shows a full RG or RA has to join them
     * itself.
     */
    private String nome, nomedopai, nomedamae, estadoCivil, sexo, cpf, rg, digitorg, ra, digitora, ufRA, status;
    /**
     * Birth place and address, all as text; only the personal data constructor fills them, so they
     * are null in every other shape.
     */
    private String cidNasc, ufNasc, paisNasc, dataNasc, end, num, comp, bairro, cidade, estado, cep;
    /**
     * Names matching codigoescola, codigotipoensino and codigoturma; the selection and occurrence
     * detail shapes fill the last two, only the selection shape fills nomeescola.
     */
    private String nomeescola, nometipoensino, descricaoturma;
    /**
     * codigo is the student's code. codigoaluno holds the same code for the occurrence screens,
     * which fill and compare only codigoaluno.
     */
    private int codigo, codigoaluno, codigomatricula, codigoescola, codigotipoensino, codigoturma, codigodisciplina, numerochamada, idavaliacao;

    /**
     * All lists start empty and are filled only through their add methods.
     */
    private ArrayList<Parente> arrayparente = new ArrayList<Parente>();
    private ArrayList<Telefone> arraytelefone = new ArrayList<Telefone>();
    private ArrayList<Ocorrencia> arrayocorrencia = new ArrayList<Ocorrencia>();
    private ArrayList<Turma> arrayturma = new ArrayList<Turma>();
    // Cada Disciplina guarda as avaliacoes (ou as frequencias) do aluno naquela disciplina
    private ArrayList<Disciplina> arrayavaliacao = new ArrayList<Disciplina>();
    /**
     * arrayavaliacao and arrayfrequencia hold the same type, so a Disciplina added with
     * addAvaliacao is read back only through getAvaliacao, and the two lists may differ in length.
     */
    private ArrayList<Disciplina> arrayfrequencia = new ArrayList<Disciplina>();

    /**
     * Only the code; used when the logged-in student opens his own details.
     */
    public Aluno(int codigo) {
        // Every other field stays 0 or null, so getNome() returns null for this shape.
        this.codigo = codigo;
    }

    /**
     * Attendance shape. nome is the text "numero de chamada - nome".
     */
    public Aluno(int codigomatricula, String nome) {
        // codigo stays 0 in this shape; only codigomatricula identifies the student here.
        this.codigomatricula = codigomatricula;
        this.nome = nome;
    }

    /**
     * Search result on the occurrence screens. Class fields are set later through the setters.
     */
    public Aluno(int codigoaluno, String nome, String ra, String digitora, String ufRA) {
        this.codigoaluno = codigoaluno;
        this.nome = nome;
        this.ra = ra;
        this.digitora = digitora;
        this.ufRA = ufRA;
    }

    /**
     * Student of an occurrence detail.
     */
    public Aluno(String descricaoturma, String nometipoensino, String ra, String digitora, String ufRA, int numerochamada, String nome, int codigoaluno) {
        this.descricaoturma = descricaoturma;
        this.nometipoensino = nometipoensino;
        this.ra = ra;
        this.digitora = digitora;
        this.ufRA = ufRA;
        this.numerochamada = numerochamada;
        this.nome = nome;
        this.codigoaluno = codigoaluno;
    }

    /**
     * Grade shape. idavaliacao is the server's student-grade code, sent back when saving.
     */
    public Aluno(int codigomatricula, int codigo, String nome, int idavaliacao) {
        // Example: new Aluno(5, 12, nome, 7) gives codigomatricula 5, codigo 12 and idavaliacao 7.
        // The five-argument closing shape, new Aluno(5, 12, status, nome, 3), gives codigo 5 and
        // codigomatricula 12 instead.
        this.codigomatricula = codigomatricula;
        this.codigo = codigo;
        this.nome = nome;
        this.idavaliacao = idavaliacao;
    }

    /**
     * Closing shape. The first two ints are in the opposite order to the grade shape.
     */
    public Aluno(int codigo, int codigomatricula, String status, String nome, int numerochamada) {
        this.codigo = codigo;
        this.codigomatricula = codigomatricula;
        this.status = status;
        this.nome = nome;
        this.numerochamada = numerochamada;
    }

    /**
     * Closing consultation shape; codigomatricula stays 0.
     */
    public Aluno(String status, String nome, int codigo, int numerochamada) {
        // Java picks a constructor only by argument count and types. Passing nome and status in
        // swapped order still compiles and silently stores the status as the name.
        this.status = status;
        this.nome = nome;
        this.codigo = codigo;
        this.numerochamada = numerochamada;
    }

    /**
     * Class list shape.
     */
    public Aluno(String nome, int codigo, int codigomatricula, int numerochamada, String ra, String digitora, String status) {
        // ufRA stays null in this shape, so an RA shown from it has only the number and its digit.
        this.nome = nome;
        this.codigo = codigo;
        this.codigomatricula = codigomatricula;
        this.numerochamada = numerochamada;
        this.ra = ra;
        this.digitora = digitora;
        this.status = status;
    }

    /**
     * GOE search shape.
     */
    public Aluno(String nome, int numerochamada, int codigo, String cpf, String rg, String digitorg, String ra, String digitora, String ufRA, String status) {
        // Besides the personal data shape, the only constructor that fills cpf, rg and digitorg,
        // and the only one that fills status together with them.
        this.nome = nome;
        this.numerochamada = numerochamada;
        this.codigo = codigo;
        this.cpf = cpf;
        this.rg = rg;
        this.digitorg = digitorg;
        this.ra = ra;
        this.digitora = digitora;
        this.ufRA = ufRA;
        this.status = status;
    }

    /**
     * Student with school, teaching type, class and subject, for the student selection.
     */
    public Aluno(int codigomatricula, int codigoescola, String nomeescola, int codigotipoensino, String nometipoensino, int codigoturma, String descricaoturma, String nome, int codigo, int codigodisciplina) {
        // The only constructor that sets codigoescola, codigodisciplina and nomeescola; every
        // other shape leaves them 0 or null.
        this.codigomatricula = codigomatricula;
        this.codigoescola = codigoescola;
        this.nomeescola = nomeescola;
        this.codigotipoensino = codigotipoensino;
        this.nometipoensino = nometipoensino;
        this.codigoturma = codigoturma;
        this.descricaoturma = descricaoturma;
        this.nome = nome;
        this.codigo = codigo;
        this.codigodisciplina = codigodisciplina;
    }

    /**
     * Personal data shape. ufNasc is the state of birth, estado the state of the address and ufRA
     * the state of the RA.
     */
    public Aluno(String nome, String nomedopai, String nomedamae, String estadoCivil, String sexo, String cpf, int codigo, String rg, String ra, String digitora,
                 String cidNasc, String ufNasc, String paisNasc, String dataNasc, String end, String num, String comp, String bairro, String cidade, String estado,
                 String cep, String ufRA, String digitorg) {
        // The argument order differs from the field declarations: codigo comes after cpf, and ufRA
        // and digitorg come last. Callers must follow the parameter list. status, codigomatricula
        // and numerochamada stay 0 or null here.
        this.nome = nome;
        this.nomedopai = nomedopai;
        this.nomedamae = nomedamae;
        this.estadoCivil = estadoCivil;
        this.sexo = sexo;
        this.cpf = cpf;
        this.codigo = codigo;
        this.rg = rg;
        this.ra = ra;
        this.digitora = digitora;
        this.cidNasc = cidNasc;
        this.ufNasc = ufNasc;
        this.paisNasc = paisNasc;
        this.dataNasc = dataNasc;
        this.end = end;
        this.num = num;
        this.comp = comp;
        this.bairro = bairro;
        this.cidade = cidade;
        this.estado = estado;
        this.cep = cep;
        this.ufRA = ufRA;
        this.digitorg = digitorg;
    }

    /**
     * Null only for the Aluno(int codigo) shape; every other constructor sets nome.
     */
    public String getNome() {
        return nome;
    }

    public String getNomedopai() {
        return nomedopai;
    }

    public void setNomedopai(String nomedopai) {
        this.nomedopai = nomedopai;
    }

    public String getNomedamae() {
        return nomedamae;
    }

    public void setNomedamae(String nomedamae) {
        this.nomedamae = nomedamae;
    }

    public String getEstadoCivil() {
        return estadoCivil;
    }

    public String getSexo() {
        return sexo;
    }

    public String getCpf() {
        return cpf;
    }

    public String getRg() {
        return rg;
    }

    public String getDigitorg() {
        return digitorg;
    }

    public String getRa() {
        return ra;
    }

    public String getDigitora() {
        return digitora;
    }

    public String getUfRA() {
        return ufRA;
    }

    public String getStatus() {
        return status;
    }

    public String getCidNasc() {
        return cidNasc;
    }

    public String getUfNasc() {
        return ufNasc;
    }

    public String getPaisNasc() {
        return paisNasc;
    }

    public String getDataNasc() {
        return dataNasc;
    }

    public String getEnd() {
        return end;
    }

    public String getNum() {
        return num;
    }

    public String getComp() {
        return comp;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public String getEstado() {
        return estado;
    }

    public String getCep() {
        return cep;
    }

    public String getNomeescola() {
        return nomeescola;
    }

    public String getNometipoensino() {
        return nometipoensino;
    }

    /**
     * These class setters overwrite whatever the constructor stored, so calling them on a
     * detail-shaped object replaces its class data.
     */
    public void setNometipoensino(String nometipoensino) {
        this.nometipoensino = nometipoensino;
    }

    public String getDescricaoturma() {
        return descricaoturma;
    }

    public void setDescricaoturma(String descricaoturma) {
        this.descricaoturma = descricaoturma;
    }

    /**
     * 0 for the search-result and occurrence detail shapes, which hold the student's code in
     * codigoaluno instead.
     */
    public int getCodigo() {
        return codigo;
    }

    public int getCodigoaluno() {
        return codigoaluno;
    }

    public int getCodigomatricula() {
        return codigomatricula;
    }

    public int getCodigoescola() {
        return codigoescola;
    }

    public int getCodigotipoensino() {
        return codigotipoensino;
    }

    public int getCodigoturma() {
        return codigoturma;
    }

    public void setCodigoturma(int codigoturma) {
        this.codigoturma = codigoturma;
    }

    /**
     * 0 for the shapes that take no call number (code only, attendance, search, grade, selection,
     * personal data) unless setNumerochamada has set it.
     */
    public int getNumerochamada() {
        return numerochamada;
    }

    public void setNumerochamada(int numerochamada) {
        this.numerochamada = numerochamada;
    }

    /**
     * 0 for every shape except the grade one.
     */
    public int getIdavaliacao() {
        return idavaliacao;
    }

    // Adiciona a lista o objeto Parente
    public void addParente(Parente parente) {
        arrayparente.add(parente);
    }

    /**
     * Returns the held list itself, for the adapters that show it.
     */
    public ArrayList<Parente> getArrayParente() {
        return arrayparente;
    }

    // Retorna o tamanho da lista
    public int getArrayParenteSize() {
        return arrayparente.size();
    }

    // Limpa a lista
    public void clearArrayParente() {
        arrayparente.clear();
    }

    // Adiciona a lista o objeto Telefone
    public void addTelefone(Telefone telefone) {
        arraytelefone.add(telefone);
    }

    /**
     * Returns the held list itself, for the adapter that shows it.
     */
    public ArrayList<Telefone> getArraytelefone() {
        return arraytelefone;
    }

    // Retorna o tamanho da lista
    public int getArrayTelefoneSize() {
        return arraytelefone.size();
    }

    // Limpa a lista
    public void clearArrayTelefone() {
        arraytelefone.clear();
    }

    // Adiciona a lista o objeto Ocorrencia
    public void addOcorrencia(Ocorrencia ocorrencia) {
        arrayocorrencia.add(ocorrencia);
    }

    // Retorna a Ocorrencia de acordo com a posicao
    public Ocorrencia getOcorrencia(int position) {
        // Position is 0-based. An index outside 0..getArrayOcorrenciaSize()-1 throws
        // IndexOutOfBoundsException, as with every getX(position) method here.
        return arrayocorrencia.get(position);
    }

    // Retorna o tamanho da lista
    public int getArrayOcorrenciaSize() {
        return arrayocorrencia.size();
    }

    // Limpa a lista
    public void clearArrayOcorrencia() {
        arrayocorrencia.clear();
    }

    // Adiciona a lista o objeto Turma
    public void addTurma(Turma turma) {
        // The turma list has no clear method, so turmas added here stay for the life of the
        // object.
        arrayturma.add(turma);
    }

    // Retorna a Turma de acordo com a posicao
    public Turma getTurma(int position) {
        return arrayturma.get(position);
    }

    // Retorna o tamanho da lista
    public int getArrayTurmaSize() {
        return arrayturma.size();
    }

    // Adiciona a lista a Disciplina com as avaliacoes
    public void addAvaliacao(Disciplina disciplina) {
        arrayavaliacao.add(disciplina);
    }

    // Retorna a Disciplina com as avaliacoes de acordo com a posicao
    public Disciplina getAvaliacao(int position) {
        return arrayavaliacao.get(position);
    }

    // Retorna o tamanho da lista
    public int getArrayAvaliacaoSize() {
        return arrayavaliacao.size();
    }

    // Limpa a lista
    public void clearArrayAvaliacao() {
        arrayavaliacao.clear();
    }

    // Adiciona a lista a Disciplina com as frequencias
    public void addFrequencia(Disciplina disciplina) {
        arrayfrequencia.add(disciplina);
    }

    // Retorna a Disciplina com as frequencias de acordo com a posicao
    public Disciplina getFrequencia(int position) {
        return arrayfrequencia.get(position);
    }

    // Retorna o tamanho da lista
    public int getArrayFrequenciaSize() {
        return arrayfrequencia.size();
    }

    // Limpa a lista
    public void clearArrayFrequencia() {
        arrayfrequencia.clear();
    }
}
