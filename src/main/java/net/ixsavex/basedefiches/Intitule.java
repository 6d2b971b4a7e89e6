/*
 * A named LibelleHolder that also exposes a Metadata.
 */
package net.ixsavex.basedefiches;

import net.ixsavex.util.text.LibelleHolder;

public interface Intitule extends LibelleHolder {
    
    public String getName ();
    
    public Metadata getMetadata ();
   
}
