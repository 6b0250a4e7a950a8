package br.com.lannevio.util;

/**
 * An item that lists and dialogs show by its description.
 */
public interface HasDescription {
    String getDescricao();
}
