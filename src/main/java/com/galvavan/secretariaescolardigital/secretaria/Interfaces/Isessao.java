/*
 * Callback handed a Perfil to act on; it may throw JSONException while doing so.
 */
package com.galvavan.secretariaescolardigital.secretaria.Interfaces;

import com.galvavan.secretariaescolardigital.secretaria.Models.Perfil;

import org.json.JSONException;

public interface Isessao {
    void controlarPerfil(Perfil perfil) throws JSONException;
}
