/*
 * The day name is null until setDia runs. Lessons are read back by 0-based position, and a
 * position outside 0..getArrayAulaSize()-1 throws IndexOutOfBoundsException.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One weekday of a GradeAula with its lessons in the order they were added. Serializable because
 * GradeAula travels in a Bundle.
 */
public class Semana implements Serializable {
    private String dia;
    private ArrayList<Aula> arrayaula = new ArrayList<Aula>();

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    // Adiciona a lista o objeto Aula
    public void adicionarAula(Aula aula) {
        arrayaula.add(aula);
    }

    // Retorna a Aula de acordo com a posicao
    public Aula getAula(int position) {
        return arrayaula.get(position);
    }

    // Retorna o tamanho da lista
    public int getArrayAulaSize() {
        return arrayaula.size();
    }
}
