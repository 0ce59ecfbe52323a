// Stand-in for the school office's web API (see ServidorSubstituto).
package substituto;

class RotasFrequencia {

    static void registrar(final ServidorSubstituto s) {
    }
}
