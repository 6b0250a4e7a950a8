package br.com.lannevio.common;

/**
 * How an inbox message was sent; stored by its ordinal.
 */
public enum EnvioInboxTP {
    DM,
    BROADCAST
}
