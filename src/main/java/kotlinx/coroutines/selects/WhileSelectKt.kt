package kotlinx.coroutines.selects

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Repeatedly runs a select expression built by [builder] until it yields `false`.
 */
@ExperimentalCoroutinesApi
@Suppress("UNUSED")
public suspend inline fun whileSelect(
    crossinline builder: SelectBuilder<Boolean>.() -> Unit
): Unit {
    do {
        val select = SelectImplementation<Boolean>(coroutineContext)
        builder.invoke(select)
    } while (select.doSelect())
}
