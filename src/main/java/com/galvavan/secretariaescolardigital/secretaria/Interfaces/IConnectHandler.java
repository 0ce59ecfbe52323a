/*
 * Callback contract that receives a finished request's JSON reply with a hash flag and a request
 * code, or a token-expired reply.
 */
package com.galvavan.secretariaescolardigital.secretaria.Interfaces;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public interface IConnectHandler {

    void requisicaoConcluida(JSONObject resposta, boolean possuiHash, int requestCode) throws JSONException, SQLException;

    void tokenExpirado(JSONObject resposta);
}
