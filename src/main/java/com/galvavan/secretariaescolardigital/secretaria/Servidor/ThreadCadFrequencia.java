/*
 * Fetches a class's lessons and attendance for one date on a worker thread and opens an
 * attendance-entry fragment filled with them. run calls callWebService, which shows a progress
 * dialog on the UI thread, splits the dd/MM/yyyy date into dia, mes and ano, sends a GET with
 * class, subject and date, and keeps the JSON reply in jsonretorno. A reply with a Message key
 * becomes an error dialog or, for an expired token, an AlertSessao prompt. Otherwise
 * carregarFrequencias builds the per-student grid from jsonretorno and the date fields, and the
 * IcontroleSessao callbacks let a renewed session repeat the whole request.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentCadFrequencia;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.AlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.Models.Disciplina;
import com.galvavan.secretariaescolardigital.secretaria.Models.Presenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioAlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.RepositorioTurmaAlunoPresenca;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadCadFrequencia extends Thread implements IcontroleSessao {
	private Activity activity;
	private ProgressDialog progress;
	private String retorno,url,data;
	/**
	 * Written by the worker thread and read later by the UI-thread runnables and by
	 * carregarFrequencias, so it must be set before those runnables run.
	 */
	private JSONObject jsonretorno;
	private Turma turma;
	private Disciplina disciplina;
    /**
     * Filled from the parsed date in callWebService and read again in carregarFrequencias, where
     * they go into the fragment's Bundle.
     */
    private int dia,mes,ano;
    public ThreadCadFrequencia(Activity activity,Turma turma,String data){
        this.activity = activity;
        this.turma = turma;
        this.data = data;
    }
    /**
     * When a Disciplina is given, its id replaces the subject code held by the Turma in the
     * request.
     */
    public ThreadCadFrequencia(Activity activity,Turma turma,Disciplina disciplina,String data){
        this.activity = activity;
        this.turma = turma;
        this.data = data;
        this.disciplina = disciplina;
    }
	
	@Override
	public void run() {
		super.run();
		callWebService();
	}
	public void callWebService() {
		// Runnables posted to the UI thread run in the order they are posted, so progress is
		// assigned here before any later runnable dismisses it.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Orientacao.lockOrientacao(activity);
				progress = new ProgressDialog(activity);
				progress.setTitle("Aguarde");
				progress.setCanceledOnTouchOutside(false);
				progress.setMessage("Aguarde..Carregando Frequências");
				progress.show();						
			}
		});
		try{
            SimpleDateFormat simpledata = new SimpleDateFormat("dd/MM/yyyy");
             // The returned Date is ignored: parse updates the formatter's own Calendar, and the
             // three fields are read from that Calendar.
             simpledata.parse(data);
            dia = simpledata.getCalendar().get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from zero, so a parsed month of 03 yields 2 and mes becomes 3.
            mes = simpledata.getCalendar().get(Calendar.MONTH) + 1;
            ano = simpledata.getCalendar().get(Calendar.YEAR);
            int disc;
            // The subject sent is the Turma's own code unless the second constructor supplied a
            // Disciplina.
            if(disciplina == null)
            {
                disc = turma.getCodigoDisciplina();
            }
            else{
                disc = disciplina.getId();
            }
			List<NameValuePair> parametros = new ArrayList<NameValuePair>();
			parametros.add(new BasicNameValuePair("CodigoTurma",String.valueOf(turma.getCodigoturma())));
			parametros.add(new BasicNameValuePair("CodigoDisciplina",String.valueOf(disc)));
			parametros.add(new BasicNameValuePair("Dia",String.valueOf(dia)));
			parametros.add(new BasicNameValuePair("Mes",String.valueOf(mes)));
			parametros.add(new BasicNameValuePair("Ano",String.valueOf(ano)));
			url = UrlOrganizer.requisitarUrl("CadFrequencia");
			retorno = ConexaoHttp.enviarSolicitaoGetParametros(url,parametros, Usuario.getInstance().getToken());
			
			jsonretorno = new JSONObject(retorno);
			Log.i("Retorno",retorno);
			if(jsonretorno.has("Message")){
                // Only these two exact texts count as an expired session, and the second one
                // embeds the current token. Any other Message is treated as a server error and
                // shown as it is.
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
                            new AlertSessao(activity,ThreadCadFrequencia.this);
                        }
                    });
                }

			}
			else{
				
				// The grid is built here on the UI thread because it commits a fragment
				// transaction. A missing key such as Aulas or Alunos raises JSONException and
				// shows the generic connection error.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							carregarFrequencias();
						} catch (JSONException e) {
							e.printStackTrace();
							progress.dismiss();
							AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
						}
						
					}
				});
				
			}
			
		}
        catch(Exception e){
        	activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progress.dismiss();
					AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();		
				}
			});
        	e.printStackTrace();
        }
		Orientacao.unlockOrientacao(activity);
	}
	/**
	 * Expects jsonretorno to hold the arrays Aulas and Alunos. Each student gets one Presenca per
	 * lesson, in lesson order.
	 */
	public void carregarFrequencias() throws JSONException
	{		
		JSONArray jsonarrayaulas = jsonretorno.getJSONArray("Aulas");
		JSONArray jsonarrayalunos = jsonretorno.getJSONArray("Alunos");
		Log.i(getClass().getName(),jsonretorno.toString(2));
		JSONObject jsonitemaluno,jsonitemfrequencia,jsonitemaula;
		FragmentTransaction tx;
		RepositorioTurmaAlunoPresenca repturmaalunopresenca = new RepositorioTurmaAlunoPresenca();	
        RepositorioAlunoPresenca repalunopresenca = new RepositorioAlunoPresenca();
        ArrayList<Aula> arraytituloaulas = new ArrayList<>();
        int i;
        // The order of Aulas fixes the column index that each Presenca stores through setAula.
        for(i = 0;i < jsonarrayaulas.length();i++)
        {
        	  jsonitemaula = jsonarrayaulas.getJSONObject(i);
        	  arraytituloaulas.add(new Aula(jsonitemaula.getInt("CodigoAula"),jsonitemaula.getString("HorarioInicioAula") + " - " + jsonitemaula.getString("HorarioFimAula")));
        }
        for(i = 0;i < jsonarrayalunos.length();i++)
        {
            jsonitemaluno = jsonarrayalunos.getJSONObject(i);
            AlunoPresenca ap = new AlunoPresenca();
        	// The label joins the roll-call number and the name, so NumeroChamada 7 gives a label
        	// starting with "7 - ".
        	ap.setAluno(new Aluno(jsonitemaluno.getInt("Matricula"),jsonitemaluno.getInt("NumeroChamada") + " - " + jsonitemaluno.getString("NomeAluno")));
        	JSONArray jsonarrayfrequencia = jsonitemaluno.getJSONArray("Frequencia");
        	int j;
        	for(j = 0;j < arraytituloaulas.size();j++)
        	{
        		 Presenca p;
        		 // Frequency entries are matched by CodigoAula, whatever their position. For
        		 // lessons [10, 11, 12] and entries [10, 12]: lessons 10 and 12 use their entries,
        		 // and lesson 11 gets a default because there is no entry for it.
        		 int k = indiceFrequencia(jsonarrayfrequencia, arraytituloaulas.get(j).getIdaula());
        		 if(k >= 0)
        		 {
        			 jsonitemfrequencia = jsonarrayfrequencia.getJSONObject(k);  
        			 p = new Presenca();
        			 p.setAula(j);
                     p.setIdaula(jsonitemfrequencia.getInt("CodigoAula"));
        			 // JSON null comes back from getString as the text "null"; in that case the
        			 // justification is left unset.
        			 if(!"null".equals(jsonitemfrequencia.getString("Justificativa"))){
        				 p.setJustificativa(jsonitemfrequencia.getString("Justificativa"));
        			 }
        			 p.setIdmotivopresencafaltacoletiva(jsonitemfrequencia.getInt("CodigoMotivoFrequencia"));
        			 // The server's Presenca flag is the inverse of falta, so Presenca true means
        			 // not absent.
        			 p.setFalta(!jsonitemfrequencia.getBoolean("Presenca"));      				 
        		 }
        		 else{
        			 // A lesson with no matching entry defaults to present with an empty
        			 // justification, and no reason code is set.
        			 p = new Presenca();
    				 p.setAula(j);
    				 p.setIdaula(arraytituloaulas.get(j).getIdaula());
    				 p.setJustificativa("");
    				 p.setFalta(false); 
        		 }
        		
        		 ap.adicionarPresenca(p);
        	}
        	repalunopresenca.adicionarAlunoPresenca(ap);  		
        }
        Bundle b = new Bundle();
        b.putSerializable("Turma",turma);
        repturmaalunopresenca.adicionarRepositorioAlunoPresenca(repalunopresenca);
		repturmaalunopresenca.setTurma(turma);
        FragmentCadFrequencia c = new FragmentCadFrequencia();
        c.setArguments(b);
        c.setCabecalhoaulas(arraytituloaulas);
        c.setRepturmaalunopresenca(repturmaalunopresenca);
        // The date keys go into the same Bundle after the first setArguments, and setArguments is
        // called again so that the arguments carry Turma, Dia, Mes and Ano.
        b.putInt("Dia",dia);
		b.putInt("Mes",mes);
		b.putInt("Ano",ano);
        c.setArguments(b);
        tx = activity.getFragmentManager().beginTransaction();
        // The transaction is added to the back stack, so Back returns to the previous screen.
        tx.replace(R.id.layoutframe, c, "FragCadFrequencia");
        tx.addToBackStack(null);
        tx.commit(); 
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progress.dismiss();
				Orientacao.unlockOrientacao(activity);		
			}
		});	
  }

    /**
     * Linear search that returns the first position whose CodigoAula matches, or -1. A later
     * duplicate entry for the same lesson is never used.
     */
    private int indiceFrequencia(JSONArray frequencias, int idaula) throws JSONException {
        for(int k = 0;k < frequencias.length();k++)
        {
            if(frequencias.getJSONObject(k).getInt("CodigoAula") == idaula){
                return k;
            }
        }
        return -1;
    }

    /**
     * After the user logs in again with the same profile, the whole request is repeated, including
     * a new progress dialog.
     */
    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        callWebService();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
