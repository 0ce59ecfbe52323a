/*
 * Holds three strings fixed at construction; unlike most models here it is not Serializable, so it
 * cannot go into a Bundle as a Serializable.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

/**
 * One member of a class council: the role (papel), the name and the CPF.
 */
public class Conselho {
    private String papel, nome, cpf;

    public Conselho(String papel, String nome, String cpf) {
        this.papel = papel;
        this.nome = nome;
        this.cpf = cpf;
    }

    public String getPapel() {
        return papel;
    }

    public String getNome() {
        return nome;
    }

    public String getCpf() {
        return cpf;
    }
}
