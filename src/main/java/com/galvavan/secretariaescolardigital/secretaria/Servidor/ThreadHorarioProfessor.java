/*
 * Loads a professor's weekly class schedule for one school year on a worker thread and shows it.
 * callWebservice locks orientation and shows a progress dialog through the UI thread, then sends a
 * GET with the AnoLetivo chosen by posicao and the user's token. A JSON object response carries a
 * Message, which is either one of two token-expiry texts (this thread is handed to AlertSessao as
 * its IcontroleSessao) or a text shown in an error alert. Any other response goes to
 * carregarHorariosAula on the UI thread, which builds a GradeAula and either opens a new
 * FragmentHorarioProfessor or refreshes the one given.
 */
package com.galvavan.secretariaescolardigital.secretaria.Servidor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.galvavan.secretariaescolardigital.secretaria.Fragments.FragmentHorarioProfessor;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Aula;
import com.galvavan.secretariaescolardigital.secretaria.Models.GradeAula;
import com.galvavan.secretariaescolardigital.secretaria.Models.Semana;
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

public class ThreadHorarioProfessor extends Thread implements IcontroleSessao {

    private ProgressDialog progress;
    private Activity activity;
    private JSONObject jsonretorno;
    /**
     * Index passed to Usuario.getAnoLetivo to pick the school year; it is also stored in the new
     * fragment's arguments as PosicaoSelect.
     */
    private int posicao;
    private String url;
    /**
     * Raw response body, kept so carregarHorariosAula can parse it again as an array on the UI
     * thread.
     */
    private String retorno;
    /**
     * When non-null, results refresh this fragment instead of adding a new one.
     */
    private FragmentHorarioProfessor fragmentHorarioProfessor;

    /**
     * Leaves posicao at 0 and the fragment null, so the year at index 0 is requested and a new
     * fragment is opened.
     */
    public ThreadHorarioProfessor(Activity activity){
        this.activity=activity;
    }
    public ThreadHorarioProfessor(Activity activity,int posicao){
        this.activity=activity;
        this.posicao=posicao;
    }
    public ThreadHorarioProfessor(Activity activity,int posicao,FragmentHorarioProfessor fragmentHorarioProfessor){
        this.activity=activity;
        this.posicao=posicao;
        this.fragmentHorarioProfessor=fragmentHorarioProfessor;
    }

    @Override
    public void run() {
        super.run();
        // callWebservice is also called directly by controlarLoginPerfilIgual, so the request
        // logic lives there rather than in run.
        callWebservice();
    }

