package unnamed;

/** The layout node factory under its short name. */
public final class i51 {
    public static final NodeFactory U = LayoutNodes.CONSTRUCTOR;

    private i51() {
    }
}
