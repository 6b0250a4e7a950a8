package br.com.lannevio.util;

import br.com.lannevio.to.CriticaTO;

/**
 * A list reply whose critiques are CriticaTO.
 */
public class RetornoListaComCriticaWS<T> extends RetornoListaComCriticaGenericWS<T, CriticaTO> {
}
