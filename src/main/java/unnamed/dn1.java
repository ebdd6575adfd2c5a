/*
 * Keeps an owner's child nodes in a to2 collection and looks up an xm1 child by id or by route. An
 * id lookup checks this collection first, then can search nested an1 children, then moves up to
 * the owner's parent through field h. Each step passes the node it came from as skip, so a
 * recursive call never searches the branch that invoked it again. Method d gathers the results of
 * each child's b for a request and reduces them, together with the given and parent results,
 * through kp.s0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class dn1 {
    public int c;
    public String d;
    public String e;
    public final an1 a;
    public final to2 b;

    public dn1(an1 owner) {
        this.a = owner;
        this.b = new to2();
    }

    public final xm1 a(int id) {
        return c(id, this.a, null, false);
    }

    /**
     * A child matches when rq2.D accepts its g.e string against the route, or when g.a(route) is
     * non-null. The first match in iteration order is returned.
     */
    public final xm1 b(String route, boolean searchParents) {
        // A null route throws NullPointerException here.
        route.getClass();

        Iterator it = ((wu) yi2.X(new x(this.b, (byte) 3))).iterator();
        Object found;
        xm1 candidate;
        do {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            candidate = (xm1) found;
        } while (!rq2.D((String) candidate.g.e, route, false) && candidate.g.a(route) == null);

        xm1 match = (xm1) found;
        if (match != null) {
            return match;
        }
        if (searchParents) {
            an1 parent = this.a.h;
            if (parent != null) {
                dn1 parentNodes = parent.k;
                parentNodes.getClass();
                // A blank route ends the climb to the parent with null.
                if (kq2.Q(route)) {
                    return null;
                }
                return parentNodes.b(route, true);
            }
        }
        return null;
    }

    /**
     * Looks up id in this collection with x5.s. When expected is given, a hit counts only if it
     * matches expected and the two h fields also match; otherwise the search goes on to children
     * and then the parent.
     */
    public final xm1 c(int id, xm1 skip, xm1 expected, boolean searchChildren) {
        to2 nodes = this.b;
        xm1 match = (xm1) x5.s(nodes, id);
        if (expected != null) {
            if (i11.k(match, expected) && i11.k(match.h, expected.h)) {
                return match;
            }
            match = null;
        } else if (match != null) {
            return match;
        }

        xm1 owner = this.a;
        if (searchChildren) {
            Iterator it = ((SymbolIterable) null == null ? ((wu) yi2.X(new x(nodes, (byte) 3))).iterator() : null);
            while (true) {
                if (!it.hasNext()) {
                    match = null;
                    break;
                }
                // Each nested an1 child other than skip is searched with this owner as skip, so
                // that child does not climb back into this collection.
                xm1 node = (xm1) it.next();
                if (node instanceof an1 && !node.equals(skip)) {
                    match = ((an1) node).k.c(id, owner, expected, true);
                } else {
                    match = null;
                }
                if (match != null) {
                    break;
                }
            }
        }

        if (match != null) {
            return match;
        }
        an1 parent = owner.h;
        if (parent == null || parent.equals(skip)) {
            return null;
        }
        an1 parentScope = owner.h;
        parentScope.getClass();
        // The parent search receives this owner as skip, so its descent into children leaves out
        // this branch.
        return parentScope.k.c(id, owner, expected, searchChildren);
    }

    public final wm1 d(wm1 currentResult, ed request, boolean searchParent, xm1 skip) {
        ArrayList arrayList = new ArrayList<>();

        an1 owner = this.a;
        Iterator iterator = owner.iterator();
        wm1 result;
        while (true) {
            cn1 it = (cn1) iterator;
            boolean hasNext = it.hasNext();
            // result is set to null on each pass, so after the loop it is always null.
            result = null;
            if (!hasNext) {
                break;
            }
            xm1 node = (xm1) it.next();
            if (!i11.k(node, skip)) {
                result = node.b(request);
            }
            if (result != null) {
                arrayList.add(result);
            }
        }
        wm1 childResult = (wm1) kp.s0(arrayList);

        an1 parent = owner.h;
        // The parent's d is asked only when searchParent is set and the parent is not skip.
        // Otherwise the third candidate is the null left by the loop.
        return (wm1) kp.s0(ye.v0(new wm1[]{currentResult, childResult, parent != null && searchParent && !parent.equals(skip) ? parent.d(request, owner) : result}));
    }

}
