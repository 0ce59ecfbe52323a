/*
 * A code with its reason text, both fixed at construction; not Serializable, so it cannot be
 * passed in a Bundle as a Serializable.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

/**
 * A reason for a collective presence or absence. id is the code kept in
 * Presenca.setIdmotivopresencafaltacoletiva.
 */
public class MotivoColetiva {
    private int id;
    private String motivo;

    public MotivoColetiva(int id, String motivo) {
        this.id = id;
        this.motivo = motivo;
    }

    public int getId() {
        return id;
    }

    public String getMotivo() {
        return motivo;
    }
}
