package net.ixsavex.util.collections.crossing;

import net.ixsavex.util.primitives.BitmaskCounter;
import net.ixsavex.util.primitives.BitmaskUtils;

/**
 * La partie bitmask suppose un modèle portant sur une opération (une sorte de classe d'équivalence). La méthode
 * putCrossingItem peut être appelée avec deux numéros de liste dans un sens ou un autre sans que ceci pose de pb.
 * Par contre, booleanValueAt ne peut pas fonctionner dans ce cas là. Car quel numéro, 1 ou 2, mettre. P.ex ici
 * si on veut que booleanValueAt(1) indique si cela est valable pour une équipe ou l'autre.
 * 
 */
public abstract class BitmaskCrossing implements CrossingMap.Crossing {

    /**
     * Shared across crossings. It receives only bits that change state in this crossing, so each
     * bit is counted at most once per crossing.
     */
    BitmaskCounter counter;
    int bitmask = 0;

    protected BitmaskCrossing(BitmaskCounter counter) {
        this.counter = counter;
    }

    protected void addBitmaskCrossingItem(BitmaskCrossingItem bitmaskitem) {
        // Only bits not already set are passed on. Example: bitmask 0b0101 and item 0b0110 give
        // increasingbit 0b0010 and a new bitmask of 0b0111.
        int increasingbit = bitmaskitem.btmsk & ~bitmask;
        counter.increaseCount(increasingbit);
        bitmask = bitmask | bitmaskitem.btmsk;
    }

    protected boolean removeBitmaskCrossingItem(BitmaskCrossingItem bitmaskitem) {
        // Only bits currently set are passed to decreaseCount, mirroring the add. The item's bits
        // are then cleared, and true is returned once no bit remains.
        int decreasingbit = bitmaskitem.btmsk & bitmask;
        counter.decreaseCount(decreasingbit);
        bitmask = bitmask & (~bitmaskitem.btmsk);
        return (bitmask == 0);
    }

    public boolean booleanValueAt(int rang) {
        return BitmaskUtils.booleanValueAt(bitmask, rang);
    }

    public int getBitmask() {
        return bitmask;
    }

    /**
     * Every held bit goes back to the counter before zeroing, so the counter stays in step with
     * the add and remove methods.
     */
    protected void clear() {
        counter.decreaseCount(bitmask);
        bitmask = 0;
    }

    public abstract int getIndex1();

    public abstract int getIndex2();


    public static class BitmaskCrossingItem implements CrossingMap.CrossingItem {

        int btmsk;

        public BitmaskCrossingItem(int btmsk) {
            this.btmsk = btmsk;
        }

    }


}
