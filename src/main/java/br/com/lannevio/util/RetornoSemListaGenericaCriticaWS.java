package br.com.lannevio.util;

/**
 * The one-object reply of the gestantes servers: the same envelope.
 */
public class RetornoSemListaGenericaCriticaWS<T, A> extends RetornoSemListaGenericWS<T, A> {
}
