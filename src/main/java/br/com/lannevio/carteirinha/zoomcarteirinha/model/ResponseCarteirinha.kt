package br.com.lannevio.carteirinha.zoomcarteirinha.model

/**
 * The card answer's data: where the card's PDF can be downloaded.
 */
data class ResponseCarteirinha(val urlPdf: String? = null)
