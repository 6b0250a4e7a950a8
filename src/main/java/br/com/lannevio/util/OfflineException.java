package br.com.lannevio.util;

/**
 * Thrown when a request is attempted without a network connection.
 */
public class OfflineException extends Exception {
}
