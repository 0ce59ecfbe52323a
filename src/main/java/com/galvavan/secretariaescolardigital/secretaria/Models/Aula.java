/*
 * Serializable record for one class session, built by four constructors that each fill a different
 * subset of fields. The first is a planning view with ordering, planning type, end and start
 * times, date, schedule description, and planning and class codes. The second is a timetable view
 * with school and activity type. The third carries a teacher. The fourth holds just an id and a
 * description. Fields a constructor skips stay null, or 0 for ints, until a setter fills them.
 * Every field except estado has package access, so other Models classes can read them directly
 * without getters.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

public class Aula implements Serializable {

    String disciplina;
    String professor;
    String horario;
    String dia;
    int idaula;
    String descricao;
    String tipoAt;
    String escola;

    String turma;
    private int estado;
    String ordenacao;
    String tipoPlanejamento;
    String horaFim;
    String horaInicio;
    String dataAula;
    String descricaoHorario;
    int codigoPlanejamento;
    int codigoAula;

    /**
     * Parameter order matters here: horaFim comes before horaInicio, and the two int codes come
     * last, planning code first and class code second.
     */
    public Aula(String ordenacao, String tipoPlanejamento, String horaFim, String horaInicio, String dataAula,
                String descricaoHorario, int codigoPlanejamento, int codigoAula) {

        this.ordenacao = ordenacao;
        this.tipoPlanejamento = tipoPlanejamento;
        this.horaFim = horaFim;
        this.horaInicio = horaInicio;
        this.dataAula = dataAula;
        this.descricaoHorario = descricaoHorario;
        this.codigoPlanejamento = codigoPlanejamento;
        this.codigoAula = codigoAula;
    }

    public int getCodigoAula() {
        return codigoAula;
    }

    public void setCodigoAula(int codigoAula) {
        this.codigoAula = codigoAula;
    }

    public int getCodigoPlanejamento() {
        return codigoPlanejamento;
    }

    public void setCodigoPlanejamento(int codigoPlanejamento) {
        this.codigoPlanejamento = codigoPlanejamento;
    }

    /**
     * Six-argument form: escola comes first and dia comes last. professor, idaula and every
     * planning field stay unset.
     */
    public Aula(String escola, String turma, String disciplina, String horario, String tipoAt, String dia) {
        this.escola = escola;
        this.turma = turma;
        this.disciplina = disciplina;
        this.horario = horario;
        this.tipoAt = tipoAt;
        this.dia = dia;
    }

    public String getDescricaoHorario() {
        return descricaoHorario;
    }

    public void setDescricaoHorario(String descricaoHorario) {
        this.descricaoHorario = descricaoHorario;
    }

    public String getDataAula() {
        return dataAula;
    }

    public void setDataAula(String dataAula) {
        this.dataAula = dataAula;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(String horaFim) {
        this.horaFim = horaFim;
    }

    public String getTipoPlanejamento() {
        return tipoPlanejamento;
    }

    public void setTipoPlanejamento(String tipoPlanejamento) {
        this.tipoPlanejamento = tipoPlanejamento;
    }

    public String getOrdenacao() {
        return ordenacao;
    }

    public void setOrdenacao(String ordenacao) {
        this.ordenacao = ordenacao;
    }

    /**
     * Five-argument form: unlike the six-argument one, it takes professor and leaves out escola
     * and tipoAt, with turma placed last.
     */
    public Aula(String disciplina, String professor, String horario, String dia, String turma) {

        this.disciplina = disciplina;
        this.professor = professor;
        this.horario = horario;
        this.dia = dia;
        this.turma = turma;
    }

    /**
     * Only idaula and descricao are set, so every other getter returns null or 0 for an object
     * made here.
     */
    public Aula(int idAula, String descricao) {
        this.idaula = idAula;
        this.descricao = descricao;
    }

    public String getDisciplina() {
        return disciplina;
    }

    public void setDisciplina(String disciplina) {
        this.disciplina = disciplina;
    }

    public String getProfessor() {
        return professor;
    }

    public void setProfessor(String professor) {
        this.professor = professor;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public int getIdaula() {
        return idaula;
    }

    public void setIdaula(int idaula) {
        this.idaula = idaula;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTipoAt() {
        return tipoAt;
    }

    public void setTipoAt(String tipoAt) {
        this.tipoAt = tipoAt;
    }

    public String getEscola() {
        return escola;
    }

    public void setEscola(String escola) {
        this.escola = escola;
    }

    public String getTurma() {
        return turma;
    }

    public void setTurma(String turma) {
        this.turma = turma;
    }

    /**
     * estado starts at 0 because no constructor assigns it; only setEstado changes it.
     */
    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }
}
