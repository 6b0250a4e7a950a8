package br.com.lannevio.util

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import br.com.lannevio.common.FuncionalidadeTP
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The operator's own "access denied" text for dashboard items, set in the configurator as
 * mensagem_acesso_negado_menu; "%s" in it stands for the item's label.
 */
private const val MENSAGEM_ACESSO_NEGADO_MENU = "mensagem_acesso_negado_menu"

fun Context.isToUseCustomMessageMenu(funcionalidadeTP: FuncionalidadeTP?): Boolean =
    funcionalidadeTP != null &&
        !CustomizacaoCliente(this).getParametroConfigurador(MENSAGEM_ACESSO_NEGADO_MENU).isNullOrBlank()

fun Context.customMessageMenu(label: String): String =
    (CustomizacaoCliente(this).getParametroConfigurador(MENSAGEM_ACESSO_NEGADO_MENU) ?: "").replace("%s", label)

/**
 * Puts a value of any bundle-able type under key.
 */
fun put(bundle: Bundle, key: String, value: Any?) {
    when (value) {
        null -> bundle.putString(key, null)
        is String -> bundle.putString(key, value)
        is Int -> bundle.putInt(key, value)
        is Long -> bundle.putLong(key, value)
        is Boolean -> bundle.putBoolean(key, value)
        is Double -> bundle.putDouble(key, value)
        is Float -> bundle.putFloat(key, value)
        is Bundle -> bundle.putBundle(key, value)
        is Parcelable -> bundle.putParcelable(key, value)
        is Serializable -> bundle.putSerializable(key, value)
        else -> throw IllegalArgumentException("Tipo não suportado em Bundle: ${value.javaClass.name}")
    }
}

/**
 * A fragment property kept in its arguments under the property's name, so it survives the
 * fragment being re-created.
 */
fun <T> argument(): ReadWriteProperty<Fragment, T?> = object : ReadWriteProperty<Fragment, T?> {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? =
        thisRef.arguments?.get(property.name) as T?

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T?) {
        val args = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        put(args, property.name, value)
    }
}

/**
 * value when true, else null: `cond.then(a) ?: b`.
 */
fun <T> Boolean.then(value: T): T? = if (this) value else null
