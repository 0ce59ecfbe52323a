/*
 * Loads one class's term-closing grades for a school year on a worker thread and opens a fragment
 * that lists them. callWebservice shows a progress dialog, sends class, subject, subclass and year
 * as GET parameters with the user's token, and keeps the JSON reply in jsonretorno. A reply with a
 * Message key becomes an error dialog or, for an expired token, an AlertSessao prompt. Otherwise
 * carregarFechamentos turns ListaAlunoFechamento into Fechamento objects on the UI thread. The
 * IcontroleSessao callbacks repeat the request after a new login.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Bimestre;
import com.galvavan.secretariaescolardigital.secretaria.Models.Fechamento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadConsFechamento extends Thread implements IcontroleSessao {
	private Activity activity;
	private Turma turma;
	/**
	 * Sent unchanged as the anoLetivo parameter.
	 */
	private String anoletivo;
	private ProgressDialog progress;
	/**
	 * Set by the worker thread and read by carregarFechamentos and the error runnable on the UI
	 * thread.
	 */
	private JSONObject jsonretorno;
	public ThreadConsFechamento(Activity activity, Turma turma,
			String anoletivo) {
		this.activity = activity;
		this.turma = turma;
		this.anoletivo = anoletivo;
	}

	@Override
	public void run() {
		super.run();
		callWebservice();
	}

	public void callWebservice() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Orientacao.lockOrientacao(activity);
				progress = new ProgressDialog(activity);
				progress.setTitle("Aguarde");
				progress.setCanceledOnTouchOutside(false);
				progress.setMessage("Aguarde..Carregando Fechamentos");
				progress.show();

			}
		});
		// All the identifiers come from the Turma, including the subject code, and are built
		// before the try block.
		List<NameValuePair> parametros = new ArrayList<NameValuePair>();
		parametros.add(new BasicNameValuePair("codigoTurma", String
				.valueOf(turma.getCodigoturma())));
		parametros.add(new BasicNameValuePair("codigoDisciplina", String
				.valueOf(turma.getCodigoDisciplina())));
		parametros.add(new BasicNameValuePair("codigoSubTurma", String
				.valueOf(turma.getIdsubturma())));
		parametros.add(new BasicNameValuePair("anoLetivo", anoletivo));
		try {
			String retorno = ConexaoHttp.enviarSolicitaoGetParametros(
					UrlOrganizer.requisitarUrl("CadFechamentoSalvar"),
					parametros,Usuario.getInstance().getToken());
			jsonretorno = new JSONObject(retorno);
            // A Message key marks a failure reply; a normal reply carries ListaAlunoFechamento
            // instead.
            if(jsonretorno.has("Message")){
                // Only these two exact texts, the second of which embeds the current token, open
                // the session prompt. Any other Message is shown as an error.
                if(!jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") && !jsonretorno.getString("Message").equals("Token " + Usuario.getInstance().getToken() + " Expirado.")) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progress.dismiss();
                            try {
                                AlertFactory.constroealertaerro("Ops!", jsonretorno.getString("Message"), activity).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else
                {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            new AlertSessao(activity,ThreadConsFechamento.this);
                        }
                    });
                }

            }
            else{

                // The list is built on the UI thread because it commits a fragment transaction. A
                // missing key shows the generic error.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            carregarFechamentos();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                        }

                    }
                });

            }
			
		} catch (JSONException e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progress.dismiss();
					AlertFactory.constroealertaerro("Ops!",
							"Houve um erro de conexão com o servidor!", activity)
							.show();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progress.dismiss();
					AlertFactory.constroealertaerro("Ops!",
							"Falha de conexão com o servidor!", activity)
							.show();
				}
			});
		}
		Orientacao.unlockOrientacao(activity);
	}

	/**
	 * Expects each item in ListaAlunoFechamento to carry its own ListaFechamentoBimestre array.
	 */
	public void carregarFechamentos() throws JSONException {
		Bundle b = new Bundle();
		JSONArray jsonarrayfechamento = jsonretorno
				.getJSONArray("ListaAlunoFechamento");
		ArrayList<Fechamento> arrayfechamento = new ArrayList<Fechamento>();
		for (int j = 0; j < jsonarrayfechamento.length(); j++) {
			JSONObject jsonitem = jsonarrayfechamento.getJSONObject(j);
			Fechamento fechamento = new Fechamento(new Aluno(
					jsonitem.getString("NomeSituacaoAluno"),
					jsonitem.getString("NomeAluno"),
					jsonitem.getInt("CodigoAluno"),
					jsonitem.getInt("NumeroChamada")));

			JSONArray jsonarraybimestre = jsonitem
					.getJSONArray("ListaFechamentoBimestre");
			for (int k = 0; k < jsonarraybimestre.length(); k++) {
				JSONObject jsonitembimestre = jsonarraybimestre
						.getJSONObject(k);
                int id = jsonitembimestre.getInt("CodigoBimestre");
                // A CodigoBimestre of 0 is stored as 5 and every other code is kept, so the
                // entries 0, 1 and 2 become 5, 1 and 2.
                if(id == 0)
                {
                    id = 5;
                }
				// The grade is kept as the text the server sent.
				fechamento.adicionarBimestre(new Bimestre(id,jsonitembimestre.getString("Nota")));

			}
			arrayfechamento.add(fechamento);

		}
		b.putSerializable("ArrayFechamento", arrayfechamento);
		b.putSerializable("Turma", turma);
		// The fragment is created from its class name and receives its data only through the
		// Bundle keys ArrayFechamento and Turma.
		Fragment f = Fragment
				.instantiate(
						activity,
						"com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentConsFechamento");
		f.setArguments(b);
		FragmentTransaction tx = activity.getFragmentManager()
				.beginTransaction();
		tx.replace(R.id.layoutframe, f, "FragConsFechamento");
		tx.addToBackStack(null);
		tx.commit();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progress.dismiss();

			}
		});
	}

    /**
     * After the user logs in again with the same profile, the whole query runs again with the same
     * class and year.
     */
    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
