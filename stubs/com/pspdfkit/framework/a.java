// Stand-in for PSPDFKit's internal analytics dispatcher, which the library's code calls as
// com.pspdfkit.framework.a (PSPDFKit for Android, not served by any registry): a.e() is the
// dispatcher, .a(name) starts an event and .a() sends it. No analytics client is attached, so the
// events sent are kept in memory only.
package com.pspdfkit.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class a {
    private static final a INSTANCE = new a();

    private final List<String> sentEvents = new ArrayList<>();

    private a() {
    }

    public static a e() {
        return INSTANCE;
    }

    public EventBuilder a(String eventName) {
        return new EventBuilder(eventName);
    }

    public synchronized List<String> getSentEvents() {
        return Collections.unmodifiableList(new ArrayList<>(sentEvents));
    }

    public final class EventBuilder {
        private final String name;

        EventBuilder(String name) {
            this.name = name;
        }

        public void a() {
            synchronized (com.pspdfkit.framework.a.this) {
                sentEvents.add(name);
            }
        }
    }
}
