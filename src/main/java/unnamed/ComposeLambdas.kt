package unnamed

import androidx.compose.runtime.Composer as RuntimeComposer

/** Adapts a decompiled composable body to the runtime's composable lambda, which invokes it with
 *  the runtime composer; the body gets the bridge (and no scope, for a body that takes one). */
class LambdaAdapter(private val body: Any) : Function2<RuntimeComposer, Int, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: RuntimeComposer, changed: Int): Any? = when (body) {
        is ho0 -> body.g(Composer.of(composer), changed)
        is TriFunction -> body.invoke(null, Composer.of(composer), changed)
        else -> (body as (Any?, Any?) -> Any?)(Composer.of(composer), changed)
    }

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
