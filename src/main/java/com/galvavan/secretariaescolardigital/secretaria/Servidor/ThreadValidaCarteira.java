/*
 * Checks a student card QR code against the "Carteira" address and shows its details. The
 * constructor starts the thread, which posts a progress dialog, sends the code as a GET parameter
 * with no token and parses the JSON reply. A reply with "Message" means the card is unknown.
 * Otherwise five labelled fields and an optional photo from the "Foto" URL go to
 * ActivityDetalheCarteira through an Intent, and any other exception shows a connection-error
 * alert.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvavan.secretariaescolardigital.secretaria.ActivityDetalheCarteira;
import com.galvavan.secretariaescolardigital.secretaria.Models.Informacao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ThreadValidaCarteira extends Thread
{
    private Activity activity;
    private String url;
    private ProgressDialog progress;
    private String qrcode;
    private String retorno;
    /**
     * Stays null when "Foto" is empty or the photo is not found, and is put into the Intent as
     * null.
     */
    private Bitmap imagealuno = null;

    /**
     * Starts itself, so callers must not call start() again; Thread rejects a second start with
     * IllegalThreadStateException.
     */
    public ThreadValidaCarteira(Activity activity,String qrcode)
    {
        this.activity = activity;
        this.qrcode = qrcode;

        start();
    }

    @Override
    public void run()
    {
        super.run();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Validando carteirinha");
                progress.show();
            }
        });

        try {

            url = UrlOrganizer.requisitarUrl("Carteira");

            List<NameValuePair> parametros = new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("qrCode", qrcode));

            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url,parametros, "");

            JSONObject jsonretorno = new JSONObject(retorno);

            // The server's Message text is not shown; a fixed card-does-not-exist alert is used
            // instead.
            if(jsonretorno.has("Message"))
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Orientacao.unlockOrientacao(activity);
                        AlertFactory.constroealertaerro("Ops!","Código inválido! A carteirinha não existe!",activity).show();
                    }
                });
            }
            else
            {
                // Final so the UI Runnable can capture it. Entries are added in a fixed order:
                // name, RA, school, directorate, expiry date.
                final ArrayList<Informacao> arrayinformacoes = new ArrayList<Informacao>();

                arrayinformacoes.add(new Informacao("Nome Completo",jsonretorno.getString("NomeCompleto")));
                arrayinformacoes.add(new Informacao("Ra do Aluno",jsonretorno.getString("RaAluno")));
                arrayinformacoes.add(new Informacao("Nome da Escola",jsonretorno.getString("NomeEscola")));
                arrayinformacoes.add(new Informacao("Diretoria",jsonretorno.getString("NomeDiretoria")));
                arrayinformacoes.add(new Informacao("Data de Validade",jsonretorno.getString("DataValidade")));

                // An empty Foto skips the download and leaves imagealuno null.
                if(!jsonretorno.getString("Foto").equals(""))
                {
                    try
                    {
                        // Only spaces are escaped before building the URL; for example, "a b.jpg"
                        // becomes "a%20b.jpg".
                        String urlformat = jsonretorno.getString("Foto").replace(" ","%20");
                        URL req = new URL(urlformat);
                        // Downloaded on this worker thread; decodeStream returns null when the
                        // data is not a decodable image.
                        imagealuno = BitmapFactory.decodeStream(req.openConnection().getInputStream());
                    }
                    catch(FileNotFoundException fnfe)
                    {
                        fnfe.printStackTrace();
                    }

                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        progress.dismiss();
                        Orientacao.unlockOrientacao(activity);

                        Intent i = new Intent(activity,ActivityDetalheCarteira.class);

                        // "Informacoes" carries the list and "ImagemAluno" the bitmap, which may
                        // be null.
                        i.putExtra("Informacoes",arrayinformacoes);
                        i.putExtra("ImagemAluno",imagealuno);

                        activity.startActivity(i);
                    }
                });
            }

        } catch (Exception e) {

            e.printStackTrace();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    progress.dismiss();
                    Orientacao.unlockOrientacao(activity);
                    AlertFactory.constroealertaerro("Ops!","Houve um erro de conexão com o servidor!",activity).show();
                }
            });
        }
    }
}
