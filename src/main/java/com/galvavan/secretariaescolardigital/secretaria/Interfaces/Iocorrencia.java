/*
 * A single no-argument callback, constroeOcorrencia; implementers build from their own state.
 */
package com.galvavan.secretariaescolardigital.secretaria.Interfaces;

public interface Iocorrencia {
    void constroeOcorrencia();
}
