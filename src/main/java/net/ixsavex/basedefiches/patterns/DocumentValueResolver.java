/*
 * Supplies the addenda name, the document id and the basename of one document as values for a
 * placeholder pattern.
 */
package net.ixsavex.basedefiches.patterns;

import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.ValueResolver;

/**
 * Resolves the arguments addenda (name of the addenda), id and basename. An unknown argument gives back its placeholder.
 */
public class DocumentValueResolver implements ValueResolver {

    private final Document document;

    public DocumentValueResolver(Document document) {
        this.document = document;
    }

    /**
     * Names match exactly and case-sensitively, and each value is read from the document at the
     * time of the call.
     */
    public String getValue(AccoladeArgument accoladeArgument) {
        String name = accoladeArgument.getName();
        if (name.equals("addenda")) {
            return document.getSubset().getSubsetKey().getSubsetName();
        }
        if (name.equals("id")) {
            // The id is written in decimal through String.valueOf.
            return String.valueOf(document.getIdsubset());
        }
        if (name.equals("basename")) {
            return document.getBasename();
        }
        return AccoladePattern.toString(accoladeArgument);
    }

}
