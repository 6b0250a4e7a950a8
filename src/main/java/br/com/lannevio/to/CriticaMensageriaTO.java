package br.com.lannevio.to;

/** A critique of the messaging (mensageria) server's replies (same shape as CriticaTO). */
public class CriticaMensageriaTO extends CriticaTO {
}
