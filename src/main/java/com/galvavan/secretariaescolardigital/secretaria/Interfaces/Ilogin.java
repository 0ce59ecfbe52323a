package com.galvavan.secretariaescolardigital.secretaria.Interfaces;

import java.io.IOException;

/**
 * Interface para controle dos perfis
 */
public interface Ilogin {
    /**
     * perfil arrives as a plain int, and implementations may throw IOException.
     */
    void validarPerfil(int perfil) throws IOException;
}
