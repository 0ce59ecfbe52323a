/*
 * Listener called with the ObservableScrollView that scrolled, its new x and y offsets, and its
 * previous oldx and oldy offsets.
 */
package com.galvavan.secretariaescolardigital.secretaria.Interfaces;

import com.galvavan.secretariaescolardigital.secretaria.Utils.ObservableScrollView;

public interface ScrollViewListener {

	 void onScrollChanged(ObservableScrollView scrollView,
							 int x, int y, int oldx, int oldy);
}
