/*
 * Builds the home screen in code: an events panel above a notifications panel, each with a striped
 * title bar and a body that is filled in when its data is ready. onCreateView creates the
 * connection handler and both loader threads but starts only the events thread. constroeEventos
 * shows the events list and is the only place the notifications thread is started, so
 * notifications load after events; constroeNotificacoes then replaces the loading spinner with the
 * notifications list. Tapping a notification opens its detail and posts a read mark, and a
 * successful post detaches and reattaches the fragment so the whole view is rebuilt. An expired
 * session goes to AlertSessao, which answers through the two controlarLogin methods.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IpainelHome;
import com.galvavan.secretariaescolardigital.secretaria.Models.Evento;
import com.galvavan.secretariaescolardigital.secretaria.Models.Notificacao;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadEventos;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadNotificacoes;
import com.galvavan.secretariaescolardigital.secretaria.SubTelas.DetalheNotificacoes;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterEventos;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AdapterNotificacoes;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFactory;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the home panel callback target (constroeEventos, constroeNotificacoes), the request
 * result receiver (requisicaoConcluida, tokenExpirado) and the session controller passed to
 * AlertSessao.
 */
public class FragmentHome extends Fragment implements IpainelHome, IConnectHandler, IcontroleSessao {
    private ConnectHandler connectHandler;
    private LinearLayout layoutcorpoeventos;
    private LinearLayout layoutcorponotificacoes;
    /**
     * The same list instance is handed to ThreadNotificacoes and later to AdapterNotificacoes, so
     * click positions on the list index straight into it.
     */
    private ArrayList<Notificacao> arrayNotificacoes;
    /**
     * Shared the same way as arrayNotificacoes, between ThreadEventos and AdapterEventos.
     */
    private ArrayList<Evento> arrayEvento;
    private ListView listeventos;
    private ThreadEventos threadeventos;
    private ListView listnotificacoes;
    private ThreadNotificacoes threadnotificacoes;
    private ProgressDialog progressDialog;
    /**
     * Last notification sent for a read mark, kept so controlarLoginPerfilIgual can resend it
     * after the session is confirmed.
     */
    private Notificacao notificacaoPendente;
    private ProgressBar progressBarLoadingNotificacoes;
    /**
     * Holds the centered spinner shown in the notifications body until constroeNotificacoes clears
     * that body.
     */
    private RelativeLayout layoutLoadingNotificacoes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            connectHandler = new ConnectHandler();
        } catch (IOException e) {
            Log.e("Erro " + getClass().getName(), "onCreateView: " + e.getMessage());
        } catch (JSONException e) {
            Log.e("Erro " + getClass().getName(), "onCreateView: " + e.getMessage());
        }
        // Hands this fragment, which implements IConnectHandler, and its activity to the handler
        // whose replies arrive in requisicaoConcluida and tokenExpirado.
        connectHandler.setTela(this, getActivity());
        // Keeps this instance when the activity is recreated; onCreateView still runs on every
        // view rebuild and then creates fresh lists, threads and handler.
        setRetainInstance(true);

        //layout principal
        LinearLayout layoutmain = new LinearLayout(getActivity());
        layoutmain.setPadding(5, 5, 5, 5);
        layoutmain.setOrientation(LinearLayout.VERTICAL);
        layoutmain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        //layout evento
        LinearLayout layoutevento = new LinearLayout(getActivity());
        layoutevento.setOrientation(LinearLayout.VERTICAL);
        // Both halves use weight 1 in the vertical main layout, so they split the screen height
        // equally.
        layoutevento.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        //layout notificacoes
        LinearLayout layoutnotificacoes = new LinearLayout(getActivity());
        layoutnotificacoes.setOrientation(LinearLayout.VERTICAL);
        layoutnotificacoes.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        //layout titulo listrado eventos
        LinearLayout layouttituloeventos = new LinearLayout(getActivity());
        layouttituloeventos.setGravity(Gravity.CENTER);
        layouttituloeventos.setOrientation(LinearLayout.VERTICAL);
        layouttituloeventos.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.heighttitulopanel)));
        layouttituloeventos.setBackgroundResource(R.drawable.titulo_listrado_eventos);

        //titulo eventos
        TextView txeventos = new TextView(getActivity());
        txeventos.setText("Eventos");
        txeventos.setTextColor(Color.parseColor("#ffffff"));
        txeventos.setTextSize((int) getResources().getDimension(R.dimen.textsizetitulopanel));
        txeventos.setGravity(Gravity.CENTER);
        layouttituloeventos.addView(txeventos);

        //layout que sera a base do corpo dos eventos
        layoutcorpoeventos = new LinearLayout(getActivity());
        layoutcorpoeventos.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // A new empty list on each view build, so a rebuild after a read mark reloads events from
        // scratch.
        arrayEvento = new ArrayList<Evento>();
        listeventos = new ListView(getActivity());
        listeventos.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        //layout titulo listrado notificacoes
        LinearLayout layouttitulonotificacoes = new LinearLayout(getActivity());
        layouttitulonotificacoes.setGravity(Gravity.CENTER);
        layouttitulonotificacoes.setOrientation(LinearLayout.VERTICAL);
        layouttitulonotificacoes.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.heighttitulopanel)));
        layouttitulonotificacoes.setBackgroundResource(R.drawable.titulo_listrado_notificacoes_728);

        //titulo notificacoes
        TextView txnotificacoes = new TextView(getActivity());
        txnotificacoes.setText("Notificações");
        txnotificacoes.setTextColor(Color.parseColor("#ffffff"));
        txnotificacoes.setTextSize((int) getResources().getDimension(R.dimen.textsizetitulopanel));
        txnotificacoes.setGravity(Gravity.CENTER);
        layouttitulonotificacoes.addView(txnotificacoes);

        //layout que sera a base do corpo das notificacoes
        layoutcorponotificacoes = new LinearLayout(getActivity());
        layoutcorponotificacoes.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        arrayNotificacoes = new ArrayList<Notificacao>();
        listnotificacoes = new ListView(getActivity());
        listnotificacoes.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        //Criando o ProgressBar
        layoutLoadingNotificacoes = new RelativeLayout(getActivity());
        layoutLoadingNotificacoes.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Large indeterminate spinner tinted with blue_color; SRC_IN keeps the drawable's shape
        // and replaces its colour.
        progressBarLoadingNotificacoes = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
        progressBarLoadingNotificacoes.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.blue_color), PorterDuff.Mode.SRC_IN);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutLoadingNotificacoes.addView(progressBarLoadingNotificacoes, params3);



        //adicionando views
        layoutcorponotificacoes.addView(layoutLoadingNotificacoes);
        layoutcorponotificacoes.addView(listnotificacoes);

        layoutevento.addView(layouttituloeventos);
        layoutevento.addView(layoutcorpoeventos);

        layoutnotificacoes.addView(layouttitulonotificacoes);
        layoutnotificacoes.addView(layoutcorponotificacoes);

        layoutmain.addView(layoutevento);
        layoutmain.addView(layoutnotificacoes);

        //criando a thread de notificacoes, iniciada depois de carregar os eventos
        threadnotificacoes = new ThreadNotificacoes(getActivity(), this, arrayNotificacoes);

        //iniciando a thread de eventos
        threadeventos = new ThreadEventos(getActivity(), this, arrayEvento);
        // The guard avoids calling start twice on the same thread, which Java rejects with
        // IllegalThreadStateException.
        if(!threadeventos.isIsalive()) {
            threadeventos.start();
        }
        return layoutmain;
    }

    @Override
    public void constroeEventos() {
        // Clearing first detaches listeventos from this body; re-adding a ListView that still has
        // a parent would throw IllegalStateException on a second call.
        layoutcorpoeventos.removeAllViews();
        listeventos.setAdapter(new AdapterEventos(getActivity(), arrayEvento));
        layoutcorpoeventos.addView(listeventos);

        //iniciando threadnotificacoes
        if(!threadnotificacoes.isIsalive()) {
            threadnotificacoes.start();
        }
    }

    @Override
    public void constroeNotificacoes() {
        // Removes the spinner as well as any previous list, so the body ends up holding only the
        // list.
        layoutcorponotificacoes.removeAllViews();
        listnotificacoes.setAdapter(new AdapterNotificacoes(getActivity(), arrayNotificacoes));
        layoutcorponotificacoes.addView(listnotificacoes);
        /**
         * preenche um listner  para detalhar a notificação e enviar um post para informar que a notificacao foi lida
         */
        listnotificacoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DetalheNotificacoes d = new DetalheNotificacoes(getActivity(), arrayNotificacoes.get(position));
                d.constroeDetalhe();
                notificacaoLida(arrayNotificacoes.get(position));
            }
        });
    }

    /**
     * Posts the read mark with request tag 0; the id and the flag go both in the JSON body and in
     * the query string.
     */
    private void notificacaoLida(Notificacao notificacao) {
        notificacaoPendente = notificacao;
        JSONObject jsonParametros = new JSONObject();
        try {
            jsonParametros.put("CodigoNotificacao", String.valueOf(notificacao.getId()));
            jsonParametros.put("Lido", String.valueOf(true));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        //COnectando
        String url = String.format("/Notificacoes?CodigoNotificacao=%s&Lido=true", String.valueOf(notificacao.getId()));
        connectHandler.openConnectionPostJson(url, 0, jsonParametros);
    }

    @Override
    public void requisicaoConcluida(JSONObject retorno, boolean error, int tag) throws JSONException, SQLException {
        // Only tag 0, the read mark post from notificacaoLida, is handled; any other tag is
        // ignored.
        switch (tag) {
            case 0:
                if (!error) {
                    // Detaching and reattaching the same fragment destroys and recreates its view,
                    // rerunning onCreateView so both lists are fetched again and show the new read
                    // state.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.detach(this);
                    ft.attach(this);
                    ft.commit();
                } else {
                    // Shows the raw response JSON as the error text.
                    AlertFactory.constroealertaerro("Ops!", retorno.toString(), getActivity()).show();
                }
                break;
        }
    }

    @Override
    public void tokenExpirado(JSONObject retorno) {
        // AlertSessao receives this fragment and reports back through controlarLoginPerfilIgual or
        // controlarLoginPerfilDiferente.
        new AlertSessao(getActivity(), this);
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Same profile logged in again: resends the read mark that was pending when the session
        // ran out.
        notificacaoLida(notificacaoPendente);
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // The dialog is dismissed only if one was ever created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AlertSessao.carregarPerfilDiferente(getActivity());
    }
}
