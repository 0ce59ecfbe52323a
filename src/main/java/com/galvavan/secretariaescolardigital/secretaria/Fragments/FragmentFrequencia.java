/*
 * An empty Fragment subclass with no members or behaviour of its own.
 */
package com.galvavan.secretariaescolardigital.secretaria.Fragments;

import android.app.Fragment;

public class FragmentFrequencia extends Fragment {
}
