package br.com.lannevio.biometriafacial.tirarfotos

/** The server's answer to postBiometria: whether the pictures were queued for enrolment. */
class BiometriaEnviaTO(val envioEnfileirado: Boolean = false)
