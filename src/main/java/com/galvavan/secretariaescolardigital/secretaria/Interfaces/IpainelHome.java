/*
 * Two separate no-argument callbacks, one for notifications and one for events.
 */
package com.galvavan.secretariaescolardigital.secretaria.Interfaces;

public interface IpainelHome {
    void constroeNotificacoes();
    void constroeEventos();
}
