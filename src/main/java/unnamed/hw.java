package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** A suspend function's continuation; s resumes the function. */
public abstract class hw extends ContinuationImpl {
    public hw(Continuation completion) {
        super(completion);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return s(result);
    }

    public abstract Object s(Object result);
}
