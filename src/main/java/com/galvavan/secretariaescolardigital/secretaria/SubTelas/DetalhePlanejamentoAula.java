/*
 * Receives request results, token-expiry notices and login-profile checks through its two
 * interfaces, and each of the four callbacks returns without acting on its arguments.
 * requisicaoConcluida is handed the JSON reply, an error flag and an int tag for the request. The
 * session callbacks declare JSONException, but these bodies throw nothing.
 */
package com.galvavan.secretariaescolardigital.secretaria.SubTelas;

import android.app.AlertDialog;
import android.content.Context;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ConnectHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalhePlanejamentoAula implements IConnectHandler, IcontroleSessao {

    private List<Aula> aulas;
    private Context context;
    private AlertDialog alert;
    private AlertDialog alert2;
    private ConnectHandler connectHandler;

    @Override
    public void requisicaoConcluida(JSONObject retorno, boolean error, int tag) throws JSONException {

    }

    @Override
    public void tokenExpirado(JSONObject retorno) {

    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {

    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {

    }
}
