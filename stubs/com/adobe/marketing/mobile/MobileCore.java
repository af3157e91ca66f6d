// Stand-in for Adobe Mobile Core's MobileCore (com.adobe.marketing.mobile, not served): records the hits instead of sending them.
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each call becomes a {@link Hit} in memory, in call order, while the privacy status is OPT_IN
 * (the status at start); while it is OPT_OUT, calls are dropped. {@link #getRecordedHits()} lets a
 * test read what was recorded.
 */
public final class MobileCore {

    public enum HitType {
        STATE,
        ACTION,
        LIFECYCLE_START,
        LIFECYCLE_PAUSE
    }

    /** One recorded call: its kind, name (null for lifecycle calls) and a copy of its data. */
    public static final class Hit {

        public final HitType type;

        public final String name;

        public final Map<String, String> data;

        Hit(HitType type, String name, Map<String, String> data) {
            this.type = type;
            this.name = name;
            this.data = data == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(data));
        }

        @Override
        public String toString() {
            return type + (name != null ? " " + name : "") + " " + data;
        }
    }

    private static final List<Hit> HITS = new ArrayList<>();

    private static MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.OPT_IN;

    private MobileCore() {
    }

    public static void trackState(String state, Map<String, String> contextData) {
        record(HitType.STATE, state, contextData);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        record(HitType.ACTION, action, contextData);
    }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
        record(HitType.LIFECYCLE_START, null, additionalContextData);
    }

    public static void lifecyclePause() {
        record(HitType.LIFECYCLE_PAUSE, null, null);
    }

    public static synchronized void setPrivacyStatus(MobilePrivacyStatus status) {
        privacyStatus = status;
    }

    public static synchronized List<Hit> getRecordedHits() {
        return Collections.unmodifiableList(new ArrayList<>(HITS));
    }

    private static synchronized void record(HitType type, String name, Map<String, String> data) {
        if (privacyStatus == MobilePrivacyStatus.OPT_IN) {
            HITS.add(new Hit(type, name, data));
        }
    }
}
