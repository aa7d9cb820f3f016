/*
 * Registry of uniquely named elements. Entries are kept in four parallel lists that share one
 * index per entry, and a set guards against repeated names.
 */
package app.textlimit;

import java.util.ArrayList;
import java.util.HashSet;

import markers.MetadataMarker;

import values.ValueFactory;

public final class NamedRegistry {


    public final ArrayList keys = new ArrayList();

    public final HashSet registeredNames = new HashSet();

    public final String name;

    public final ArrayList values = new ArrayList();

    public final ArrayList metadata = new ArrayList();

    public final ArrayList flags = new ArrayList();

    public NamedRegistry(String name) {
        this.name = name;
    }

    // Adds an element; each name may be registered only once
    public static void register(NamedRegistry  registry, String name,
                         ValueFactory descriptor) {

        MetadataMarker annotations = MetadataMarker.INSTANCE;

        // The duplicate check runs before any list is touched. Registering "a" a second time
        // throws with the registry name and leaves all four lists unchanged.
        if (!registry.registeredNames.add(name)) {
            throw new IllegalArgumentException("Element with name '" + name + "' is already registered in " + registry.name);
        }
        registry.keys.add(name);
        registry.values.add(descriptor);
        // Every entry gets the shared MetadataMarker instance and a false flag.
        registry.metadata.add(annotations);
        registry.flags.add(false);
    }
}
