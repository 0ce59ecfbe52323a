/*
 * Declares an empty class with no members, not marked Serializable.
 */
package com.galvavan.secretariaescolardigital.secretaria.Models;

public class SubTurma {
}
