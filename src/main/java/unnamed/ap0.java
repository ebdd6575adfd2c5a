package unnamed;

/** The composer bridge under the short names some decompiled files call it by. */
public final class ap0 extends Composer {
    /** inserting and compoundKeyHash, under their short names. */
    public boolean S;
    public long T;

    ap0(androidx.compose.runtime.Composer runtime) {
        super(runtime);
    }

    @Override
    void refresh() {
        super.refresh();
        S = inserting;
        T = compoundKeyHash;
    }

    public void c0(int key) { startRestartGroup(key); }
    public e62 t() { return (e62) endRestartGroup(); }
    public boolean R(int flags, boolean parametersChanged) { return shouldExecute(flags, parametersChanged); }
    public void U() { skipToGroupEnd(); }
    public void a0(int key) { startReplaceGroup(key); }
    public void s() { endReplaceGroup(); }
    public void p(boolean isNode) { endGroup(isNode); }
    public void r() { endNode(); }
    public void e0() { startReusableNode(); }
    public void k(NodeFactory factory) { createNode(factory); }
    public void o0() { useNode(); }
    public boolean C() { return getInserting(); }
    public Object O() { return rememberedValue(); }
    public void l0(Object value) { updateRememberedValue(value); }
    public boolean f(Object value) { return changed(value); }
    public boolean h(Object value) { return changedInstance(value); }
    public Object j(CompositionKey key) { return consume(key); }
    public ky1 l() { return (ky1) currentCompositionLocalMap(); }
    public ky1 y() { return (ky1) currentCompositionLocalMap(); }
}
