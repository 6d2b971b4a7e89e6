/*
 * Holds one shared IntituleClause, DEFAULT, backed by a private class whose withIntitule() always
 * returns true.
 */
package net.ixsavex.basedefiches.extraction.builders;

import net.ixsavex.basedefiches.extraction.api.IntituleClause;

public class IntituleClauseBuilder {

    public final static IntituleClause DEFAULT = new InternalIntituleClause();
            

    private static class InternalIntituleClause implements IntituleClause {

        public boolean withIntitule() {
            return true;
        }
        
    }
}
