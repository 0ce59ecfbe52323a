/*
 * Callbacks that give an implementer two lists, Conselho entries and AtividadeResumo entries; each
 * AtividadeResumo prints as its activity name through toString.
 */
package com.galvavan.secretariaescolardigital.secretaria.Interfaces;

import com.galvavan.secretariaescolardigital.secretaria.Models.AtividadeResumo;
import com.galvavan.secretariaescolardigital.secretaria.Models.Conselho;

import java.util.ArrayList;

/**
 * Interface para montar o fechamento
 */
public interface Ifechamento {
    void constroeAlertConselho(
            ArrayList<Conselho> conselho);

    void constroeAlertAtividades(ArrayList<AtividadeResumo> atividadeResumos);
}
