/*
 * Builds a new list for a period spinner, with a placeholder entry at id 0 followed by the four
 * bimesters at ids 1 to 4, so each entry's id equals its list position.
 */
package com.galvavan.secretariaescolardigital.secretaria.Utils;

import com.galvavan.secretariaescolardigital.secretaria.Models.Periodo;

import java.util.ArrayList;

public class Periodos {

    public static ArrayList<Periodo> getArrayperiodoSemFechamentoSpinner(){
        ArrayList<Periodo> arrayperiodo = new ArrayList<Periodo>();
        arrayperiodo.add(new Periodo(0,"Periodo"));
        arrayperiodo.add(new Periodo(1,"Primeiro Bimestre"));
        arrayperiodo.add(new Periodo(2,"Segundo Bimestre"));
        arrayperiodo.add(new Periodo(3,"Terceiro Bimestre"));
        arrayperiodo.add(new Periodo(4,"Quarto Bimestre"));
        return arrayperiodo;
    }

}
