/*
 * Keeps an editable crossing in memory and hands storage to a ValeurProvider chosen once in the
 * constructor: a single-array provider when the couple is unique, a two-array provider otherwise.
 * Reads return the stored Valeur, which is itself a CroisementItem. Edits such as cross, clear and
 * removeCrossing pass straight to the provider. initCroisements loads a list of entries through
 * the provider's builder and then calls build, which replaces the provider's stored arrays.
 */
package fr.belradex.bdfimpl.croisements;

import fr.belradex.bdfimpl.EditableCroisement;

import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.croisement.CroisementList;
import net.ixsavex.basedefiches.croisement.CroisementUtils;

public class MemoryCroisement implements EditableCroisement {

    private boolean externalyEditable;
    private SubsetCouple subsetCouple;
    private ValeurProvider valeurProvider;
    private Basedefiches basedefiches;
    public final static long[] EMPTY_ARRAY = new long[0];
    
    public MemoryCroisement(Basedefiches basedefiches, SubsetCouple subsetCouple, boolean externalyEditable) {
        this.basedefiches = basedefiches;
        this.subsetCouple = subsetCouple;
        this.externalyEditable = externalyEditable;
        if (subsetCouple.isUnique()) {
            valeurProvider = new UniqueValeurProvider(subsetCouple.getSubsetKey1());
        } else {
            valeurProvider = new CoupleValeurProvider(subsetCouple);
        } 
    }
    
    public boolean isExternalyEditable() {
        return externalyEditable;
    }
    
    public SubsetCouple getSubsetCouple() {
        return subsetCouple;
    }
    
    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    public CroisementItem getCroisementItem(SubsetKey subsetKey, int ticket) {
        // Missing data becomes the shared empty item, so callers never receive null from this
        // method.
        Valeur valeur = valeurProvider.getValeur(subsetKey, ticket);
        if (valeur == null) {
            return CroisementUtils.EMPTY_CROISEMENTITEM;
        } else {
            return valeur;
        }
    }

    /**
     * Only subsetKey1 and ticket1 select the Valeur, and subsetKey2 is not consulted. ticket2 is
     * searched among that Valeur's tickets, giving its poids, or 0 when it is absent.
     */
    public int getCrossing(SubsetKey subsetKey1, int ticket1, SubsetKey subsetKey2, int ticket2) {
        Valeur valeur = getValeur(subsetKey1, ticket1);
        if (valeur == null) {
            return 0;
        }
        int idx = valeur.indexOfTicket(ticket2);
        if (idx == -1) {
            return 0;
        }
        return valeur.getPoids(idx);
    }

    
    


    public boolean removeCrossing(SubsetKey subsetKey1, int ticket1, SubsetKey subsetKey2, int ticket2) {
        return valeurProvider.removeCrossing(subsetKey1, ticket1, subsetKey2, ticket2);
    }

    public int clear(SubsetKey subsetKey, int ticket) {
        return valeurProvider.clear(subsetKey, ticket);
    }

    public void cross(SubsetKey subsetKey, int ticket, CroisementList croisementList, short updateType) {
        valeurProvider.cross(subsetKey, ticket, croisementList, updateType);
    }
    
    public void initCroisements(List croisementEntryList) {
        ValeurProviderBuilder builder = valeurProvider.getValeurProviderBuilder(basedefiches);
        // Entries must be fed to the builder before build, because build sizes the new arrays from
        // the builders it has collected.
        builder.initCroisements(croisementEntryList);
        builder.build();
    }
    

    /**
     * Turns a key outside the couple, which getSubsetNumber reports as 0, into an
     * IllegalArgumentException.
     */
    private int getSubsetNumber(SubsetKey subsetKey) {
        int subsetNumber = subsetCouple.getSubsetNumber(subsetKey);
        if (subsetNumber == 0) {
            throw new IllegalArgumentException("wrong subsetKey argument");
        } else {
            return subsetNumber;
        }
    }

    
    protected boolean remove(SubsetKey subsetKey1, int ticket1, SubsetKey subsetKey2, int ticket2) {
        return false;
    }
    
   
    private Valeur getValeur(SubsetKey subsetKey, int ticket) {
        return valeurProvider.getValeur(subsetKey, ticket);
    }
    
}
