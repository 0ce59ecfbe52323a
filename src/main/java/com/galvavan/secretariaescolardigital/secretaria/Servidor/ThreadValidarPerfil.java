/*
 * Confirms a chosen profile with the "SelecaoPerfil" address and continues the login. It sends the
 * profile's getComportamento value and the stored token. On success it opens ActivityHome when no
 * Isessao was given or calls controlarPerfil on it; otherwise it shows a failure alert.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.galvavan.secretariaescolardigital.secretaria.ActivityHome;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Isessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Perfil;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ThreadValidarPerfil extends Thread
{
    private Activity activity;
    private String url;
    private Perfil perfil;
    private Isessao isessao;
    /**
     * Optional dialog left open by the caller and may be null; it is dismissed on failure and
     * after controlarPerfil succeeds.
     */
    private ProgressDialog progressDialog;

    public ThreadValidarPerfil(Activity activity,Perfil perfil,Isessao isessao,ProgressDialog progressDialog)
    {
        this.activity = activity;
        this.perfil = perfil;
        this.isessao = isessao;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run()
    {
        super.run();

        url = UrlOrganizer.requisitarUrl("SelecaoPerfil");

        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        // Both values are sent as text; String.valueOf turns a null token into "null".
        parametros.add(new BasicNameValuePair("perfilSelecionado", String.valueOf(perfil.getComportamento())));
        parametros.add(new BasicNameValuePair("Token", String.valueOf(Usuario.getInstance().getToken())));

        // Starts false, so an IOException from the request is handled the same way as a refused
        // profile.
        boolean retorno = false;

        try {
            retorno = ConexaoHttp.enviarSolicitaoGetPerfil(url,parametros,"");
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if(retorno)
        {
            // With no Isessao the home screen is opened directly and the dialog is left as is.
            if(isessao == null)
            {
                Intent i = new Intent(activity,ActivityHome.class);
                activity.startActivity(i);
            }
            else
            {
                try {
                    isessao.controlarPerfil(perfil);

                    if(progressDialog != null)
                        progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        else
        {
            // The dialog and alert are handled on the UI thread, and the orientation lock is not
            // touched here.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progressDialog != null)
                        progressDialog.dismiss();
                    AlertFactory.constroealertaerro("Ops!","Falha ao validar perfil!",activity).show();
                }
            });
        }
    }
}
