package br.com.lannevio.to;

/** A critique of the login server's replies (same shape as CriticaTO). */
public class AlertaTO extends CriticaTO {
}
