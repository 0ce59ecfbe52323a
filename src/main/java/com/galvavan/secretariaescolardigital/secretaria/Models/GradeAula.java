/*
 * Serializable ordered list of Semana that only grows through AdicionarSemana. getSemana reads by
 * index, from 0 to getArraySemanaSize() minus 1.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class GradeAula implements Serializable {
    private ArrayList<Semana> arraysemana = new ArrayList<Semana>();

    public void AdicionarSemana(Semana semana) {
        arraysemana.add(semana);
    }

    public Semana getSemana(int position) {
        return arraysemana.get(position);
    }

    public int getArraySemanaSize() {
        return arraysemana.size();
    }
}
