/*
 * Callback that receives a date as three ints, passed in the order diaSemana, mes, ano.
 */
package com.galvavan.secretariaescolardigital.secretaria.Interfaces;

public interface Idata {
    void setData(int diaSemana, int mes, int ano);
}
