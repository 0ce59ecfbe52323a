/*
 * Two login callbacks, one for a different profile and one for the same profile; either may throw
 * JSONException.
 */
package com.galvavan.secretariaescolardigital.secretaria.Interfaces;

import org.json.JSONException;

public interface IcontroleSessao {
    void controlarLoginPerfilDiferente() throws JSONException;

    void controlarLoginPerfilIgual() throws JSONException;
}
