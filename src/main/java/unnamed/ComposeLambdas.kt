package unnamed

import androidx.compose.runtime.Composer as RuntimeComposer

/** Adapts a decompiled composable body to the runtime's composable lambda: it is invoked with
 *  the runtime composer (and a scope, for content with a receiver) and gets the bridge. */
class LambdaAdapter(private val body: Any) :
    Function2<RuntimeComposer, Int, Any?>, Function3<Any?, RuntimeComposer, Int, Any?>, Function4<Any?, Any?, RuntimeComposer, Int, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: RuntimeComposer, changed: Int): Any? = when (body) {
        is ho0 -> body.g(Composer.of(composer), changed)
        else -> (body as (Any?, Any?) -> Any?)(Composer.of(composer), changed)
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composer: RuntimeComposer, changed: Int): Any? =
        if (body is Function3<*, *, *, *>) (body as (Any?, Any?, Any?) -> Any?)(scope, Composer.of(composer), changed)
        else invoke(composer, changed)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, item: Any?, composer: RuntimeComposer, changed: Int): Any? =
        if (body is Function4<*, *, *, *, *>) (body as (Any?, Any?, Any?, Any?) -> Any?)(scope, item, Composer.of(composer), changed)
        else invoke(scope, composer, changed)

    override fun equals(other: Any?) = other is LambdaAdapter && other.body == body
    override fun hashCode() = body.hashCode()
}

/** A decompiled composable body: g(composer, changed). */
fun interface ho0 {
    fun g(composer: Any?, changed: Any?): Any?
}

/** Runs a composable with the runtime composer under the bridge, in a group of its own. */
@Suppress("UNCHECKED_CAST")
fun runComposable(composer: Composer, content: @androidx.compose.runtime.Composable () -> Unit) {
    (content as (RuntimeComposer, Int) -> Unit).invoke(composer.runtime, 0)
}
