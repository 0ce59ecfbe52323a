// Stand-in for the school office's web API (see ServidorSubstituto).
package substituto;

class RotasAvaliacao {

    static void registrar(final ServidorSubstituto s) {
    }
}
