/*
 * One imported module from the license index, with its name and its own dependency entries.
 */
package de.tellero.carnet.app.legal.model;

import java.util.List;

public class ImportedModule {
    private String name;

    private List<Dependency> dependencies;

    public String getName() {
        return name;
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }
}
