/*
 * Stores crossing data for a subset crossed with itself in one Valeur array indexed by ticket. The
 * SubsetKey passed to getValeur and getOrCreateValeur is therefore ignored, and the "other" key of
 * any key is that same key. Unlike the couple provider, isTicketForbidden reports true. Bulk
 * loading goes through the inner builder, whose build replaces the array with one sized from the
 * collected builders.
 */
package fr.belradex.bdfimpl.croisements;

import java.util.HashMap;
import java.util.Iterator;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;

public class UniqueValeurProvider extends ValeurProvider {

    private Valeur[] valeurArray = new Valeur[64];
    private SubsetKey subsetKey;
    
    public UniqueValeurProvider(SubsetKey subsetKey) {
        this.subsetKey = subsetKey;
    }
    
    
    public Valeur getValeur(SubsetKey subsetKey, int ticket) {
        return getValeur(valeurArray, ticket);
    }
    
    public Valeur getOrCreateValeur(SubsetKey subsetKey, int ticket) {
        // The array that testSize returns is kept before the entry is fetched or created.
        valeurArray = testSize(valeurArray, ticket);
        return getOrCreateValeur(valeurArray, ticket);
    }

    public boolean isTicketForbidden() {
        return true;
    }

    public SubsetKey getOtherSubsetKey(SubsetKey subsetKey) {
        return subsetKey;
    }
    
    public ValeurProviderBuilder getValeurProviderBuilder(Basedefiches basedefiches) {
        Subset subset = basedefiches.getSubset(subsetKey);
        return new UniqueValeurProviderBuilder(subset);
    }
    
    
    
    class UniqueValeurProviderBuilder extends ValeurProviderBuilder {
    
        Subset subset;
        HashMap map = new HashMap();
        
        UniqueValeurProviderBuilder(Subset subset) {
            this.subset = subset;
        }
        
        /**
         * Both sides use the same map, unlike the couple builder, which keeps two maps.
         */
        public ValeurBuilder getValeurBuilder1(int ticket1) {
            return getValeurBuilder(map, ticket1);
        }
        
        public ValeurBuilder getValeurBuilder2(int ticket2) {
            return getValeurBuilder(map, ticket2);
        }
        
        public int getTicket1(int idsubset1) {
            return getTicket(subset, idsubset1);
        }
        
        public int getTicket2(int idsubset2) {
            return getTicket(subset, idsubset2);
        }
        
        public void build() {
            int max = getMaxTicket(map);
            // Replaces the outer array wholesale, so entries set earlier through getOrCreateValeur
            // are dropped, and slots without a builder stay null.
            valeurArray = new Valeur[max + 1];
            Iterator it = map.values().iterator();
            ValeurBuilder valeurBuilder;
            while (it.hasNext()) {
                valeurBuilder = (ValeurBuilder) it.next();
                int ticket = valeurBuilder.ticket;
                Valeur valeur = valeurBuilder.build();
                valeurArray[ticket] = valeur;
            }
        }
        
    }
}
