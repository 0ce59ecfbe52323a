/*
 * Shows the login form and starts its two ways in. Entrar copies the typed user and password into
 * the shared Usuario instance, locks the orientation and starts a ThreadLogin. The card button
 * asks a scanner app for a QR code, and onActivityResult passes the scanned text to
 * ThreadValidaCarteira.
 */
package com.galvavan.secretariaescolardigital.secretaria;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadLogin;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadValidaCarteira;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

/**
 * Launcher screen: signs in with user and password, or validates a student card by its QR code,
 * which needs no login. It stays under ActivityHome, so "Sair" comes back here.
 */
public class ActivityLogin extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitylogin);
		// Declared final because the anonymous click listener reads both fields, so the text used
		// is whatever they hold when the button is pressed.
		final EditText editusuario = (EditText) findViewById(R.id.editusuario);
		final EditText editsenha = (EditText) findViewById(R.id.editsenha);
		Button btentrar = (Button) findViewById(R.id.btentrar);
		btentrar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both values go into the singleton before the thread is created, so they are in
				// place when it runs; each press overwrites the previous pair.
				Usuario.getInstance().setUser(editusuario.getText().toString());
				Usuario.getInstance().setSenha(editsenha.getText().toString());
				// ThreadLogin unlocks the orientation when it is done.
				Orientacao.lockOrientacao(ActivityLogin.this);
				ThreadLogin threadLogin = new ThreadLogin(ActivityLogin.this, editsenha);
				threadLogin.start();
			}
		});
		Button btcarteira = (Button) findViewById(R.id.btcarteira);
		btcarteira.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Request code 0 is the value onActivityResult checks for.
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				// Limits the scanner to QR codes.
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				try
				{
					startActivityForResult(intent, 0);
				}
				catch (ActivityNotFoundException e)
				{
					// No installed app handles the scan action; nothing is launched.
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan arrives with RESULT_CANCELED and is ignored, as is any other request
		// code.
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			new ThreadValidaCarteira(ActivityLogin.this, data.getStringExtra("SCAN_RESULT"));
		}
	}
}
