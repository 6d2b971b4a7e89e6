/*
 * Supplies the name of one thesaurus as the value of a placeholder pattern argument.
 */
package net.ixsavex.basedefiches.patterns;

import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.ValueResolver;

/**
 * Resolves the argument thesaurus (name of the thesaurus). An unknown argument gives back its placeholder.
 */
public class ThesaurusValueResolver implements ValueResolver {

    private final Thesaurus thesaurus;

    public ThesaurusValueResolver(Thesaurus thesaurus) {
        this.thesaurus = thesaurus;
    }

    public String getValue(AccoladeArgument accoladeArgument) {
        String name = accoladeArgument.getName();
        // Only the exact, case-sensitive name "thesaurus" is resolved, and the subset name is read
        // anew at each call.
        if (name.equals("thesaurus")) {
            return thesaurus.getSubsetKey().getSubsetName();
        }
        return AccoladePattern.toString(accoladeArgument);
    }

}
