/*
 * Extends Croisement with a global BitmaskCounter and with long arrays looked up by partner key,
 * ticket, flag and corpus order.
 */
package net.ixsavex.basedefiches.croisement;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.primitives.BitmaskCounter;

public interface MaskCroisement extends Croisement {

    public BitmaskCounter getGlobalMaskCounter();

    public long[] getLongArray(SubsetKey partnerKey, int ticket, short flag, int corpusOrder);


}
