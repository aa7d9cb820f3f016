/*
 * Static helpers that start an android.app.Person builder and mark a builder as important,
 * returning the builder for chaining.
 */
package app.telecom;

import android.app.Person;

public abstract class PersonFactory {

    public static Person.Builder create() {
        return new Person.Builder();
    }
    public static Person.Builder markImportant(Person.Builder person) {
        return person.setImportant(true);
    }
}
