package br.com.lannevio.common;

/**
 * The logged-in user may not use the functionality.
 */
public class SemPermissaoException extends Exception {

    public SemPermissaoException(String message) {
        super(message);
    }
}
