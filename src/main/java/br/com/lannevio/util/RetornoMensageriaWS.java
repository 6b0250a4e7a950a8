package br.com.lannevio.util;

/**
 * A list reply of the messaging (mensageria) servers: the same envelope.
 */
public class RetornoMensageriaWS<T, A> extends RetornoListaComCriticaGenericWS<T, A> {
}
