package br.com.lannevio.carteirinha.zoomcarteirinha.model

import br.com.lannevio.login.LoginTO

/**
 * Asks for the address of one side ("frente" or "verso") of a member's card.
 */
data class ResponseBeneficiario(
    val idOperadora: Int,
    val loginTO: LoginTO?,
    val lado: String,
    val nickname: String?
)
