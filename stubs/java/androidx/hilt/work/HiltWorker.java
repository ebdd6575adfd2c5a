// Stand-in: androidx.hilt (hilt-work) is not served here. Only the annotation that
// ChangeCheckerWorker carries; the app's own wiring builds its worker factories by hand.
package androidx.hilt.work;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface HiltWorker {
}
