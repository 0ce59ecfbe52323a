/*
 * Shows a "session expired" dialog as soon as the object is built, so the user can type
 * credentials again. The button writes the typed user and password into the Usuario singleton. It
 * then starts a ThreadSessao with this object as its Isessao callback, and controlarPerfil later
 * receives the resulting Perfil. controlarPerfil compares the typed user with the one saved at
 * click time, and the new profile's comportamento with the current one. It then closes the dialog
 * and tells the IcontroleSessao which login path to take. carregarPerfilDiferente is a static
 * helper that clears the fragment back stack and restarts at ActivityHome.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvavan.secretariaescolardigital.secretaria.ActivityHome;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.IcontroleSessao;
import com.galvavan.secretariaescolardigital.secretaria.Interfaces.Isessao;
import com.galvavan.secretariaescolardigital.secretaria.Models.Perfil;
import com.galvavan.secretariaescolardigital.secretaria.Models.Usuario;
import com.galvavan.secretariaescolardigital.secretaria.R;
import com.galvavan.secretariaescolardigital.secretaria.Servidor.ThreadSessao;

import org.json.JSONException;

/**
 *
 * Classe que gerencia o controle do alerta de sessão caso o usuário tenha deslogado.
 */

public class AlertSessao implements Isessao
{
    //controle de seção
    private IcontroleSessao icontrolesessao;


    /**
     * Kept so that controlarPerfil can close the dialog once the profile comes back.
     */
    private AlertDialog alert;
    private View view;
    private Activity activity;
    /**
     * User name the singleton held just before the button overwrote it; controlarPerfil reads it
     * to tell a re-login of the same user from a switch to another user.
     */
    private String usuarioAntigo;

    /**
     * The dialog is built and shown inside the constructor, so it is on screen as soon as the
     * object exists.
     */
    public AlertSessao(final Activity activity, IcontroleSessao icontrolesessao)
    {
        this.activity = activity;
        this.icontrolesessao = icontrolesessao;
        constroeAlertaSessao();
    }

    public void constroeAlertaSessao()
    {
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(activity);
        alertbuilder.setTitle("Sessão Expirada!");
        LinearLayout.LayoutParams paramslayoutmain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramslayoutmain.setMargins(20, 20, 20, 20);
        // Inflated with no parent; the copy in the view field keeps the dialog's content reachable
        // after this method returns.
        View view = activity.getLayoutInflater().inflate(R.layout.layoutsessao, null);
        this.view = view;
        alertbuilder.setView(view);

        final EditText editusuario = (EditText) view.findViewById(R.id.editusuario);
        final EditText editsenha = (EditText) view.findViewById(R.id.editsenha);
        final Button buttonsessao = (Button) view.findViewById(R.id.btsessao);
        // Pre-fills the user field with the current user, so by default a re-login keeps the same
        // user.
        editusuario.setText(Usuario.getInstance().getUser());
        buttonsessao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Must be read before setUser below replaces it; otherwise controlarPerfil would
                // always find the old and new user equal.
                usuarioAntigo = Usuario.getInstance().getUser();
                Usuario.getInstance().setUser(editusuario.getText().toString());
                Usuario.getInstance().setSenha(editsenha.getText().toString());
                // Passing this lets the thread call controlarPerfil back with the profile it
                // obtains.
                ThreadSessao threadSessao = new ThreadSessao(activity, AlertSessao.this);
                threadSessao.start();
            }
        });

        alert = alertbuilder.create();
        alert.show();

    }

    /*
        Método executado para definir qual será o tratamento dado caso o perfil anterior seja o mesmo.
     */
    @Override
    public void controlarPerfil(final Perfil perfil) throws JSONException
    {
        //thread que aplica o perfil retornado e aciona o controle de sessão
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                /**
                 * Irá carregar caso o usuário digitado seja o mesmo.
                 */
               if(usuarioAntigo.equals(Usuario.getInstance().getUser()))
               {
                   // Compares against the profile still stored in the singleton, so this test must
                   // run before setPerfilatual replaces it; same user and same comportamento lead
                   // to controlarLoginPerfilIgual.
                   if (perfil.getComportamento() == Usuario.getInstance().getPerfilatual().getComportamento())
                   {
                       Usuario.getInstance().setPerfilatual(perfil);
                       alert.cancel();
                       try
                       {
                           // A JSONException from the callback is only printed; the dialog is
                           // already cancelled and the profile stored by then.
                           icontrolesessao.controlarLoginPerfilIgual();
                       } catch (JSONException e)
                       {
                           e.printStackTrace();
                       }

                   } else
                   {
                       // Same effect as the branch above, in a different order: the dialog is
                       // closed and the new profile stored before the callback runs.
                       alert.cancel();
                       Usuario.getInstance().setPerfilatual(perfil);
                       try
                       {
                           icontrolesessao.controlarLoginPerfilDiferente();
                       } catch (JSONException e)
                       {
                           e.printStackTrace();
                       }

                   }
               }
               else /**Caso o usuário seja diferente, ele carrega o perfil digitado */
               {
                   // A different user always counts as a profile change, whatever its
                   // comportamento.
                   alert.cancel();
                   Usuario.getInstance().setPerfilatual(perfil);
                   try
                   {
                       icontrolesessao.controlarLoginPerfilDiferente();
                   } catch (JSONException e)
                   {
                       e.printStackTrace();
                   }
               }
            }
        });
        // The checks and callbacks run on this new thread, not on the thread that called
        // controlarPerfil.
        thread.start();

    }

    /**
     * Método que torna um static e que será executado após a verificação do perfil.
     * @param activity - Activity que vai acionar o método.
     */

    public static void carregarPerfilDiferente(Activity activity)
    {
        // Requests one pop for each back stack entry counted, then finishes the given activity and
        // starts ActivityHome from it.
        FragmentManager fm = activity.getFragmentManager();
        //Limpando toda a fragmentManager
        for (int i = 0; i < fm.getBackStackEntryCount(); i++)
        {
            fm.popBackStack();
        }
        activity.finish();
        Intent intent = new Intent(activity, ActivityHome.class);
        activity.startActivity(intent);
    }
}
