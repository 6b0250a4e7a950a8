package br.com.lannevio.biometriafacial.finalizafotos

/** A picture taken for the biometrics; isFinished once the server has queued the set. */
class FinalizaFotosModel(val image: ByteArray, var isFinished: Boolean = false)
