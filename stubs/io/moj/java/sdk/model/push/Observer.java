// Stand-in for the maker's SDK push notification observer (io.moj.java.sdk.model.push.Observer), with the members the app calls.
package io.moj.java.sdk.model.push;

import java.io.Serializable;
import java.util.List;

public class Observer implements Serializable {
    /** What the observer watches. */
    public enum Type {
        ACTIVITY
    }

    /** Builds an observer under a key. */
    public static class Builder {
        private final Observer observer = new Observer();

        public Builder(String key) {
            observer.key = key;
        }

        public Builder type(Type type) {
            observer.type = type;
            return this;
        }

        public Builder transport(Transport transport) {
            observer.transports = java.util.Collections.singletonList(transport);
            return this;
        }

        public Builder timing(Timing timing) {
            observer.timing = timing;
            return this;
        }

        /** The least time between two pushes, as days, hours, minutes and seconds. */
        public Builder throttle(int days, int hours, int minutes, int seconds) {
            observer.throttleSeconds = ((days * 24L + hours) * 60 + minutes) * 60 + seconds;
            return this;
        }

        public Observer build() {
            return observer;
        }
    }

    private String key;

    public String getKey() {
        return key;
    }

    private Type type;

    public Type getType() {
        return type;
    }

    private List<Transport> transports;

    public List<Transport> getTransports() {
        return transports;
    }

    private Timing timing;

    public Timing getTiming() {
        return timing;
    }

    private long throttleSeconds;
}
