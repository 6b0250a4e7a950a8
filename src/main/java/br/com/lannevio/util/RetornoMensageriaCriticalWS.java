package br.com.lannevio.util;

/**
 * A messaging list reply whose critiques come as plain texts (A = String).
 */
public class RetornoMensageriaCriticalWS<T, A> extends RetornoListaComCriticaGenericWS<T, A> {
}
