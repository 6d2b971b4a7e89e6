/*
 * Pairs an original page name with its replacement name, both set once by the constructor, with no
 * setters.
 */
package fr.belradex.bdfserver.managers.configuration;

public class PageSubstitution {

    private String originalName;
    private String substitutionName;

    public PageSubstitution(String originalName, String substitutionName) {
        this.originalName = originalName;
        this.substitutionName = substitutionName;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getSubstitutionName() {
        return substitutionName;
    }

}
