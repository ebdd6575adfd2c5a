package unnamed;

import androidx.compose.runtime.ScopeUpdateScope;

import java.util.Objects;

/**
 * The composer that the decompiled composables call, over the Compose runtime's: each call is
 * the runtime call the compiler's expansion stands for. inserting and compoundKeyHash are fields
 * there, refreshed from the runtime on each call.
 */
public class Composer {
    public final androidx.compose.runtime.Composer runtime;
    public boolean inserting;
    public long compoundKeyHash;

    Composer(androidx.compose.runtime.Composer runtime) {
        this.runtime = runtime;
        refresh();
    }

    /** The bridge over a runtime composer. */
    public static Composer of(androidx.compose.runtime.Composer composer) {
        return new Composer(composer);
    }

    void refresh() {
        inserting = runtime.getInserting();
        compoundKeyHash = runtime.getCompositeKeyHashCode();
    }

    public final void startRestartGroup(int key) {
        runtime.startRestartGroup(key);
        refresh();
    }

    /** Ends the restart group; the returned scope hands the block set on it to the runtime. */
    public final RestartScope endRestartGroup() {
        ScopeUpdateScope scope = runtime.endRestartGroup();
        refresh();
        return scope == null ? null : new RestartScope(scope);
    }

    public final void startReplaceGroup(int key) {
        runtime.startReplaceGroup(key);
        refresh();
    }

    public final void startReplaceableGroup(int key) {
        runtime.startReplaceableGroup(key);
        refresh();
    }

    /** Ends a node (true) or a group (false). */
    public final void endGroup(boolean isNode) {
        if (isNode) {
            runtime.endNode();
        } else {
            runtime.endReplaceGroup();
        }
        refresh();
    }

    public final void startReusableNode() {
        runtime.startReusableNode();
        refresh();
    }

    public final void createNode(NodeFactory factory) {
        runtime.createNode(factory.factory);
        refresh();
    }

    public final void useNode() {
        runtime.useNode();
        refresh();
    }

    public final void skipToGroupEnd() {
        runtime.skipToGroupEnd();
        refresh();
    }

    /** Whether the body runs: the runtime's shouldExecute(parametersChanged, flags). */
    public final boolean shouldExecute(int flags, boolean parametersChanged) {
        return runtime.shouldExecute(parametersChanged, flags);
    }

    public final boolean isSkipping() {
        return runtime.getSkipping();
    }

    public final boolean changed(Object value) {
        return runtime.changed(value);
    }

    public final boolean changedInstance(Object value) {
        return runtime.changedInstance(value);
    }

    /** The remembered value of this slot, or the runtime's Composer.Empty for a new one. */
    public final Object rememberedValue() {
        return runtime.rememberedValue();
    }

    public final void updateRememberedValue(Object value) {
        runtime.updateRememberedValue(value);
    }

    public final Object consume(CompositionKey key) {
        return key.read.invoke(runtime.consume(key.local));
    }

    public final LocalsMap currentCompositionLocalMap() {
        return new LocalsMap(runtime.getCurrentCompositionLocalMap());
    }

    public final boolean getInserting() {
        return runtime.getInserting();
    }

    public final void endNode() {
        runtime.endNode();
        refresh();
    }

    public final void endReplaceGroup() {
        runtime.endReplaceGroup();
        refresh();
    }

    /** Applies a value to the current node through a setter. */
    final void apply(Object value, kotlin.jvm.functions.Function2 setter) {
        runtime.apply(value, setter);
    }

    final boolean sameRemembered(Object value) {
        return Objects.equals(runtime.rememberedValue(), value);
    }
}
