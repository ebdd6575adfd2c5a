/*
 * Turns incoming intents into navigation. A URI with scheme "r-android" and host "schedule"
 * becomes a route built from its first path segment and its "item" and "t" query parameters. That
 * route is navigated to at once, or stored in pendingLink while readyState holds null. Any other
 * intent is handed to navigator.openIntent, but only once readyState is non-null.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.util.Iterator;
import java.util.List;

public final class DeepLinkHandler {
    public final StateHolder readyState;
    public final StateHolder pendingLink;
    public final Navigator navigator;

    public DeepLinkHandler(StateHolder readyState, StateHolder pendingLink, Navigator navigator) {
        this.readyState = readyState;
        this.pendingLink = pendingLink;
        this.navigator = navigator;
    }

    public final void handleIntent(Object o) {
        Intent intent = (Intent) o;
        intent.getClass();
        Uri data = intent.getData();
        // A null data URI gives a null scheme, so the comparison fails and the intent takes the
        // generic path.
        boolean scheme = SetUtils.isEqual(data != null ? data.getScheme() : null, "r-android");
        ReadOnlyState ready = this.readyState;
        Navigator navigator = this.navigator;
        link: {
            if (scheme && SetUtils.isEqual(data.getHost(), "schedule")) {
                List<String> pathSegments = data.getPathSegments();
                pathSegments.getClass();
                String screen = (String) ListUtils.first(pathSegments);
                // "settings" skips the group lookup. Any other first segment, including a null one
                // from an empty path, must match a group id.
                if (!SetUtils.isEqual(screen, "settings")) {
                    // only known schedule groups are opened as routes
                    EntryList groups = ScheduleGroup.groups;
                    // With no groups loaded, no segment can match, so the intent leaves the block
                    // and is treated as a generic intent.
                    if (groups != null && groups.isEmpty()) {
                        break link;
                    }
                    // Scans for a group whose id equals the segment. If the iterator runs out
                    // first, the link is abandoned and handled like any other intent.
                    Iterator it = groups.iterator();
                    do {
                        if (!it.hasNext()) {
                            break link;
                        }
                    } while (!((ScheduleGroup) it.next()).id.equals(screen));
                }
                String item = data.getQueryParameter("item");
                String time = data.getQueryParameter("t");
                // Without a "t" parameter the current time in milliseconds is used, so each link
                // gets its own t value.
                if (time == null) {
                    time = String.valueOf(System.currentTimeMillis());
                }
                StringBuilder builder = new StringBuilder();
                builder.append(screen);
                builder.append('?');
                // Blank item values are dropped. Otherwise the value is URI-encoded, so for
                // example "a b" adds "item=a%20b&" after "settings?".
                if (item != null && !TextChecks.isBlank(item)) {
                    builder.append("item=");
                    builder.append(Uri.encode(item));
                    builder.append('&');
                }
                String route = TextUtils2.appendQuery(builder, "t=", time);
                // the route waits until the screen is ready
                if (ready.getValue() == null) {
                    this.pendingLink.setValue(route);
                    return;
                }
                navigator.navigate(route, new NavigationOptions((byte) 4));
                return;
            }
        }
        // Intents that arrive before the screen is ready and do not form a schedule route are not
        // stored and are not opened.
        if (ready.getValue() != null) {
            navigator.openIntent(intent);
        }
    }
}
