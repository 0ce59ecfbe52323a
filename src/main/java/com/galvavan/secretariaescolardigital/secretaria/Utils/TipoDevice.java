package com.galvavan.secretariaescolardigital.secretaria.Utils;

import android.content.Context;
import android.content.res.Configuration;

public class TipoDevice {

    /**
     * A large or xlarge screen counts as a tablet; small and normal screens are phones.
     */
    public static boolean isTablet(Context context){
        // The mask keeps only the size bits of screenLayout. The size constants grow from small to
        // xlarge, so >= LARGE also takes in xlarge, while an undefined size counts as a phone.
        int tamanhoTela = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return tamanhoTela >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
