/*
 * Shows a profile-picker dialog as soon as it is constructed, with one touchable row for each
 * profile of the Usuario singleton. The constructor stores the activity and the Isessao callback
 * and then calls constroeAlertSelectPerfil. That method builds the rows through
 * getLayoutItemPerfil, creates the dialog and shows it. The dialog lives in an instance field, so
 * rows cancel only their own object's dialog. Releasing a row starts a ThreadValidarPerfil for
 * that profile and passes it the stored Isessao.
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

import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Isessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Perfil;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadValidarPerfil;

public class AlertPerfilSessao {
    private Activity activity;
    private Isessao isessao;
    private AlertDialog.Builder alertbuilder;
    private LinearLayout layoutmain;
    private AlertDialog alertperfil;

    /**
     * The dialog is built and shown before the constructor returns, so create this object only
     * when the activity can display a window.
     */
    public AlertPerfilSessao(Activity activity, Isessao isessao) {
        this.activity = activity;
        this.isessao = isessao;
        constroeAlertSelectPerfil();
    }
    /**
     * Public and rebuilds from scratch: calling it again replaces the builder, layout and dialog
     * fields and shows another dialog, and rows then cancel whichever dialog the field holds.
     */
    public void constroeAlertSelectPerfil(){
        alertbuilder = new AlertDialog.Builder(activity);
        alertbuilder.setTitle("Selecione um Perfil");
        layoutmain = new LinearLayout(activity);
        layoutmain.setOrientation(LinearLayout.VERTICAL);
        layoutmain.setClickable(true);
        int i = 0;
        while(i < Usuario.getInstance().getArrayPerfilSize()){
            LinearLayout layoutitem = getLayoutItemPerfil(activity, Usuario.getInstance().getPerfilItem(i));
            // Tags the row with its Perfil so code holding the view can recover the profile; the
            // touch listener uses the captured parameter instead.
            layoutitem.setTag(Usuario.getInstance().getPerfilItem(i));
            layoutmain.addView(layoutitem);
            ++i;
        }
        alertbuilder.setView(layoutmain);
        alertperfil = alertbuilder.create();
        alertperfil.show();
    }
    public LinearLayout getLayoutItemPerfil(final Activity activity, final Perfil perfil){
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
                // Light gray on ACTION_DOWN as press feedback; the bordered background comes back
                // on move, release or cancel.
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    break;
                    case MotionEvent.ACTION_MOVE:
                        view.setBackgroundResource(R.drawable.borderconfig);
                    break;
                    case MotionEvent.ACTION_UP:
                        // The touched profile goes straight to the thread along with the session
                        // callback; the singleton's current profile is not changed here.
                        alertperfil.cancel();
                        ThreadValidarPerfil t = new ThreadValidarPerfil(activity, perfil , isessao, null);
                        t.start();
                        view.setBackgroundResource(R.drawable.borderconfig);
                    break;
                    case MotionEvent.ACTION_CANCEL:
                        view.setBackgroundResource(R.drawable.borderconfig);
                    break;
                }
                // Consumes every event so the row still receives MOVE, UP and CANCEL after DOWN.
                return true;
            }
        });
        return layoutmain;
    }
}
