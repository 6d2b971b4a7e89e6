/*
 * Stores crossing data for two distinct subsets as two Valeur arrays indexed by ticket, and picks
 * the array from the subset's number in the SubsetCouple. Reads go through getValeur. Writes go
 * through getOrCreateValeur, which lets testSize replace the array before the entry is fetched or
 * created. A bulk load runs through the inner builder, which is created with the two Subset
 * objects taken from the Basedefiches. Its build method installs freshly sized arrays for both
 * sides, discarding whatever the provider held before.
 */
package fr.belradex.bdfimpl.croisements;

import java.util.HashMap;
import java.util.Iterator;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;

public class CoupleValeurProvider extends ValeurProvider {

    SubsetCouple subsetCouple;
    /**
     * Both arrays may be replaced by testSize or by the builder, so the fields are reassigned
     * rather than filled in place.
     */
    private Valeur[] valeurArray1 = new Valeur[64];
    private Valeur[] valeurArray2 = new Valeur[64];
    
    public CoupleValeurProvider(SubsetCouple subsetCouple) {
        this.subsetCouple = subsetCouple;
    }
    
    public Valeur getValeur(SubsetKey subsetKey, int ticket) {
        int number = subsetCouple.getSubsetNumber(subsetKey);
        // Any subset number other than 1 selects the second array.
        if (number == 1) {
            return getValeur(valeurArray1, ticket);
        } else {
            return getValeur(valeurArray2, ticket);
        }
    }
    
    public Valeur getOrCreateValeur(SubsetKey subsetKey, int ticket) {
        int number = subsetCouple.getSubsetNumber(subsetKey);
        if (number == 1) {
            // The array that testSize returns is stored back into the field before the entry is
            // looked up.
            valeurArray1 = testSize(valeurArray1, ticket);
            return getOrCreateValeur(valeurArray1, ticket);
        } else {
            valeurArray2 = testSize(valeurArray2, ticket);
            return getOrCreateValeur(valeurArray2, ticket);
        }
    }

    public boolean isTicketForbidden() {
        return false;
    }

    public SubsetKey getOtherSubsetKey(SubsetKey subsetKey) {
        return subsetCouple.getOtherSubsetKey(subsetKey);
    }

    public ValeurProviderBuilder getValeurProviderBuilder(Basedefiches basedefiches) {
        Subset subset1 = basedefiches.getSubset(subsetCouple.getSubsetKey1());
        Subset subset2 = basedefiches.getSubset(subsetCouple.getSubsetKey2());
        return new CoupleValeurProviderBuilder(subset1, subset2);
    }
    
    
    /**
     * Non-static, so build writes straight into the enclosing provider's arrays.
     */
    class CoupleValeurProviderBuilder extends ValeurProviderBuilder {
    
        Subset subset1;
        Subset subset2;
        HashMap map1 = new HashMap();
        HashMap map2 = new HashMap();
        
        CoupleValeurProviderBuilder(Subset subset1, Subset subset2) {
            this.subset1 = subset1;
            this.subset2 = subset2;
        }
        
        public ValeurBuilder getValeurBuilder1(int ticket1) {
            return getValeurBuilder(map1, ticket1);
        }
        
        public ValeurBuilder getValeurBuilder2(int ticket2) {
            return getValeurBuilder(map2, ticket2);
        }
        
        public int getTicket1(int idsubset1) {
            return getTicket(subset1, idsubset1);
        }
        
        public int getTicket2(int idsubset2) {
            return getTicket(subset2, idsubset2);
        }
        
        public void build() {
            int max1 = getMaxTicket(map1);
            // Sized one past the value getMaxTicket returns, so that value is a valid index; e.g.
            // 7 gives length 8, and tickets with no builder stay null.
            valeurArray1 = new Valeur[max1 + 1];
            Iterator it = map1.values().iterator();
            ValeurBuilder valeurBuilder;
            while (it.hasNext()) {
                valeurBuilder = (ValeurBuilder) it.next();
                int ticket = valeurBuilder.ticket;
                Valeur valeur = valeurBuilder.build();
                valeurArray1[ticket] = valeur;
            }
            int max2 = getMaxTicket(map2);
            valeurArray2 = new Valeur[max2 + 1];
            it = map2.values().iterator();
            while (it.hasNext()) {
                valeurBuilder = (ValeurBuilder) it.next();
                int ticket = valeurBuilder.ticket;
                Valeur valeur = valeurBuilder.build();
                valeurArray2[ticket] = valeur;
            }
        }
        
    }
    
}
