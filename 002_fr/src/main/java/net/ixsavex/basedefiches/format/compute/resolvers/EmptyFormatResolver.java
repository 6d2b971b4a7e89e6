/*
 * Resolver that contributes nothing in either mode: it never calls checkPosition or add, so it
 * consumes no position, adds no entries and has no slave corpus key.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.format.compute.FormatSource;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;

public class EmptyFormatResolver extends AbstractFormatResolver {


    public EmptyFormatResolver() {
        super(null);
    }


    @Override
    public void getInPosition(PositionFormatBuilder builder, FormatSource formatSource) {

    }

    @Override
    public void addInList(LimitFormatBuilder builder, FormatSource formatSource) {

    }


}
