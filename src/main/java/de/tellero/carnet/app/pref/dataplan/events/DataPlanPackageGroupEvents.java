/*
 * Event types that announce the active or the available package group was expanded or collapsed.
 * Each carries the affected group: the expanded event as a public final field, the collapsed one
 * behind a getter.
 */
package de.tellero.carnet.app.pref.dataplan.events;

public final class DataPlanPackageGroupEvents {

    public enum PackageGroup {
        ACTIVE,
        AVAILABLE
    }

    public static final class PackageGroupExpanded {
        public final PackageGroup packageGroup;

        public PackageGroupExpanded(PackageGroup packageGroup) {
            this.packageGroup = packageGroup;
        }
    }

    public static final class PackageGroupCollapsed {

        private final PackageGroup packageGroup;

        public PackageGroupCollapsed(PackageGroup packageGroup) {
            this.packageGroup = packageGroup;
        }

        public PackageGroup getPackageGroup() {
            return packageGroup;
        }
    }
}
