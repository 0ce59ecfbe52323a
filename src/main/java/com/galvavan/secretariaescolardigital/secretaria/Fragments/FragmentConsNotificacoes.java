/*
 * Shows the notifications for a chosen school year as rows, each with a read toggle, sender,
 * subject, date and read date, and opens a detail dialog when a row is tapped. onCreateView fills
 * the year spinner from Usuario, takes the list from arguments or saved state, and builds the rows
 * through carregaListaNotificacoes. Picking another year starts ThreadConsNotificacoes with this
 * fragment, and the public atualizaLista clears the rows and rebuilds them from a new list.
 * Toggling or opening a row starts ThreadStatusNotificacao to report the read state, and the
 * dialog's delete button starts ThreadDelNotificacoes after a confirmation. The fields alert and
 * alert2 hold the latest dialogs so that their buttons can close them.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvavan.secretariaescolardigital.secretaria.Models.Notificacao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadConsNotificacoes;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadDelNotificacoes;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadStatusNotificacao;
import com.galvavan.secretariaescolardigital.secretaria.Utils.TipoDevice;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentConsNotificacoes extends Fragment {

    private LinearLayout layoutlista;
    private Activity activity;
    /**
     * alert holds the detail dialog of the most recently tapped row, and alert2 holds the delete
     * confirmation opened from it; the button handlers read these fields when clicked, not when
     * built.
     */
    private AlertDialog alert, alert2;
    /**
     * Alternates row backgrounds and is never reset, so a rebuild continues the pattern: three
     * rows get selector3, selector2, selector3 and leave it true, so the next list starts with
     * selector2.
     */
    private boolean corlista = false;
    /**
     * Set only in onCreateView and written out by onSaveInstanceState; atualizaLista draws new
     * lists without storing them here.
     */
    private ArrayList<Notificacao> arraynotificacao;
    private Spinner sp_valor;
    ArrayAdapter<String> dataAdapter;
    ArrayList<String> stringList;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();

        ActionBar actionBar = activity.getActionBar();
        if(actionBar != null){
            actionBar.setTitle("Notificações");
        }

        // Index of the spinner entry equal to the "ano" argument; it stays 0 when no year matches,
        // and the last match wins if a year repeats, e.g. years "2019","2020" with ano "2020" give
        // 1.
        int aux = 0;
        stringList = new ArrayList<String>();

        // On first creation the list comes from the "Dados" argument. After recreation it comes
        // from saved state, which onSaveInstanceState writes only while the tagged fragment is
        // visible; when the key is absent it falls back to the "Dados" argument.
        if(savedInstanceState == null){

            arraynotificacao = (ArrayList<Notificacao>) getArguments().getSerializable("Dados");
        }else{
            arraynotificacao = (ArrayList<Notificacao>) savedInstanceState.getSerializable("arrayNotificacao");
            if(arraynotificacao == null){
                arraynotificacao = (ArrayList<Notificacao>) getArguments().getSerializable("Dados");
            }

        }
        // Must be present, since equals is called on it in the loop and a null would throw
        // NullPointerException.
        String ano = getArguments().getString("ano");

         for(int i = 0; i < Usuario.getInstance().getAnoLetivoSize();i++){

             stringList.add(Usuario.getInstance().getAnoLetivo(i));

             if(ano.equals(Usuario.getInstance().getAnoLetivo(i))){
                 aux = i;

             }
         }

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragmentconsnotificacao, null);

        sp_valor = (Spinner) layout.findViewById(R.id.spdata);

        dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, stringList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_valor.setAdapter(dataAdapter);
        // The initial year is selected without animation and before the listener below is
        // registered.
        sp_valor.setSelection(aux,false);

        sp_valor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Queries the selected year's notifications off the UI thread, passing this
                // fragment along with the year text.
                ThreadConsNotificacoes threadConsNotificacoes = new ThreadConsNotificacoes(activity,sp_valor.getItemAtPosition(position).toString(),FragmentConsNotificacoes.this);
                threadConsNotificacoes.start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        layoutlista = (LinearLayout) layout.findViewById(R.id.layoutlista);
        carregaListaNotificacoes(arraynotificacao);

        return layout;
    }

    /**
     * Both branches clear first, because carregaListaNotificacoes only appends and would otherwise
     * stack the new rows under the old ones; an empty list just leaves the area blank, and a null
     * list throws on size().
     */
    public void atualizaLista(ArrayList<Notificacao> notificacaoArrayList){
        if(notificacaoArrayList.size() > 0) {
            removeListaNotificacoes();
            carregaListaNotificacoes(notificacaoArrayList);
        }else {
            removeListaNotificacoes();

        }

    }

    /**
     * Appends one row plus a separator per notification to layoutlista without clearing it, so
     * callers must start from an empty layout; the listeners capture the list, the index and the
     * notification so each row updates its own entry.
     */
    private void carregaListaNotificacoes(final ArrayList<Notificacao> notificacaoArrayList){

        for (int i = 0;i < notificacaoArrayList.size();i++) {

            final Notificacao n = notificacaoArrayList.get(i);
            LinearLayout layoutnot = new LinearLayout(activity);
            layoutnot.setOrientation(LinearLayout.HORIZONTAL);

            if (corlista) {
                layoutnot.setBackgroundResource(R.drawable.list_item_selector2);
                corlista = false;
            } else {
                layoutnot.setBackgroundResource(R.drawable.list_item_selector3);
                corlista = true;
            }

            // One params object is shared by the toggle container and all four text cells; with
            // equal weight 1 the five cells split the row width evenly.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            final LinearLayout layouttg = new LinearLayout(activity);
            layouttg.setOrientation(LinearLayout.HORIZONTAL);
            layouttg.setLayoutParams(params);
            layouttg.setGravity(Gravity.CENTER);
            final int finalI = i;
            // Checked state means the notification is still unread
            final ToggleButton tglido = new ToggleButton(activity);
            tglido.setGravity(Gravity.CENTER);
            tglido.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.widhtswaula),(int)getResources().getDimension(R.dimen.heightswaula)));
            tglido.setBackgroundResource(R.drawable.switchpresencafalta);
            tglido.setText("");
            tglido.setTextOff("");
            tglido.setTextOn("");
            // Set before the change listener is attached, so drawing the initial state sends
            // nothing to the server.
            tglido.setChecked(!notificacaoArrayList.get(finalI).isLido());

            final TextView txvisualizacao = new TextView(activity);
            txvisualizacao.setTextSize(15);
            txvisualizacao.setLayoutParams(params);
            txvisualizacao.setPadding(10, 10, 10, 10);
            txvisualizacao.setEllipsize(TextUtils.TruncateAt.END);
            txvisualizacao.setSingleLine();
            txvisualizacao.setGravity(Gravity.CENTER);
            // Keeps the model, the server and the read-date cell in step: unchecking marks the
            // entry read and shows today's date, checking marks it unread and shows "-".
            tglido.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    notificacaoArrayList.get(finalI).setLido(!isChecked);

                    ThreadStatusNotificacao threadStatusNotificacao = new ThreadStatusNotificacao(activity,n.getId(),!isChecked);
                    threadStatusNotificacao.start();

                    if(!isChecked){
                        txvisualizacao.setText(getData());
                    }else{
                        txvisualizacao.setText("-");
                    }

                }
            });
            layouttg.addView(tglido);
            layoutnot.addView(layouttg);

            TextView txremetente = new TextView(activity);
            txremetente.setText(n.getRemetente());
            txremetente.setTextSize(15);
            txremetente.setLayoutParams(params);
            txremetente.setPadding(10, 10, 10, 10);
            txremetente.setEllipsize(TextUtils.TruncateAt.END);
            txremetente.setSingleLine();
            txremetente.setGravity(Gravity.CENTER);
            layoutnot.addView(txremetente);

            TextView txassunto = new TextView(activity);
            txassunto.setText(n.getAssunto());
            txassunto.setTextSize(15);
            txassunto.setLayoutParams(params);
            txassunto.setPadding(10, 10, 10, 10);
            txassunto.setEllipsize(TextUtils.TruncateAt.END);
            txassunto.setSingleLine();
            txassunto.setGravity(Gravity.CENTER);
            layoutnot.addView(txassunto);

            TextView txdata = new TextView(activity);
            txdata.setText(n.getData());
            txdata.setTextSize(15);
            txdata.setLayoutParams(params);
            txdata.setPadding(10, 10, 10, 10);
            txdata.setEllipsize(TextUtils.TruncateAt.END);
            txdata.setSingleLine();
            txdata.setGravity(Gravity.CENTER);
            layoutnot.addView(txdata);


            layoutnot.addView(txvisualizacao);

            // The read column first shows the stored read date, and later changes replace it with
            // today's date from getData.
            if(n.isLido()){
                txvisualizacao.setText(n.getDataLeitura());
            }else{
                txvisualizacao.setText("-");
            }

            // The separator has no children, so its height is just the 1 px top padding showing
            // the light gray background.
            LinearLayout layoutsep = new LinearLayout(activity);
            layoutsep.setOrientation(LinearLayout.HORIZONTAL);
            layoutsep.setBackgroundColor(activity.getResources().getColor(R.color.cinza_claro_color));
            layoutsep.setPadding(0, 1, 0, 0);


            // Tapping a row marks it read and opens the detail dialog; if the toggle was checked,
            // setChecked(false) also fires its listener, which updates the model and starts a
            // second status thread, while an already read row only gets the thread started here.
            layoutnot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ThreadStatusNotificacao threadStatusNotificacao = new ThreadStatusNotificacao(activity, n.getId(), true);
                    threadStatusNotificacao.start();
                    tglido.setChecked(false);
                    // Overwrites the cell with today's date even when the row was already read.
                    txvisualizacao.setText(getData());

                    LinearLayout layout = new LinearLayout(activity);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    layout.setBackgroundColor(Color.parseColor("#ffffff"));

                    // Converts dp to pixels for the current screen density, e.g. 20 dp at density
                    // 2.0 gives 40 px.
                    int paddinlayouttopomain = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
                    LinearLayout layouttopomain = new LinearLayout(activity);
                    layouttopomain.setOrientation(LinearLayout.HORIZONTAL);
                    layouttopomain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    layouttopomain.setPadding(paddinlayouttopomain, paddinlayouttopomain, paddinlayouttopomain, paddinlayouttopomain);
                    layouttopomain.setBackgroundColor(Color.parseColor("#f0f0f0"));

                    // Header height is 50 dp on tablets and 35 dp on phones; both header halves
                    // use it.
                    int heightlayouttitletopo;
                    if (TipoDevice.isTablet(activity)) {
                        heightlayouttitletopo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
                    } else {
                        heightlayouttitletopo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
                    }
                    LinearLayout layouttitletopo = new LinearLayout(activity);
                    layouttitletopo.setOrientation(LinearLayout.HORIZONTAL);
                    layouttitletopo.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                    TextView txtitle = new TextView(activity);

                    if (TipoDevice.isTablet(activity)) {
                        txtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                    } else {
                        txtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    }

                    txtitle.setSingleLine(true);
                    txtitle.setEllipsize(TextUtils.TruncateAt.END);
                    txtitle.setTextColor(Color.parseColor("#000000"));
                    txtitle.setText("Notificação");


                    layouttitletopo.addView(txtitle);

                    LinearLayout layoutbuttonstopo = new LinearLayout(activity);
                    layoutbuttonstopo.setOrientation(LinearLayout.HORIZONTAL);
                    layoutbuttonstopo.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

                    final Button btexcluir = new Button(activity);
                    btexcluir.setText("Excluir");
                    btexcluir.setTextColor(Color.parseColor("#ffffff"));
                    btexcluir.setBackgroundColor(Color.parseColor("#ff2e2e"));

                    // On phones the delete button is shrunk to 40 by 7 dp with 12 sp text, and the
                    // title side takes weight 1.1 against 1.0 for the buttons; tablets keep the
                    // default button and weight the buttons side 1.3 against 1.0.
                    if (!TipoDevice.isTablet(activity)) {
                        int widthbtresumo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
                        int heightbtresumo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, activity.getResources().getDisplayMetrics());
                        btexcluir.setWidth(widthbtresumo);
                        btexcluir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        btexcluir.setHeight(heightbtresumo);
                        layouttitletopo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightlayouttitletopo, 1.1f));
                        layoutbuttonstopo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightlayouttitletopo, 1.0f));

                    } else {
                        layouttitletopo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightlayouttitletopo, 1.0f));
                        layoutbuttonstopo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightlayouttitletopo, 1.3f));

                    }

                    // Asks for confirmation in a second dialog; "Sim" starts the delete request
                    // and closes the detail dialog, "Não" only closes the confirmation, and this
                    // code leaves the row in the list.
                    btexcluir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder alertbilder2 = new AlertDialog.Builder(v.getContext());
                            alertbilder2.setTitle("Atenção!");
                            alertbilder2.setMessage("Deseja realmente excluir a notificação?");

                            alertbilder2.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ThreadDelNotificacoes threadDelNotificacoes = new ThreadDelNotificacoes(activity,n.getId());
                                    threadDelNotificacoes.start();
                                    // Refers to the alert field at click time, which is the detail
                                    // dialog opened last.
                                    alert.cancel();

                                }
                            });

                            alertbilder2.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alert2 = alertbilder2.create();
                            alert2.show();
                        }
                    });

                    // Only the left padding is set, 15 dp, to space "Fechar" from the delete
                    // button.
                    int paddinglefttxfechar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());
                    final TextView txfechar = new TextView(activity);
                    txfechar.setSingleLine(true);
                    txfechar.setEllipsize(TextUtils.TruncateAt.END);
                    txfechar.setText("Fechar");
                    if (TipoDevice.isTablet(activity)) {
                        txfechar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    } else {
                        txfechar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    }

                    txfechar.setTextColor(Color.parseColor("#017eba"));
                    txfechar.setPadding(paddinglefttxfechar, 0, 0, 0);
                    txfechar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.cancel();
                        }
                    });

                    layoutbuttonstopo.addView(btexcluir);
                    layoutbuttonstopo.addView(txfechar);

                    layouttopomain.addView(layouttitletopo);
                    layouttopomain.addView(layoutbuttonstopo);


                    layout.addView(layouttopomain);


                    // The body shows bold labels, each followed by its value: sender, subject,
                    // then the full description.
                    LinearLayout layoutcorpo = new LinearLayout(activity);
                    layoutcorpo.setOrientation(LinearLayout.VERTICAL);
                    layoutcorpo.setPadding(30, 30, 30, 30);

                    TextView txremetente = new TextView(activity);
                    txremetente.setText("Remetente:");
                    txremetente.setPadding(0, 0, 0, 15);
                    txremetente.setTypeface(null, Typeface.BOLD);
                    layoutcorpo.addView(txremetente);

                    TextView txreme = new TextView(activity);
                    txreme.setText(n.getRemetente());
                    txreme.setPadding(0, 0, 0, 20);
                    txreme.setTextSize(15);
                    layoutcorpo.addView(txreme);


                    TextView txassunto = new TextView(activity);
                    txassunto.setText("Assunto:");
                    txassunto.setPadding(0, 0, 0, 15);
                    txassunto.setTypeface(null, Typeface.BOLD);
                    layoutcorpo.addView(txassunto);

                    TextView txass = new TextView(activity);
                    txass.setText(n.getAssunto());
                    txass.setPadding(0, 0, 0, 20);
                    txass.setTextSize(15);
                    layoutcorpo.addView(txass);

                    TextView txnotificacao = new TextView(activity);
                    txnotificacao.setText("Notificação:");
                    txnotificacao.setPadding(0, 0, 0, 15);
                    txnotificacao.setTypeface(null, Typeface.BOLD);
                    layoutcorpo.addView(txnotificacao);

                    TextView txnot = new TextView(activity);
                    txnot.setText(n.getDescricao());
                    txnot.setPadding(0, 0, 0, 20);
                    txnot.setTextSize(15);

                    layoutcorpo.addView(txnot);

                    layout.addView(layoutcorpo);

                    // The dialog has no builder buttons, so "Excluir" and "Fechar" in the custom
                    // header are its only controls.
                    AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
                    alertbuilder.setView(layout);
                    alert = alertbuilder.create();
                    alert.show();
                }
            });

            layoutlista.addView(layoutnot);
            layoutlista.addView(layoutsep);
        }
    }

    /**
     * Removes rows and separators alike, since both are direct children of layoutlista.
     */
    private void removeListaNotificacoes(){
        layoutlista.removeAllViews();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        // Requires a fragment registered under this tag, since findFragmentByTag returns null when
        // none exists; when it is not visible nothing is saved and onCreateView falls back to the
        // "Dados" argument.
        if (getFragmentManager().findFragmentByTag("FragConsultaNotificacoes").isVisible()) {
            savedInstanceState.putSerializable("arrayNotificacao", arraynotificacao);
        }
    }


    /**
     * Builds today's date from the device calendar as day/month/year with two-digit day and month;
     * Calendar.MONTH is zero-based, so day 5 with MONTH 2 gives "05/03/" followed by the
     * four-digit year.
     */
    public String getData(){
        Calendar c = Calendar.getInstance();

        String dia = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        if(dia.length() == 1){
            dia = "0"+dia;
        }
        String mes = String.valueOf((c.get(Calendar.MONTH)+1));
        if(mes.length() == 1){
            mes = "0"+mes;
        }
        String ano = String.valueOf(c.get(Calendar.YEAR));

        return dia+"/"+mes+"/"+ano;
    }

}
