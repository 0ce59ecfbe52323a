/*
 * Fetches a weekly class timetable and shows it in FragmentHorarioAula. The constructor chosen
 * decides the request: without a school it queries "HorarioTurmas" for a student (the logged-in
 * user or a given Aluno). With a school it queries "HorarioGoe" for coordinators, either by class
 * or by teacher CPF. The HTTP call runs on the worker thread, and the JSON array of days is turned
 * into a GradeAula of Semana objects holding Aula entries. That grade is passed in a Bundle to a
 * fragment that replaces the main frame. Error and expired-session handling posts alerts to the UI
 * thread, and a same-profile re-login reruns callWebservice on this object.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.Models.Escola;
import com.galvavan.secretariaescolardigital.secretaria.Models.GradeAula;
import com.galvavan.secretariaescolardigital.secretaria.Models.Semana;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.Orientacao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadHorarioAulas extends Thread implements IcontroleSessao {
	private Activity activity;
	private JSONObject jsonretorno;
	private String retorno;
	private ProgressDialog progress;
	private String ano;
    /**
     * Null unless the parent constructor is used; it decides whose code and name go into a student
     * request.
     */
    private Aluno aluno=null;
	private String nome;
	private Turma turma;
    private Escola escola;
    private String url;
    /**
     * Sent as "todasEscolas"; only the teacher constructor sets it, so every other constructor
     * sends "false".
     */
    private boolean todas;
    /**
     * Sent as "cpfProfessor" in coordinator requests; it stays empty unless the teacher
     * constructor supplies it.
     */
    private String cpf="";
    private boolean flSituacao;
    /**
     * Set once a placeholder Turma has replaced a null turma. After that, a repeated call takes
     * the class-less branch again instead of sending the placeholder's code.
     */
    private boolean turmaProvisoria;


    /**
     * Construtor de consulta grade aulas de professores para coordenadores
     */
    public ThreadHorarioAulas(Activity activity,Escola escola,String cpf,String ano,boolean flSituacao,boolean todas) {
        this.activity=activity;
        this.escola=escola;
        this.cpf=cpf;
        this.ano=ano;
        this.flSituacao=flSituacao;
        this.todas =todas;
    }

    /**
     * Construtor de consulta grade aulas de turma para coordenadores
     */
    public ThreadHorarioAulas(Activity activity,Escola escola,Turma turma,String ano,boolean flSituacao) {
        this.activity=activity;
        this.escola=escola;
        this.turma=turma;
        this.ano=ano;
        this.flSituacao=flSituacao;
    }

    /**
     * Construtor de consulta grade aulas de turma para pais de aluno
     */
	public ThreadHorarioAulas(Activity activity,Turma turma,Aluno aluno,String ano) {
		this.activity=activity;
		this.turma=turma;
		this.aluno=aluno;
		this.ano=ano;
	}

    /**
     * Construtor de consulta grade aulas de turma para alunos
     */
	public ThreadHorarioAulas(Activity activity,Turma turma,String ano) {
		this.activity=activity;
		this.turma=turma;
		this.ano=ano;
	}
	
	@Override
	public void run(){
		super.run();
		callWebservice();
	}
	
	public void callWebservice(){
		
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Orientacao.lockOrientacao(activity);
				progress = new ProgressDialog(activity);
				progress.setTitle("Aguarde");
				progress.setCanceledOnTouchOutside(false);
				progress.setMessage("Aguarde..Carregando Horários");
                progress.show();
			}
        });
		try{
            int id;
            List<NameValuePair> parametros = new ArrayList<NameValuePair>();
            //Aluno ou Pai
            if(escola==null) {
                if (aluno == null) {
                    this.nome = Usuario.getInstance().getName();
                    id = Usuario.getInstance().getId();
                } else {
                    this.nome = aluno.getNome();
                    id = aluno.getCodigo();
                }

                url= UrlOrganizer.requisitarUrl("HorarioTurmas");
                parametros.add(new BasicNameValuePair("cdAluno", String.valueOf(id)));
                parametros.add(new BasicNameValuePair("cdTurma", String.valueOf(turma.getCodigoturma())));
                parametros.add(new BasicNameValuePair("AnoLetivo", ano));
            }//Coordenadores
            else{
                if(flSituacao){

                }
                // A null turma means a teacher query, so the class code is sent as an empty
                // string.
                if (turma == null || turmaProvisoria){
                    url= UrlOrganizer.requisitarUrl("HorarioGoe");
                    parametros.add(new BasicNameValuePair("cdEscola", String.valueOf(escola.getCodEscola())));
                    parametros.add(new BasicNameValuePair("cdTurma", ""));
                    parametros.add(new BasicNameValuePair("anoLetivo", ano));
                    parametros.add(new BasicNameValuePair("situacao",String.valueOf(flSituacao)));
                    parametros.add(new BasicNameValuePair("cpfProfessor",cpf));
                    parametros.add(new BasicNameValuePair("todasEscolas",String.valueOf(todas)));
                    // A placeholder Turma carrying only the school name, so the fragment always
                    // receives a Turma. The field is overwritten and flagged, so a later call on
                    // this object repeats this branch.
                    turma=new Turma();
                    turmaProvisoria=true;
                    turma.setEscola(escola.getNomeEscola());

                }else {
                    // Sends the real class code. The school name is then written into the Turma
                    // object the caller passed in.
                    url= UrlOrganizer.requisitarUrl("HorarioGoe");
                    parametros.add(new BasicNameValuePair("cdEscola", String.valueOf(escola.getCodEscola())));
                    parametros.add(new BasicNameValuePair("cdTurma", String.valueOf(turma.getCodigoturma())));
                    parametros.add(new BasicNameValuePair("anoLetivo", ano));
                    parametros.add(new BasicNameValuePair("situacao",String.valueOf(flSituacao)));
                    parametros.add(new BasicNameValuePair("cpfProfessor",cpf));
                    parametros.add(new BasicNameValuePair("todasEscolas",String.valueOf(todas)));
                    turma.setEscola(escola.getNomeEscola());
                }
            }
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros, Usuario.getInstance().getToken());
            int tipo = ConexaoHttp.verificaJson(retorno);
            // A result of 0 is read as an error object with "Message"; anything else is read as
            // the array of days.
            if(tipo==0){
				//retorno de json com resposta de erro
				jsonretorno= new JSONObject(retorno);
                Log.i("Json Retorno Horários",jsonretorno.toString());

							// The fixed text and "Token <current token> Expirado." both lead to
							// the re-login alert. This path leaves the orientation locked and
							// relies on AlertSessao to take over.
							if(jsonretorno.getString("Message").equals("Token expirado ou não encontrado.") || jsonretorno.getString("Message").equals("Token "+Usuario.getInstance().getToken()+" Expirado.")) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progress.dismiss();
										new AlertSessao(activity, ThreadHorarioAulas.this);
									}
								});
							}else{
								activity.runOnUiThread(new Runnable(){

									@Override
									public void run() {
										progress.dismiss();
										Orientacao.unlockOrientacao(activity);
										try {
											AlertFactory.constroealertaerro("Ops!", jsonretorno.getString("Message"),activity).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
							}
			else{
				//retorno de json array de horários
				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						try {
							carregarHorariosAula();
						} catch (JSONException e) {
							e.printStackTrace();
							progress.dismiss();
							Orientacao.unlockOrientacao(activity);
							AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!",activity).show();
						}
					}
				});
			}
        }catch(Exception e){
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					progress.dismiss();
					Orientacao.unlockOrientacao(activity);
					AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!",activity).show();
				}
			});
		}
	}
	
	/**
	 * Called from a posted runnable, so the parsing and the fragment transaction run on the UI
	 * thread. For example, [{"NmDiaSemana":"Segunda","ListaAlunoGradeAula":[x,y]}] becomes one
	 * Semana "Segunda" holding two Aula objects.
	 */
	public void carregarHorariosAula() throws JSONException{
		GradeAula gradeaula= new GradeAula();
		JSONArray jsonretorno= new JSONArray(this.retorno);
        Log.i(this.getClass().getName(),jsonretorno.toString(2));
		
		for(int i=0;i<jsonretorno.length();i++){
			Semana semana= new Semana();
			JSONObject jsonitem= jsonretorno.getJSONObject(i);
			semana.setDia(jsonitem.getString("NmDiaSemana"));
			JSONArray jsongrade= jsonitem.getJSONArray("ListaAlunoGradeAula");
			
			for(int j=0;j<jsongrade.length();j++){
				JSONObject jsonitemgrade= jsongrade.getJSONObject(j);
				// Fields are passed in the order discipline, teacher, time slot, weekday, class
				// name. A missing key throws JSONException, which ends in the generic error alert.
				semana.adicionarAula(new Aula(jsonitemgrade.getString("NmDisciplina"),jsonitemgrade.getString("NmProfessor"),jsonitemgrade.getString("HorarioAula"),jsonitemgrade.getString("DiaSemana"),jsonitemgrade.getString("NmTurma")));
			}
			gradeaula.AdicionarSemana(semana);
		}
		
		// The grade, the Turma (possibly the placeholder) and nome are stored as arguments under
		// the keys "GradeAula", "Turma" and "nome".
		Bundle b= new Bundle();
		b.putSerializable("GradeAula",gradeaula);
		b.putSerializable("Turma",turma);
		b.putString("nome",nome);

		String fragment="com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentHorarioAula";
		String tag="FragHorarioAula";
		// The fragment class is looked up by its name and placed in R.id.layoutframe. Because it
		// is added to the back stack, Back returns to the previous screen.
		Fragment f= Fragment.instantiate(activity, fragment);
		f.setArguments(b);
		FragmentTransaction tx= activity.getFragmentManager().beginTransaction();
		tx.replace(R.id.layoutframe, f,tag);
		tx.addToBackStack(null);
		tx.commit();
		
		
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				progress.dismiss();
            }
        });
        Orientacao.unlockOrientacao(activity);
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Sends the request again with the same fields. Because a placeholder Turma is flagged by
        // turmaProvisoria, a teacher query stays a teacher query on the retry.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
