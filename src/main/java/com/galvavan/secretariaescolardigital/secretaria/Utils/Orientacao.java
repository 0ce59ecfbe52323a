/*
 * Fixes an activity's screen orientation to the way the device is currently held, hands rotation
 * back to the sensor, and reports the current orientation as a requested-orientation constant. All
 * three methods are static, keep no state, and read the default display and the resources
 * configuration of the given activity.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class Orientacao {

    public static void lockOrientacao(Activity activity){
        Display display =  ((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay();
        int rotacao = display.getRotation();

        // The configuration only says portrait or landscape, and the display rotation says which
        // way up, so together they pick normal or reverse; for example, landscape at ROTATION_270
        // locks REVERSE_LANDSCAPE.
        int orientacao = activity.getResources().getConfiguration().orientation;
        // Any configuration value other than portrait or landscape leaves 0, which the platform
        // defines as SCREEN_ORIENTATION_LANDSCAPE.
        int orientacaoActivity = 0;
        switch (orientacao){
            case Configuration.ORIENTATION_PORTRAIT:
                if (rotacao == Surface.ROTATION_0 || rotacao == Surface.ROTATION_270)
                    orientacaoActivity = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                else
                    orientacaoActivity = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotacao == Surface.ROTATION_0 || rotacao == Surface.ROTATION_90)
                    orientacaoActivity = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                else
                    orientacaoActivity = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }
        activity.setRequestedOrientation(orientacaoActivity);
    }

    /**
     * SENSOR lets the device sensor pick any of the four orientations, which undoes
     * lockOrientacao.
     */
    public static void unlockOrientacao(Activity activity){
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static int getOrientacao(Activity activity){
        Display display =  ((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE)).getDefaultDisplay();
        display.getRotation();
        int orientacao = 0;
        switch (activity.getResources().getConfiguration().orientation){
            case Configuration.ORIENTATION_PORTRAIT:
                orientacao = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // Landscape is reported as SENSOR_LANDSCAPE, so either landscape direction is
                // allowed, while portrait is reported as the upright one only.
                orientacao = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
        }
        return orientacao;
    }

}
