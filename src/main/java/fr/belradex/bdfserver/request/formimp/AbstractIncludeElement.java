/*
 * Base for the include form elements below: it holds the IncludeKey given at construction and
 * returns it unchanged, with no null check and no setter.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.IncludeElement;

import net.ixsavex.basedefiches.include.IncludeKey;

abstract public class AbstractIncludeElement extends AbstractFormElement implements IncludeElement {

    private IncludeKey includeKey;

    public AbstractIncludeElement(IncludeKey includeKey) {
        this.includeKey = includeKey;
    }

    @Override
    public IncludeKey getIncludeKey() {
        return includeKey;
    }

}
