/*
 * Shows a month calendar for one school class, with rows for the class's school, teaching type,
 * class name and subject above it and a four-colour legend below it. onCreateView reads the class
 * and the school year from the fragment arguments and builds the whole view tree in code. It
 * creates a ConnectHandler that reports back to this fragment, and asks the server for the current
 * month through listaNaoLetivos. The reply arrives in requisicaoConcluida under tag 0, and the
 * days flagged as non-school are handed to the MonthView as inactive days. The session callbacks
 * either repeat the same request or end it, so they depend on ano, turma, mes, connectHandler and
 * progressDialog already having been set by onCreateView and listaNaoLetivos.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Turma;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.MonthView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPlanejamentoAtividades extends Fragment implements IConnectHandler,IcontroleSessao {
    private Activity activity;
    private Context context;
    private ActionBar actionBar;
    private LinearLayout linearLayout;
    private LinearLayout linearCalendario;
    private Turma turma;
    /**
     * School year as received in the "AnoLetivo" argument. It is parsed to an int for the
     * MonthView and sent unchanged as the anoLetivo request parameter.
     */
    private String ano;
    /**
     * One-based month (1 to 12) that is used both for building the MonthView and for the server
     * request.
     */
    private int mes;
    private ConnectHandler connectHandler;
    /**
     * Dialog returned by connectHandler.startProgress in listaNaoLetivos. It stays null until the
     * first request is made.
     */
    private ProgressDialog progressDialog;
    /**
     * Calendar view that receives the inactive days parsed in requisicaoConcluida.
     */
    private MonthView mv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity and context hold the same host activity object; both are used as the Context
        // for the views built below.
        activity = getActivity();
        context = getActivity();
        actionBar = activity.getActionBar();
        if(actionBar != null){
            actionBar.setTitle("Atividades");
        }
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.fragmentdefaultlista, null);
        LinearLayout corpo = (LinearLayout)layout.findViewById(R.id.laycorpofrequencia);
        TextView txtitulo = (TextView)layout.findViewById(R.id.textViewTitulo);
        TextView txsubtitulo = (TextView)layout.findViewById(R.id.txsubtitulo);
        txsubtitulo.setVisibility(View.GONE);
        LinearLayout layoutdata = new LinearLayout(activity);
        txtitulo.setText("Planejamento - Calendário");

        // The arguments must carry a serializable "Turma" and a string "AnoLetivo". Both are read
        // unconditionally.
        Bundle b = getArguments();
        turma = (Turma)b.getSerializable("Turma");
        try {
            connectHandler = new ConnectHandler();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Registers this fragment as the receiver of the handler's callbacks. The request started
        // at listaNaoLetivos relies on this having been done first.
        connectHandler.setTela(this,activity);
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so adding 1 gives the month number the server expects;
        // for example, March is 2 in Calendar and is sent as 3.
        mes = c.get(Calendar.MONTH) + 1;

        linearCalendario = new LinearLayout(context);
        linearCalendario.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        linearCalendario.setOrientation(LinearLayout.VERTICAL);
        linearCalendario.setPadding(0,20,0,0);


        ano = b.getString("AnoLetivo");
        // Integer.parseInt throws NumberFormatException if the "AnoLetivo" argument is not
        // numeric, so the year must arrive as digits such as "2015".
        mv = (new MonthView(context,1,Integer.parseInt(ano), mes));
        // Gives the calendar a back reference to this fragment before it is added to the layout.
        mv.fragmentPlanejamentoAtividades = this;
        linearCalendario.addView(mv);
        // The request is sent only after mv exists, because requisicaoConcluida marks days
        // directly on mv when the reply arrives.
        listaNaoLetivos(mes);

        layoutdata.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        layoutdata.setOrientation(LinearLayout.VERTICAL);
        layoutdata.setPadding(20, 0, 20, 20);

        // Each of the first four rows pairs a bold, right-aligned label with the matching Turma
        // value, which is padded 10 px to its left.
        TableLayout tableLayout = new TableLayout(activity);

        TableRow row1 = new TableRow(activity);
        row1.setPadding(0, 0, 0, 15);
        row1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        TextView tvEscola = new TextView(activity);
        tvEscola.setText("Escola:");
        tvEscola.setTypeface(null, Typeface.BOLD);
        tvEscola.setGravity(Gravity.RIGHT);
        row1.addView(tvEscola);
        TextView textEscola = new TextView(activity);
        textEscola.setText(turma.getEscola());
        textEscola.setPadding(10,0,0,0);
        row1.addView(textEscola);
        tableLayout.addView(row1,new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow row2 = new TableRow(activity);
        row2.setPadding(0, 0, 0, 15);
        row2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        TextView tvTipoEnsino = new TextView(activity);
        tvTipoEnsino.setText("Tipo de Ensino:");
        tvTipoEnsino.setTypeface(null, Typeface.BOLD);
        tvTipoEnsino.setGravity(Gravity.RIGHT);
        row2.addView(tvTipoEnsino);
        TextView textTipoEnsino = new TextView(activity);
        textTipoEnsino.setText(turma.getTipoensino());
        textTipoEnsino.setPadding(10,0,0,0);
        row2.addView(textTipoEnsino);
        tableLayout.addView(row2,new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow row3 = new TableRow(activity);
        row3.setPadding(0, 0, 0, 15);
        row3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        TextView tvTurma= new TextView(activity);
        tvTurma.setText("Turma:");
        tvTurma.setTypeface(null, Typeface.BOLD);
        tvTurma.setGravity(Gravity.RIGHT);
        row3.addView(tvTurma);
        TextView textTurma= new TextView(activity);
        textTurma.setText(turma.getTurma());
        textTurma.setPadding(10,0,0,0);
        row3.addView(textTurma);
        tableLayout.addView(row3,new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow row4 = new TableRow(activity);
        // This row has a larger bottom padding (40 instead of 15), which separates the class data
        // from the month prompt below it.
        row4.setPadding(0, 0, 0, 40);
        row4.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        TextView tvDisciplina= new TextView(activity);
        tvDisciplina.setText("Disciplina:");
        tvDisciplina.setTypeface(null, Typeface.BOLD);
        tvDisciplina.setGravity(Gravity.RIGHT);
        row4.addView(tvDisciplina);
        TextView textDisciplina= new TextView(activity);
        textDisciplina.setText(turma.getDisciplina());
        textDisciplina.setPadding(10,0,0,0);
        row4.addView(textDisciplina);
        tableLayout.addView(row4,new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow row5 = new TableRow(activity);
        row5.setPadding(0, 0, 0, 20);
        row5.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        TextView tvSelecione = new TextView(activity);
        tvSelecione.setText("Selecione o mês:");
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid scaling the value a second time.
        tvSelecione.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsizetextview));
        row5.addView(tvSelecione);
        tableLayout.addView(row5,new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // A ScrollView holds a single child, so the table, the calendar and the legend are all
        // stacked inside linearLayout first.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(tableLayout);
        linearLayout.addView(linearCalendario);

        LinearLayout linearLegendas = new LinearLayout(context);
        linearLegendas.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLegendas.setOrientation(LinearLayout.VERTICAL);
        linearLegendas.setPadding(0,20,0,0);

        // The legend has two horizontal rows, each holding two pairs of a colour swatch and a
        // label: not planned and planned on top, done and not done below.
        LinearLayout linearLegendasSuperiores = new LinearLayout(context);
        linearLegendasSuperiores.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLegendasSuperiores.setOrientation(LinearLayout.HORIZONTAL);
        linearLegendasSuperiores.setPadding(0,0,0,15);

        TextView tvCorNaoPlanejado = new TextView(context);
        tvCorNaoPlanejado.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // setWidth and setHeight take pixels, so each swatch is a fixed 60 by 40 px box regardless
        // of screen density.
        tvCorNaoPlanejado.setWidth(60);
        tvCorNaoPlanejado.setHeight(40);
        tvCorNaoPlanejado.setBackground(new ColorDrawable(getResources().getColor(R.color.cinza_nao_planejado)));
        linearLegendasSuperiores.addView(tvCorNaoPlanejado);

        TextView tvTextNaoPlanejado = new TextView(context);
        tvTextNaoPlanejado.setWidth(0);
        tvTextNaoPlanejado.setPadding(10,5,0,0);
        // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the 0.5 weight is
        // honoured by the horizontal row. The two labels of a row share its leftover width after
        // the fixed swatches.
        tvTextNaoPlanejado.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT,0.5f));
        tvTextNaoPlanejado.setText(R.string.lnaoplanejado);
        linearLegendasSuperiores.addView(tvTextNaoPlanejado);

        TextView tvCorPlanejado = new TextView(context);
        tvCorPlanejado.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tvCorPlanejado.setWidth(60);
        tvCorPlanejado.setHeight(40);
        tvCorPlanejado.setBackground(new ColorDrawable(Color.parseColor("#8CC9F3")));
        linearLegendasSuperiores.addView(tvCorPlanejado);

        TextView tvTextPlanejado = new TextView(context);
        tvTextPlanejado.setPadding(10,5,0,0);
        tvTextPlanejado.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT,0.5f));
        tvTextPlanejado.setText(R.string.lplanejado);
        linearLegendasSuperiores.addView(tvTextPlanejado);
        linearLegendas.addView(linearLegendasSuperiores);

        LinearLayout linearLegendasInferiores = new LinearLayout(context);
        linearLegendasInferiores.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLegendasInferiores.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvCorRealizado = new TextView(context);
        tvCorRealizado.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tvCorRealizado.setWidth(60);
        tvCorRealizado.setHeight(40);
        tvCorRealizado.setBackground(new ColorDrawable(Color.parseColor("#2477B2")));
        linearLegendasInferiores.addView(tvCorRealizado);

        TextView tvTextRealizado = new TextView(context);
        tvTextRealizado.setPadding(10,5,0,0);
        tvTextRealizado.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT,0.5f));
        tvTextRealizado.setText(R.string.lrealizado);
        linearLegendasInferiores.addView(tvTextRealizado);

        TextView tvCorNaoRealizado = new TextView(context);
        tvCorNaoRealizado.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tvCorNaoRealizado.setWidth(60);
        tvCorNaoRealizado.setHeight(40);
        tvCorNaoRealizado.setBackground(new ColorDrawable(Color.parseColor("#990000")));
        linearLegendasInferiores.addView(tvCorNaoRealizado);

        TextView tvTextNaoRealizado = new TextView(context);
        tvTextNaoRealizado.setPadding(10,5,0,0);
        tvTextNaoRealizado.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT,0.5f));
        tvTextNaoRealizado.setText(R.string.lnaorealizado);
        linearLegendasInferiores.addView(tvTextNaoRealizado);
        linearLegendas.addView(linearLegendasInferiores);

        linearLayout.addView(linearLegendas);

        scrollView.addView(linearLayout);
        // corpo is the container found inside the inflated fragmentdefaultlista layout. The
        // returned root is that inflated layout, not the scroll view.
        corpo.addView(scrollView);

        return  layout;
    }

    /**
     * Builds the GET parameters anoLetivo, mes and cdTurma and shows the progress dialog. It then
     * requests the calendar month with tag 0, which is the only tag requisicaoConcluida handles.
     * The month sent is the argument, not the field of the same name; both current callers pass
     * the field.
     */
    public void listaNaoLetivos(int mes){
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        parametros.add(new BasicNameValuePair("anoLetivo",ano));
        parametros.add(new BasicNameValuePair("mes",String.valueOf(mes)));
        parametros.add(new BasicNameValuePair("cdTurma",String.valueOf(turma.getCodigoturma())));
        progressDialog = connectHandler.startProgress();
        connectHandler.openConnectionGet("/Atividade/CalendarioMes", 0, parametros);
    }

    /**
     * Restores the action bar title when this fragment's view is removed, since onCreateView
     * replaced it with "Atividades".
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(actionBar != null){
            actionBar.setTitle("Seleção de Turmas");
        }
    }

    @Override
    public void requisicaoConcluida(JSONObject retorno, boolean error, int tag) throws JSONException {
        // toString(2) logs the reply pretty-printed with an indent of two spaces.
        Log.i("Json Retorno", retorno.toString(2));
        if(tag == 0){
            List<Integer> dias = new ArrayList<Integer>();
            JSONArray jsonarraylista = retorno.getJSONArray("DiasLetivo");
            for (int i = 0; i < jsonarraylista.length(); i++) {
                JSONObject jsonitem = jsonarraylista.getJSONObject(i);
                if(jsonitem.getBoolean("Letivo") == false){
                    int dia = jsonitem.getInt("Dia");
                    dias.add(dia);
                }
            }

            JSONArray jsonarrayatividades = retorno.getJSONArray("Atividades");
            for (int i = 0; i < jsonarrayatividades.length(); i++) {
                jsonarrayatividades.getJSONObject(i);
            }
            mv.defineDiaInativo(dias);
        }
        connectHandler.endProgress();
    }

    @Override
    public void tokenExpirado(JSONObject retorno) {
        new AlertSessao(activity,this);
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        listaNaoLetivos(mes);
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // Closes the dialog opened by the last listaNaoLetivos call before the different-profile
        // handling in AlertSessao runs.
        progressDialog.dismiss();
        AlertSessao.carregarPerfilDiferente(activity);
    }
}
