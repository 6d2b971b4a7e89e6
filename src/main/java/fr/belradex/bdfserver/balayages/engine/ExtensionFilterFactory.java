/*
 * Builds an ExtensionFilter from a BalayageUnit's configured extensions. When none are configured
 * every extension passes; otherwise only exact members of the configured set pass.
 */
package fr.belradex.bdfserver.balayages.engine;

import fr.belradex.bdfserver.balayages.BalayageUnit;

import java.util.HashSet;
import java.util.Set;

public class ExtensionFilterFactory {

    private static final ExtensionFilter ACCEPT_ALL_FILTER = new AcceptAllExtensionFilter();

    private ExtensionFilterFactory() {
    }

    public static ExtensionFilter fromBalayageUnit(BalayageUnit balayageUnit) {
        int count = balayageUnit.getExtensionCount();
        // Every unit with no extensions shares the same accept-all filter instance.
        if (count == 0) {
            return ACCEPT_ALL_FILTER;
        } else {
            // Matching uses exact string equality, so case and any leading dot must match the
            // configured values; duplicate extensions collapse in the set.
            HashSet<String> set = new HashSet<String>();
            for (int i = 0; i < count; i++) {
                set.add(balayageUnit.getExtension(i));
            }
            return new SetExtensionFilter(set);
        }
    }


    private static class SetExtensionFilter implements ExtensionFilter {

        private Set<String> set;

        SetExtensionFilter(Set<String> set) {
            this.set = set;
        }

        public boolean acceptExtension(String extension) {
            return set.contains(extension);
        }

    }


    private static class AcceptAllExtensionFilter implements ExtensionFilter {

        public boolean acceptExtension(String extension) {
            return true;
        }

    }


}
