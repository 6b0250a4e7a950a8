package br.com.lannevio.util;

/**
 * The server's list reply with its critiques. The envelope is the one the authorizations module
 * already reads (solicitacaoautorizacaodedicado.model), under the name the rest of the app imports.
 */
public class RetornoListaComCriticaGenericWS<T, A>
        extends br.com.lannevio.solicitacaoautorizacaodedicado.model.RetornoListaComCriticaGenericWS<T, A> {
}
