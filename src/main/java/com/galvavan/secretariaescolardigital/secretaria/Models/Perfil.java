/*
 * Holds a profile code, a level and a name, all fixed at construction.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

/**
 * comportamento is the profile code (4, 6, 7 or 107 at login; a scope code on the occurrence
 * screens). nivel comes only with the login profiles and stays 0 otherwise.
 */
public class Perfil implements Serializable {
    private int comportamento, nivel;
    private String nome;

    /**
     * nivel stays 0 with this constructor.
     */
    public Perfil(int comportamento, String nome) {
        this.comportamento = comportamento;
        this.nome = nome;
    }

    public Perfil(int comportamento, int nivel, String nome) {
        this.comportamento = comportamento;
        this.nivel = nivel;
        this.nome = nome;
    }

    public int getComportamento() {
        return comportamento;
    }

    public String getNome() {
        return nome;
    }
}