    public void callWebservice(){

        // The dialog is created inside a posted Runnable, so progress is set only when the UI
        // thread runs it; every dismiss is also posted through runOnUiThread and so queues behind
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Orientacao.lockOrientacao(activity);
                //exibindo o progressdialog
                progress = new ProgressDialog(activity);
                progress.setTitle("Aguarde");
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("Aguarde..Carregando Horários");
                progress.show();
            }
        });

        try{

           url= UrlOrganizer.requisitarUrl("HorarioProfessor");

            List<NameValuePair> parametros=new ArrayList<NameValuePair>();
            parametros.add(new BasicNameValuePair("AnoLetivo",Usuario.getInstance().getAnoLetivo(posicao)));
            retorno = ConexaoHttp.enviarSolicitaoGetParametros(url, parametros,Usuario.getInstance().getToken());
            // A verificaJson result of 0 means the body is handled as a single JSON object; any
            // other value sends it to the array path below.
            int tipo=ConexaoHttp.verificaJson(retorno);
            if(tipo==0) {

                jsonretorno = new JSONObject(retorno);
                Log.i("Json Retorno Horários",jsonretorno.toString());

                //VALIDAÇÃO DA RESPOSTA DO SERVIDOR 'TOKEN EXPIRADO' OU 'TOKEN NÃO ENCONTRADO'
               if(jsonretorno.getString("Message").equals("Token expirado ou não encontrado.")||
                    jsonretorno.getString("Message").equals("Token "+Usuario.getInstance().getToken()+" Expirado.")) {

                  activity.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          progress.dismiss();
                          new AlertSessao(activity, ThreadHorarioProfessor.this);
                      }
                  });
              }
                else {
                    //ALGUMA MSG DE ERRO OU NENHUMA AULA
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            Orientacao.unlockOrientacao(activity);
                            try {
                                // Any other Message, such as one for no classes, is shown as the
                                // server sent it.
                                AlertFactory.constroealertaerro("Ops!", jsonretorno.getString("Message"), activity).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
            //CASO CONTRARIO JSON ARRAY
            else{
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parsing and the fragment work run on the UI thread; a JSONException
                            // dismisses the dialog, unlocks orientation and shows a generic error.
                            carregarHorariosAula();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.dismiss();
                            Orientacao.unlockOrientacao(activity);
                            AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                        }
                    }
                });
            }
        }
        catch(Exception e){
            // Any exception from the URL lookup, the request or the object parse ends here with
            // the generic connection error.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AlertFactory.constroealertaerro("Ops!", "Houve um erro de conexão com o servidor!", activity).show();
                }
            });
        }
    }

    /**
     * Expects an array of day objects, each with dia_semana and an aulas array of objects holding
     * escola, turma, disciplina, horario and tipoAtribuicao. For example one day with two entries
     * in aulas gives one Semana with two Aula; an empty array still yields an empty GradeAula that
     * is shown. Missing keys throw JSONException to the caller.
     */
    public void carregarHorariosAula() throws JSONException{

        GradeAula gradeaula=new GradeAula();

        // This local array shadows the jsonretorno field, which holds the object form.
        JSONArray jsonretorno=new JSONArray(retorno);

            for(int i=0;i<jsonretorno.length();i++){

                Semana semana=new Semana();
                JSONObject jsonitem=jsonretorno.getJSONObject(i);
                semana.setDia(jsonitem.getString("dia_semana"));
                JSONArray jsongrade=jsonitem.getJSONArray("aulas");

                for(int j=0;j<jsongrade.length();j++) {
                    JSONObject jsonitemgrade=jsongrade.getJSONObject(j);
                    semana.adicionarAula(new Aula(jsonitemgrade.getString("escola")
                            ,jsonitemgrade.getString("turma")
                            ,jsonitemgrade.getString("disciplina")
                            ,jsonitemgrade.getString("horario")
                            ,jsonitemgrade.getString("tipoAtribuicao")
                            ,jsonitem.getString("dia_semana")));
                }

                gradeaula.AdicionarSemana(semana);
            }


            //CASO SEJA A CARGA INICIAL
        if(fragmentHorarioProfessor==null) {
            // On first load the GradeAula travels serialized in the fragment arguments; replace
            // swaps the content of layoutframe and addToBackStack lets the back button return to
            // the previous screen.
            Bundle b = new Bundle();
            b.putSerializable("GradeAula", gradeaula);
            b.putInt("PosicaoSelect",posicao);
            String fragment = FragmentHorarioProfessor.class.getName();
            String tag = "FragHorarioAula";
            Fragment f = Fragment.instantiate(activity, fragment);
            f.setArguments(b);
            FragmentTransaction tx = activity.getFragmentManager().beginTransaction();
            tx.replace(R.id.layoutframe, f, tag);
            tx.addToBackStack(null);
            tx.commit();
        }
        else{
            //CASO SEJA ATUALIZAÇÃO DO HORÁRIO DO FRAGMENT
            fragmentHorarioProfessor.atualizaHorario(gradeaula);
        }
        // This method already runs on the UI thread, so the Runnable runs at once.
        activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                }
        });
        Orientacao.unlockOrientacao(activity);
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Sends the same request again with the same posicao and fragment.
        callWebservice();
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        AlertSessao.carregarPerfilDiferente(activity);
    }

}
