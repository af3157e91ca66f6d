package de.tellero.carnet.app.main.search.model.calendar;

import android.text.TextUtils;

import java.util.Objects;

/**
 * A participant of a calendar appointment, as read from the calendar provider or the local store.
 */
public class Attendee {
    private final String name;
    private final String email;

    public Attendee(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The name when there is one, else the e-mail address; null when both are empty.
     */
    public String getNameOrEmail() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (!TextUtils.isEmpty(email)) {
            return email;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Attendee attendee = (Attendee) o;
        return Objects.equals(name, attendee.name) && Objects.equals(email, attendee.email);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, email);
    }
}
