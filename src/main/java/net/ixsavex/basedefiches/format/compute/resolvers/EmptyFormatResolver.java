/*
 * Resolver that produces nothing: both methods return without touching the builder, and no slave
 * corpus key is set.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;

public class EmptyFormatResolver extends AbstractFormatResolver {

    public EmptyFormatResolver() {
        super(null);
    }

    @Override
    public void getInPosition(PositionFormatBuilder builder) {
    }

    @Override
    public void addInList(LimitFormatBuilder builder) {
    }

}
