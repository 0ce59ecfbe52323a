/*
 * Builds a profile-picker dialog with one touchable row for each profile held by the Usuario
 * singleton. getAlertSelectPerfil creates the rows through getLayoutItemPerfil. It stores the
 * dialog in a static field that each row's listener cancels, and returns the dialog unshown, so
 * the caller must show it. Releasing a row records that profile as the current one and starts a
 * ThreadValidarPerfil for it.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.secretariaescolardigital.secretaria.Models.Perfil;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadValidarPerfil;

public class AlertPerfil {
    /**
     * Static, so every AlertPerfil instance shares it; each call to getAlertSelectPerfil
     * overwrites it, and a row cancels whatever dialog it holds at touch time.
     */
    private static AlertDialog alert;
    private Perfil perfilselect;

    public AlertDialog getAlertSelectPerfil(Activity activity){
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
        alertbuilder.setTitle("Selecione um Perfil");
        LinearLayout layoutmain = new LinearLayout(activity);
        layoutmain.setOrientation(LinearLayout.VERTICAL);
        int i = 0;
        // With zero profiles the dialog has only its title and an empty layout.
        while(i < Usuario.getInstance().getArrayPerfilSize()){
            LinearLayout layoutitem = getLayoutItemPerfil(activity, Usuario.getInstance().getPerfilItem(i));
            layoutmain.addView(layoutitem);
            ++i;
        }
        alertbuilder.setView(layoutmain);
        // Assigned here, before any row can be touched, because ACTION_UP cancels through this
        // field.
        alert = alertbuilder.create();
        alert.getWindow().setLayout(300,300);
        return alert;
    }
    public LinearLayout getLayoutItemPerfil(Activity activity, final Perfil perfil){
        LinearLayout layoutmain = new LinearLayout(activity);
        layoutmain.setOrientation(LinearLayout.HORIZONTAL);
        layoutmain.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutmain.setBackgroundColor(Color.parseColor("#ffffff"));
        // Replaces the white color set on the line above as the row's background.
        layoutmain.setBackgroundResource(R.drawable.borderconfig);
        TextView txperfil = new TextView(activity);
        txperfil.setTextSize(20);
        txperfil.setSingleLine(true);
        txperfil.setEllipsize(TextUtils.TruncateAt.END);
        txperfil.setPadding(20,20,20,20);
        txperfil.setText(perfil.getNome());
        txperfil.setTextColor(Color.parseColor("#1E90FF"));
        layoutmain.addView(txperfil);
        layoutmain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Press feedback: light gray on ACTION_DOWN, and the bordered background restored
                // on move, release or cancel.
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    break;
                    case MotionEvent.ACTION_MOVE:
                        view.setBackgroundResource(R.drawable.borderconfig);
                    break;
                    case MotionEvent.ACTION_UP:
                        alert.cancel();
                        // The chosen profile is stored on the singleton first and then read back
                        // for the thread, so the thread validates the profile that was touched.
                        Usuario.getInstance().setPerfilatual(perfil);
                        ThreadValidarPerfil t = new ThreadValidarPerfil(activity, Usuario.getInstance().getPerfilatual(), null, null);
                        t.start();
                        view.setBackgroundResource(R.drawable.borderconfig);
                    break;
                    case MotionEvent.ACTION_CANCEL:
                        view.setBackgroundResource(R.drawable.borderconfig);
                    break;
                }
                // Returning true consumes every event, so the row keeps receiving MOVE, UP and
                // CANCEL after DOWN.
                return true;
            }
        });
        return layoutmain;
    }


}
