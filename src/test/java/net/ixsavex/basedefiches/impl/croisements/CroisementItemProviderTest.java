/*
 * Checks the in-memory stores of croisements between subset items. CoupleCroisementItemProvider
 * links two distinct subsets, and UniqueCroisementItemProvider links a subset with itself. Each
 * addCroisement call for one item must also update the back-link item on the other side, and the
 * mode argument decides whether the item's existing links are kept. Removing a link from either
 * side must clear both.
 */
package net.ixsavex.basedefiches.impl.croisements;

import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.CroisementList;
import org.junit.Assert;
import org.junit.Test;


public class CroisementItemProviderTest {

    private final static SubsetKey CORPUS = SubsetKey.build("corpus_livre");
    private final static SubsetKey THESAURUS = SubsetKey.build("thesaurus_lieux");

    @Test
    public void croisementIsKeptBothWays() {
        CoupleCroisementItemProvider provider = new CoupleCroisementItemProvider(new SubsetCouple(CORPUS, THESAURUS));
        // Fiche 3 gets motcle 5 with poids 1 and motcle 7 with poids 2. On motcle 7's side, fiche
        // 3 then sits at index 0 and carries poids 2.
        provider.addCroisement(CORPUS, 3, list(THESAURUS, new int[]{5, 7}, new int[]{1, 2}), CroisementEditor.APPEND_AND_POIDS_REPLACE);
        Assert.assertEquals(2, provider.getCroisementItem(CORPUS, 3).getCount());
        Assert.assertEquals(0, provider.getCroisementItem(THESAURUS, 7).indexOfTicket(3));
        Assert.assertEquals(2, provider.getCroisementItem(THESAURUS, 7).getPoids(0));
        // Replacing the list of fiche 3 removes the back-link of motcle 5.
        provider.addCroisement(CORPUS, 3, list(THESAURUS, new int[]{7}, new int[]{4}), CroisementEditor.CLEAR_EXISTING);
        Assert.assertEquals(0, provider.getCroisementItem(THESAURUS, 5).getCount());
        // The link to motcle 7 is kept, but its poids is replaced by the new value 4.
        Assert.assertEquals(4, provider.getCroisementItem(THESAURUS, 7).getPoids(0));
        // Removal is asked from the thesaurus side but must also empty fiche 3's item. Asking a
        // second time returns false because the link is gone.
        Assert.assertTrue(provider.removeCroisement(THESAURUS, 7, CORPUS, 3));
        Assert.assertEquals(0, provider.getCroisementItem(CORPUS, 3).getCount());
        Assert.assertFalse(provider.removeCroisement(THESAURUS, 7, CORPUS, 3));
    }

    @Test
    public void uniqueCoupleRefusesSelfCroisement() {
        SubsetKey other = SubsetKey.build("corpus_autre");
        UniqueCroisementItemProvider provider = new UniqueCroisementItemProvider(other);
        // Item 1 lists itself and item 2. Only the link to item 2 is expected to remain (count 1),
        // and it is mirrored on item 2.
        provider.addCroisement(other, 1, list(other, new int[]{1, 2}, new int[]{1, 1}), CroisementEditor.CLEAR_EXISTING);
        Assert.assertEquals(1, provider.getCroisementItem(other, 1).getCount());
        Assert.assertEquals(0, provider.getCroisementItem(other, 2).indexOfTicket(1));
    }

    /**
     * A minimal CroisementList over two parallel arrays. getSubsetItemCount reads only the length
     * of tickets, so poids must be at least as long.
     */
    private static CroisementList list(final SubsetKey subsetKey, final int[] tickets, final int[] poids) {
        return new CroisementList() {

            public int getSubsetItemCount() {
                return tickets.length;
            }

            public int getTicket(int i) {
                return tickets[i];
            }

            public int getPoids(int i) {
                return poids[i];
            }

            public SubsetKey getSubsetKey() {
                return subsetKey;
            }

        };
    }

}
