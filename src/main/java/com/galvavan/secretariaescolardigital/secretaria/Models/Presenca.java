/*
 * Holds int fields, a boolean falta and two strings; getTipopresenca derives a category from 1 to
 * 4 out of falta and idmotivopresencafaltacoletiva.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

public class Presenca implements Serializable {
    private boolean falta = false;
    private int aula, presencadia, presencames, idaula, mes, dia, idmotivopresencafaltacoletiva, tipopresenca;
    /**
     * Both strings start as empty text rather than null, so they can be used without a null check
     * unless a setter stores null.
     */
    private String justificativa = "", motivopresencafaltacoletiva = "";

    public int getAula() {
        return aula;
    }

    public void setAula(int aula) {
        this.aula = aula;
    }

    public boolean isFalta() {
        return falta;
    }

    public void setFalta(boolean falta) {
        this.falta = falta;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

    public String getMotivoPresencaFaltacoletiva() {
        return motivopresencafaltacoletiva;
    }

    public void setMotivoPresencaFaltacoletiva(String motivopresencafaltacoletiva) {
        this.motivopresencafaltacoletiva = motivopresencafaltacoletiva;
    }

    public int getIdmotivopresencafaltacoletiva() {
        return idmotivopresencafaltacoletiva;
    }

    public void setIdmotivopresencafaltacoletiva(int idmotivopresencafaltacoletiva) {
        this.idmotivopresencafaltacoletiva = idmotivopresencafaltacoletiva;
    }

    public int getPresencadia() {
        return presencadia;
    }

    public void setPresencadia(int presencadia) {
        this.presencadia = presencadia;
    }

    public int getPresencames() {
        return presencames;
    }

    public void setPresencames(int presencames) {
        this.presencames = presencames;
    }

    public int getIdaula() {
        return idaula;
    }

    public void setIdaula(int idaula) {
        this.idaula = idaula;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    /**
     * Computes the result on every call from falta and idmotivopresencafaltacoletiva, without
     * reading the tipopresenca field. Not falta with code 0 or 1 gives 1, falta with code 0 or 2
     * gives 2, falta with code 3 or 4 gives 3, and anything else gives 4. For example, falta true
     * with code 1 gives 4, falta false with code 3 gives 4, and a fresh object (false, 0) gives 1.
     */
    public int getTipopresenca() {
        if (!falta && (idmotivopresencafaltacoletiva == 0 || idmotivopresencafaltacoletiva == 1))
            return 1;
        else if (falta && (idmotivopresencafaltacoletiva == 0 || idmotivopresencafaltacoletiva == 2))
            return 2;
        else if (falta && (idmotivopresencafaltacoletiva == 3 || idmotivopresencafaltacoletiva == 4))
            return 3;
        else return 4;
    }
}
