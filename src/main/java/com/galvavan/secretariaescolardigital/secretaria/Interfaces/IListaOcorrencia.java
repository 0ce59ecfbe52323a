/*
 * Callback that gives an implementer the full list of Diretoria objects, each holding its own
 * Escola list.
 */
package com.galvavan.secretariaescolardigital.secretaria.Interfaces;

import com.galvavan.secretariaescolardigital.secretaria.Models.Diretoria;

import java.util.ArrayList;

public interface IListaOcorrencia {
    void carregarEscolas(ArrayList<Diretoria> arraydiretoria);
}
