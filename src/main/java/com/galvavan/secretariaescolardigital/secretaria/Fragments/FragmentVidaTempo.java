/*
 * Shows the user's service-time records fetched from the server, sorted into three lists by
 * CodigoTempo, with a spinner choosing which list is visible. onCreate asks ConnectHandler for
 * /TempoServidor/TempoPesquisa with tag 0, unless a saved VidaFuncional is restored.
 * requisicaoConcluida then parses the "Lista" array and calls constroeTela to fill the rows.
 * Tapping a row's absences area sends a tag 1 request to ConsultarFaltasServidor, and that reply
 * opens AlertFaltas. constroeTela depends on the view fields bound in onCreateView, and the tag
 * field and vidaFuncional are shared between the callbacks.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Faltas;
import com.galvavan.secretariaescolardigital.secretaria.Models.Tempos;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.Models.VidaFuncional;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ConnectHandler;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertFaltas;
import com.galvavan.secretariaescolardigital.secretaria.Utils.AlertSessao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVidaTempo extends Fragment implements IConnectHandler, IcontroleSessao {

    /**
     * Set up in onCreate with this fragment as its screen; every request and progress dialog in
     * this class goes through it.
     */
    private ConnectHandler connectHandler;
    private VidaFuncional vidaFuncional;
    /**
     * Request kind passed to openConnectionGet: 0 is the service-time list and 1 is the absences
     * query. It starts at 0 and is set to 1 by a row click; nothing in this class sets it back to
     * 0.
     */
    private int tag;
    private ScrollView layoutmain;
    private LinearLayout layouttempos;
    private LinearLayout listatempos1, listatempos2, listatempos3;
    private TextView tvnome, tvcpf, tvrg, tvdi;
    private Spinner spEscolha;
    private ProgressDialog progressDialog;
    private Activity activity;
    private LinearLayout layoutnot1, layoutnot2, layoutnot3;
    /**
     * Rows added to each list so far; a nonzero count makes constroeTela clear that list before
     * adding rows again.
     */
    private int countListatempos1,countListatempos2,countListatempos3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Kept because constroeTela and the alerts need a Context and can run after this method
        // returns.
        activity = getActivity();
        try {
            connectHandler = new ConnectHandler();
            connectHandler.setTela(this, activity);
            // The server is called unless a saved list exists. After recreation the list comes from the
            // bundle written in onSaveInstanceState, and onCreateView rebuilds the screen from it.
            if(savedInstanceState == null || savedInstanceState.getSerializable("Vida") == null) {
                progressDialog = connectHandler.startProgress();
                connectHandler.openConnectionGet("/TempoServidor/TempoPesquisa", tag, null);
            }else {
                vidaFuncional = (VidaFuncional) savedInstanceState.getSerializable("Vida");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutmain = (ScrollView) inflater.inflate(R.layout.fragmentvidafuncional, null);
        layouttempos = (LinearLayout) layoutmain.findViewById(R.id.layouttempos);
        listatempos1 = (LinearLayout) layoutmain.findViewById(R.id.listatempos1);
        listatempos2 = (LinearLayout) layoutmain.findViewById(R.id.listatempos2);
        listatempos3 = (LinearLayout) layoutmain.findViewById(R.id.listatempos3);
        layoutnot1 = (LinearLayout) layoutmain.findViewById(R.id.layoutnot1);
        layoutnot2 = (LinearLayout) layoutmain.findViewById(R.id.layoutnot2);
        layoutnot3 = (LinearLayout) layoutmain.findViewById(R.id.layoutnot3);
        tvnome = (TextView) layoutmain.findViewById(R.id.tvnome);
        tvcpf = (TextView) layoutmain.findViewById(R.id.tvcpf);
        tvrg = (TextView) layoutmain.findViewById(R.id.tvrg);
        spEscolha = (Spinner) layoutmain.findViewById(R.id.spEscolha);
        setListener();
        // The list is already available only when it was restored from the bundle in onCreate;
        // otherwise the server reply builds the rows later.
        if(vidaFuncional != null) {
            constroeTela();
        }
        return layoutmain;
    }

    @Override
    public void requisicaoConcluida(JSONObject retorno, boolean error, int tag) throws JSONException {
        // Tag 0 rebuilds the whole VidaFuncional from the reply, replacing any earlier one.
        if (tag == 0) {
            vidaFuncional = new VidaFuncional();
            JSONObject jsonitem;
            // A reply without "Lista" throws JSONException out of this method, so endProgress at
            // the end is not reached.
            JSONArray jsonarraylista = retorno.getJSONArray("Lista");
            for (int i = 0; i < jsonarraylista.length(); i++) {
                jsonitem = jsonarraylista.getJSONObject(i);
                vidaFuncional.AdicionarTempos(new Tempos(
                        jsonitem.getInt("NumeroDI"),
                        jsonitem.getString("NomeEvento"),
                        jsonitem.getString("NomeCargo"),
                        jsonitem.getString("NomeUnidadeAdministrativa"),
                        jsonitem.getString("NomeCategoria"),
                        jsonitem.getString("DataInicioVigencia"),
                        jsonitem.getString("DataFimVigencia"),
                        jsonitem.getInt("QuantidadeDeDias"),
                        jsonitem.getInt("CodigoTempo"),
                        jsonitem.getInt("DiAtribuido"),
                        jsonitem.getString("Requerimento"),
                        jsonitem.getInt("CodigoCargo")
                ));
            }
            constroeTela();
            layouttempos.setVisibility(View.VISIBLE);
        } else if (tag == 1) {
            Log.i("teste", retorno.toString());
            // Used only as a holder for the parsed Faltas that AlertFaltas displays.
            Tempos tempos = new Tempos();
            JSONObject jsonitemf;
            JSONArray jsonarraylistaf = retorno.getJSONArray("Lista");
            for (int i = 0; i < jsonarraylistaf.length(); i++) {
                jsonitemf = jsonarraylistaf.getJSONObject(i);
                tempos.AdicionarFaltas(new Faltas(
                        jsonitemf.getInt("TipoFrequencia"),
                        jsonitemf.getString("DescricaoTipo"),
                        Data(jsonitemf.getString("DataInicioVigencia")),
                        Data(jsonitemf.getString("DataFimVigencia")),
                        jsonitemf.getInt("QuantidadeFaltas"),
                        jsonitemf.getString("Descricao")
                ));
            }
            new AlertFaltas(activity, tempos);
        }
        // Runs after either tag; any other tag value only closes the progress dialog.
        connectHandler.endProgress();
    }

    @Override
    public void tokenExpirado(JSONObject retorno) {
        // This fragment is passed as the IcontroleSessao whose controlarLoginPerfil methods handle
        // the outcome.
        new AlertSessao(activity, this);
    }

    public void setListener() {
        spEscolha.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 1 and 2 show the lists for CodigoTempo 1, 2 and 3 and hide the
                // other two; any other position leaves visibility unchanged.
                if (position == 0) {
                    listatempos1.setVisibility(View.VISIBLE);
                    listatempos2.setVisibility(View.GONE);
                    listatempos3.setVisibility(View.GONE);
                } else if (position == 1) {
                    listatempos1.setVisibility(View.GONE);
                    listatempos2.setVisibility(View.VISIBLE);
                    listatempos3.setVisibility(View.GONE);
                } else if (position == 2) {
                    listatempos1.setVisibility(View.GONE);
                    listatempos2.setVisibility(View.GONE);
                    listatempos3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void constroeTela() {
        // Inflater taken from the activity because this runs both from onCreateView and from the
        // network callback.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tvnome.setText(Usuario.getInstance().getName());
        tvcpf.setText(Usuario.getInstance().getCpf());
        // The RG is shown with its check digit after a hyphen.
        tvrg.setText(Usuario.getInstance().getRg() + "-" + Usuario.getInstance().getDigrg());
        if(countListatempos1 != 0) {
            listatempos1.removeAllViews();
        }
        if(countListatempos2 != 0) {
            listatempos2.removeAllViews();
        }
        if(countListatempos3 != 0) {
            listatempos3.removeAllViews();
        }
        for (int i = 0; i < vidaFuncional.getArrayTemposSize(); i++) {
            final Tempos tempos = vidaFuncional.getTempos(i);
            // Inflated without a parent; it is attached below to the list that matches its
            // CodigoTempo.
            final LinearLayout itemlista = (LinearLayout) inflater.inflate(R.layout.layouttempos, null);
            TextView tvid = (TextView) itemlista.findViewById(R.id.tvdi);
            TextView tvevento = (TextView) itemlista.findViewById(R.id.tvevento);
            TextView tvcargo = (TextView) itemlista.findViewById(R.id.tvcargo);
            TextView tvunidade = (TextView) itemlista.findViewById(R.id.tvunidade);
            TextView tvcategoria = (TextView) itemlista.findViewById(R.id.tvcategoria);
            // Final because the click listener reads the formatted start date back from this view
            // and sends it as inicioVigencia in dd/MM/yyyy form.
            final TextView tvinicio = (TextView) itemlista.findViewById(R.id.tvinicio);
            TextView tvfim = (TextView) itemlista.findViewById(R.id.tvfim);
            TextView tvdias = (TextView) itemlista.findViewById(R.id.tvdias);
            TextView tvcodigo = (TextView) itemlista.findViewById(R.id.tvcodigo);
            TextView tvatribuido = (TextView) itemlista.findViewById(R.id.tvatribuido);
            ImageView ivfaltas = (ImageView) itemlista.findViewById(R.id.ivfaltas);
            LinearLayout lafaltas = (LinearLayout) itemlista.findViewById(R.id.lafaltas);
            lafaltas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the request so the reply is parsed as absences.
                    tag = 1;
                    List<NameValuePair> parametros = new ArrayList<>();
                    parametros.add(new BasicNameValuePair("codigoCargo", String.valueOf(tempos.getCodigoCargo())));
                    parametros.add(new BasicNameValuePair("numeroCpf", String.valueOf(Usuario.getInstance().getCpf())));
                    parametros.add(new BasicNameValuePair("numeroDi", String.valueOf(tempos.getNumeroDI())));
                    parametros.add(new BasicNameValuePair("inicioVigencia", String.valueOf(tvinicio.getText().toString())));
                    connectHandler.openConnectionGet("/TempoServidor/ConsultarFaltasServidor", tag, parametros);
                    progressDialog = connectHandler.startProgress();
                }
            });
            // Converts the raw start date with Data(), which requires at least 10 characters.
            String Data = Data(tempos.getDataInicioVigencia());
            tvid.setText(String.valueOf(tempos.getNumeroDI()));
            tvevento.setText(tempos.getNomeEvento());
            tvcargo.setText(tempos.getNomeCargo());
            tvunidade.setText(tempos.getNomeUnidadeAdministrativa());
            tvcategoria.setText(tempos.getNomeCategoria());
            tvinicio.setText(Data);
            tvfim.setText(Data(tempos.getDataFimVigencia()));
            tvdias.setText(String.valueOf(tempos.getQuantidadeDeDias()));
            tvcodigo.setText(String.valueOf(tempos.getCodigoTempo()));
            tvatribuido.setText(String.valueOf(tempos.getDiAtribuido()));
            // Alternation follows the index in the whole list rather than within each sublist. If
            // items 0 and 2 have code 1 and item 1 has code 2, both rows in list 1 get selector3.
            if (i % 2 == 0) {
                itemlista.setBackgroundResource(R.drawable.list_item_selector3);
            } else {
                itemlista.setBackgroundResource(R.drawable.list_item_selector2);
            }
            // A row whose CodigoTempo is not 1, 2 or 3 is never added. The first row that reaches
            // a list hides that list's empty-state layout.
            if (tempos.getCodigoTempo() == 1) {
                listatempos1.addView(itemlista);
                layoutnot1.setVisibility(View.GONE);
                countListatempos1++;
            } else if (tempos.getCodigoTempo() == 2) {
                listatempos2.addView(itemlista);
                layoutnot2.setVisibility(View.GONE);
                countListatempos2++;
            } else if (tempos.getCodigoTempo() == 3) {
                listatempos3.addView(itemlista);
                layoutnot3.setVisibility(View.GONE);
                countListatempos3++;
            }
        }
    }

    @Override
    public void controlarLoginPerfilIgual() throws JSONException {
        // Repeats the list query with a literal 0, so the reply is handled as the service-time
        // list whatever the tag field holds.
        connectHandler.openConnectionGet("/TempoServidor/TempoPesquisa", 0, null);
    }

    @Override
    public void controlarLoginPerfilDiferente() throws JSONException {
        // Closes the dialog stored from the most recent startProgress call before showing the
        // different-profile alert.
        progressDialog.dismiss();
        AlertSessao.carregarPerfilDiferente(activity);
    }

    /**
     * Takes the first 10 characters as year, month and day, so "2015-03-07" becomes "07/03/2015".
     * A shorter string throws StringIndexOutOfBoundsException.
     */
    public String Data(String Data) {
        String ano, mes, dia;
        ano = Data.substring(0, 4);
        mes = Data.substring(5, 7);
        dia = Data.substring(8, 10);
        Data = dia + "/" + mes + "/" + ano;
        return Data;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is saved only while the fragment tagged "FragVidaTempo" is visible; otherwise
        // onCreate finds no "Vida" and queries the server again.
        if(getFragmentManager().findFragmentByTag("FragVidaTempo").isVisible()) {
            outState.putSerializable("Vida", vidaFuncional);
        }
    }
}
