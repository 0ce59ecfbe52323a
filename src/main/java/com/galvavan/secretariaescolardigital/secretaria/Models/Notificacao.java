/*
 * Holds one notification: date, sender and subject as text, a read flag and an id. Only descricao
 * and lido can change after construction. Which of descricao and dataleitura is null depends on
 * the constructor used, so readers must check before showing either.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;

/**
 * Two constructors fill two shapes: the Home list has the description but no reading date, and
 * the consultation list has the reading date, with the description set apart.
 */
public class Notificacao implements Serializable {
    private String data, remetente, assunto, descricao, dataleitura;
    private boolean lido;
    private int id;

    /**
     * dataleitura stays null with this constructor.
     */
    public Notificacao(String data, String remetente, String assunto, boolean lido, String descricao, int id) {
        this.data = data;
        this.remetente = remetente;
        this.assunto = assunto;
        this.lido = lido;
        this.descricao = descricao;
        this.id = id;
    }

    /**
     * descricao stays null here until setDescricao fills it.
     */
    public Notificacao(String data, String remetente, String assunto, String dataleitura, boolean lido, int id) {
        this.data = data;
        this.remetente = remetente;
        this.assunto = assunto;
        this.dataleitura = dataleitura;
        this.lido = lido;
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public String getRemetente() {
        return remetente;
    }

    public String getAssunto() {
        return assunto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getDataLeitura() {
        return dataleitura;
    }

    public boolean isLido() {
        return lido;
    }

    /**
     * Only changes this object's flag.
     */
    public void setLido(boolean lido) {
        this.lido = lido;
    }

    public int getId() {
        return id;
    }
}
