/*
 * Shows one Notificacao's date, sender, subject and description in a titled, scrollable
 * AlertDialog with a Fechar button. The constructor only stores the activity and the notification.
 * Nothing appears until constroeDetalhe is called, which builds the views, creates the dialog into
 * the alert field and shows it.
 */
package com.galvavan.secretariaescolardigital.secretaria.SubTelas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Notificacao;

public class DetalheNotificacoes {

    private Activity activity;
    private Notificacao notificacao;
    private AlertDialog alert;

    public DetalheNotificacoes(Activity activity, Notificacao notificacao) {
        this.activity = activity;
        this.notificacao = notificacao;
    }

    public void constroeDetalhe(){
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
        alertbuilder.setTitle("Detalhes da Notificação");
        int padlayoutmain = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        LinearLayout layoutmain = new LinearLayout(activity);
        layoutmain.setOrientation(LinearLayout.VERTICAL);
        layoutmain.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutmain.setBackgroundColor(Color.parseColor("#ffffff"));
        layoutmain.setPadding(padlayoutmain, padlayoutmain, padlayoutmain, padlayoutmain);

        //Texview data
        String dataformat = "<b>Data: </b> <br>" +notificacao.getData();
        // Each field is a bold label, a line break and the notification's value, rendered through
        // Html.fromHtml, so markup inside the value is interpreted as HTML too.
        TextView txdata = new TextView(activity);
        txdata.setText(dataformat);
        // The fromHtml call replaces the plain string set just above, so the label appears bold
        // rather than as literal tags. In each of the four fields, the text that remains is the
        // fromHtml one.
        txdata.setText(Html.fromHtml(dataformat));
        // setPadding takes raw pixels, so this 40 is not scaled by density, unlike the 10dp of
        // padlayoutmain.
        txdata.setPadding(0, 0, 0, 40);


        //Texview Remetente
        String remetenteformat = "<b>Remetente: </b> <br>"+notificacao.getRemetente();
        TextView txremetente = new TextView(activity);
        txremetente.setText(dataformat);
        txremetente.setText(Html.fromHtml(remetenteformat));
        txremetente.setPadding(0,0,0,40);

        //TexView Assunto
        String assuntoformat = "<b>Assunto: </b> <br>"+notificacao.getAssunto();
        TextView txassunto = new TextView(activity);
        txassunto.setText(dataformat);
        txassunto.setText(Html.fromHtml(assuntoformat));
        txassunto.setPadding(0,0,0,40);

        //Texview Descricao
        String descricaoformat = "<b>Descrição: </b> <br>"+notificacao.getDescricao();
        TextView txdescricao = new TextView(activity);
        txdescricao.setText(dataformat);
        txdescricao.setText(Html.fromHtml(descricaoformat));

        layoutmain.addView(txdata);
        layoutmain.addView(txremetente);
        layoutmain.addView(txassunto);
        layoutmain.addView(txdescricao);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(layoutmain);
        // The ScrollView lets a long description scroll inside the dialog instead of growing past
        // the screen.
        alertbuilder.setView(scroll);
        alertbuilder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // alert is assigned by create() before show(), so it is set by the time this
                // button can be pressed.
                alert.cancel();
            }
        });
        alert = alertbuilder.create();
        alert.show();
    }
}
