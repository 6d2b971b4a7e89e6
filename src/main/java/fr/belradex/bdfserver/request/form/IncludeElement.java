/*
 * Base form element for includes, each identified by an IncludeKey.
 */
package fr.belradex.bdfserver.request.form;

import net.ixsavex.basedefiches.include.IncludeKey;

public interface IncludeElement extends FormElement {

    public IncludeKey getIncludeKey();

}
