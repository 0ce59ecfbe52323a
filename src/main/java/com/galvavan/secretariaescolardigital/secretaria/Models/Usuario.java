/*
 * Keeps the signed-in user's session data in one process-wide object: credentials, name, token,
 * documents, id, the chosen profile, and lists of profiles, school years and occurrence types. The
 * login screen writes user and password before starting ThreadLogin; the other fields are set
 * later through the setters. Nothing here resets the object, so every value stays until it is
 * overwritten, or for profiles and years until their clear methods run.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.util.ArrayList;

/**
 * The logged-in user. There is one instance for the whole app, reached through getInstance().
 * perfilatual stays null until a profile is chosen.
 */
public class Usuario {
    /**
     * Static, so the object lives as long as the process; nothing here sets it back to null.
     */
    private static Usuario instance;

    private String user, senha, name, token, cpf, rg, digrg;
    private int id;
    private Perfil perfilatual;
    private ArrayList<Perfil> arrayperfil = new ArrayList<Perfil>();
    private ArrayList<String> arrayanoletivo = new ArrayList<String>();
    private ArrayList<TipoOcorrencia> arraytipoocorrencia = new ArrayList<TipoOcorrencia>();

    /**
     * Private so that getInstance() is the only way to get a Usuario.
     */
    private Usuario() {
    }

    // Retorna a instancia unica, criada na primeira chamada
    public static synchronized Usuario getInstance() {
        // Synchronized on the class, so two threads making the first call at once still share one
        // object; later calls just return it.
        if (instance == null) {
            instance = new Usuario();
        }
        return instance;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public String getDigrg() {
        return digrg;
    }

    public void setDigrg(String digrg) {
        this.digrg = digrg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Perfil getPerfilatual() {
        return perfilatual;
    }

    public void setPerfilatual(Perfil perfilatual) {
        this.perfilatual = perfilatual;
    }

    // Adiciona a lista o objeto Perfil
    public void addPerfil(Perfil perfil) {
        arrayperfil.add(perfil);
    }

    // Retorna o Perfil de acordo com a posicao
    public Perfil getPerfilItem(int position) {
        // 0-based; positions follow the order of addPerfil calls since the last clearArrayPerfil.
        return arrayperfil.get(position);
    }

    // Retorna o tamanho da lista
    public int getArrayPerfilSize() {
        return arrayperfil.size();
    }

    // Limpa a lista
    public void clearArrayPerfil() {
        arrayperfil.clear();
    }

    // Adiciona a lista o ano letivo
    public void adicionarAnoLetivo(String anoletivo) {
        // Duplicates are kept, so adding the same year twice lists it twice in the year spinners
        // that share this list.
        arrayanoletivo.add(anoletivo);
    }

    // Retorna o ano letivo de acordo com a posicao
    public String getAnoLetivo(int position) {
        return arrayanoletivo.get(position);
    }

    // Retorna o tamanho da lista
    public int getAnoLetivoSize() {
        return arrayanoletivo.size();
    }

    /**
     * Returns the held list itself, which the year spinners use as their ArrayAdapter data.
     */
    public ArrayList<String> getArrayAnoLetivo() {
        return arrayanoletivo;
    }

    // Limpa a lista
    public void clearArrayAnoLetivo() {
        // Empties the very list the spinners hold, not a copy.
        arrayanoletivo.clear();
    }

    // Adiciona a lista o objeto TipoOcorrencia
    public void adicionarTipoOcorrencia(TipoOcorrencia tipoocorrencia) {
        // Nothing removes entries, so each call appends, even when an equal type is already
        // cached.
        arraytipoocorrencia.add(tipoocorrencia);
    }

    // Retorna o TipoOcorrencia de acordo com a posicao
    public TipoOcorrencia getTipoOcorrencia(int position) {
        return arraytipoocorrencia.get(position);
    }

    // Retorna o tamanho da lista
    public int getArrayTipoOcorrenciaSize() {
        return arraytipoocorrencia.size();
    }

    /**
     * Returns the held list itself, the cache of occurrence types kept for the whole session.
     */
    public ArrayList<TipoOcorrencia> retornaTipoOcorrencia() {
        return arraytipoocorrencia;
    }
}
