package br.com.lannevio.reembolso.inclusao.anexos;

/**
 * Tipo do anexo
 * 
 * 
 */
public enum AnexoReembolsoTP {
	/**
	 * Ordinals serve as view types and parcel values, so keep this order.
	 */
	ADD, FOTO, FILE;
}
