package br.com.lannevio.telecare.utils

/**
 * The Mosia token of this session; empty until one is given, and then ServiceBase falls back to
 * the client's integration token.
 */
object TokenMosiaObject {
    var tokenMosia: String = ""
}
