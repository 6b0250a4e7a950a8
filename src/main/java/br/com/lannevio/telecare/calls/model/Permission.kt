package br.com.lannevio.telecare.calls.model

/**
 * The device's permission status for telecare calls, as the server takes it: "AUTORIZADO" or
 * "NAO_AUTORIZADO" for the camera, the microphone and the exemption from battery optimisation.
 */
data class Permission(
    val callerKey: String,
    val camera: String,
    val microphone: String,
    val battery: String
)
