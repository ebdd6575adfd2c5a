package unnamed;

/** WeightModifier under its short name. */
public final class c71 extends WeightModifier {
    public c71(float weight, boolean fill) {
        super(weight, fill);
    }
}
