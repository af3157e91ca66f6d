/*
 * Jackson target for the license index: the top-level dependency list plus imported modules that
 * each carry their own dependencies.
 */
package de.tellero.carnet.app.legal.model;

import java.util.List;

public class Dependencies {
    private List<Dependency> dependencies;

    private List<ImportedModule> importedModules;

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public List<ImportedModule> getImportedModules() {
        return importedModules;
    }
}
