/*
 * Handles taps on the footer tabs of the student detail screen. The tapped tab is colored blue,
 * every other tab black, and then the matching section is shown. Each tab is a LinearLayout whose
 * first two children are TextViews, and its view id selects the section: 0 for grades, 1 for
 * attendance, 2 for occurrences. If the Aluno holds no data for that section yet, a list thread is
 * started with the activity, class, student and dialog. Otherwise the DetalheAlunoFreqOcorAval
 * dialog builds the section from the data already held.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Aluno;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListaAvaliacao;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListaFrequencia;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadListaOcorrencias;
import com.galvavan.secretariaescolardigital.secretaria.SubTelas.DetalheAlunoFreqOcorAval;

public class ListenerButtonsDetalheAlunoFreqOcorAval implements View.OnClickListener{
    private LinearLayout layoutmainrodape;
    private Activity activity;
    private Turma turma;
    private DetalheAlunoFreqOcorAval dialog;
    private Aluno aluno;
    private LinearLayout layoutraiz;

    public ListenerButtonsDetalheAlunoFreqOcorAval(Activity activity, LinearLayout layoutmainrodape, Turma turma, DetalheAlunoFreqOcorAval dialog, Aluno aluno, LinearLayout layoutraiz) {
        this.activity = activity;
        this.layoutmainrodape = layoutmainrodape;
        this.turma = turma;
        this.dialog = dialog;
        this.aluno = aluno;
        this.layoutraiz = layoutraiz;
    }

    @Override
    public void onClick(View v) {
        LinearLayout layout;
        TextView txlogo;
        TextView txdescricao;

        // Each child is visited so that exactly one tab ends up highlighted. Every child must be a
        // LinearLayout whose first two children are TextViews, or the casts fail.
        for(int i = 0; i<layoutmainrodape.getChildCount();i++){

            if(layoutmainrodape.getChildAt(i)==v){

                // v matched a child by identity, so the cast applies to the same tab.
                layout = (LinearLayout) v;
                txlogo = (TextView) layout.getChildAt(0);
                txdescricao = (TextView) layout.getChildAt(1);
                txlogo.setTextColor(Color.parseColor("#2992e7"));
                txdescricao.setTextColor(Color.parseColor("#2992e7"));

                // Only ids 0, 1 and 2 open a section. A tapped tab with any other id is only
                // recolored.
                switch (layout.getId()) {

                    case 0:
                        // An empty list, or a first entry with an empty inner list, counts as not
                        // loaded. The short-circuit keeps getAvaliacao(0) from running on an empty
                        // list.
                        if(aluno.getArrayAvaliacaoSize()==0 || aluno.getAvaliacao(0).getArrayAvaliacaoSize()==0) {
                            ThreadListaAvaliacao tavaliacao = new ThreadListaAvaliacao(activity, turma, aluno, dialog, null);
                            tavaliacao.start();
                        }else{
                            //Construção da Visualização da Tela Detalhe do Aluno com a opção de Avaliação
                            dialog.constroeAvaliacao();
                        }
                        break;

                    case 1:
                        // This uses the same not-loaded test as grades, applied to attendance: an
                        // empty outer list or an empty inner list in the first entry.
                        if(aluno.getArrayFrequenciaSize()==0 || aluno.getFrequencia(0).getArrayFrequenciaSize()==0) {
                            ThreadListaFrequencia t = new ThreadListaFrequencia(activity, turma, aluno, dialog, null);
                            t.start();
                        }else{
                            //Constroe a Visualização da Tela Detalhe do Aluno com a opção de Frequencia
                            dialog.constroeFrequencia();
                        }
                        break;
                    case 2:
                        // Occurrences have no inner list, so only the outer size is checked.
                        if(aluno.getArrayOcorrenciaSize()==0) {
                            //funcao de listar Ocorrencia no servidor
                            ThreadListaOcorrencias threadListaOcorrencias = new ThreadListaOcorrencias(activity,aluno,turma,dialog,null);
                            threadListaOcorrencias.start();
                        }else{
                            //Construção da Visualização da Tela Detalhe do Aluno com a opção Ocorrencia
                            dialog.constroeOcorrencia();
                        }
                        break;
                }

            }else{
                // Every tab other than the tapped one is reset to black.
                layout = (LinearLayout) layoutmainrodape.getChildAt(i);
                txlogo = (TextView) layout.getChildAt(0);
                txdescricao = (TextView) layout.getChildAt(1);
                txlogo.setTextColor(Color.parseColor("#000000"));
                txdescricao.setTextColor(Color.parseColor("#000000"));

            }
        }
    }
}
