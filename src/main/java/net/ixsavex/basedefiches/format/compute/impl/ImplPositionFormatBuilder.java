/*
 * Picks one formatted string by its index across the items of every resolver in a list. Resolvers
 * are asked in order, and each calls checkPosition with its item count. That call either returns a
 * local index, which the resolver formats and passes to set, or deducts the count from the
 * remaining position. Once set marks the builder resolved, the loop stops and checkPosition
 * returns -1.
 */
package net.ixsavex.basedefiches.format.compute.impl;

import java.util.Collections;
import java.util.List;

import net.ixsavex.basedefiches.format.compute.FormatResolver;
import net.ixsavex.basedefiches.format.compute.FormatResolverList;
import net.ixsavex.basedefiches.format.compute.FormatResult;
import net.ixsavex.basedefiches.format.compute.FormatSource;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;

class ImplPositionFormatBuilder implements PositionFormatBuilder {

    private int position;
    private String result;
    private boolean resolved = false;
    private boolean fillByLast;
    private FormatSource formatSource;

    ImplPositionFormatBuilder(FormatSource formatSource, int position, boolean fillByLast) {
        this.formatSource = formatSource;
        this.position = position;
        this.fillByLast = fillByLast;
    }

    FormatResult resolve(FormatResolverList formatResolverList) {
        // 999999999 stands for the last position
        if (position != 999999999) {
            int size = formatResolverList.getFormatResolverCount();
            for (int i = 0; i < size; i++) {
                FormatResolver formatResolver = formatResolverList.getFormatResolver(i);
                formatResolver.getInPosition(this);
                if (resolved) {
                    break;
                }
            }
            // With fillByLast, a position past all items falls back to the last item. Switching
            // position to the marker is needed because the first pass has already reduced it.
            if ((!resolved) && (fillByLast)) {
                position = 999999999;
                resolveLastPosition(formatResolverList);
            }
        } else {
            resolveLastPosition(formatResolverList);
        }
        return new InternalFormatResult();
    }

    private void resolveLastPosition(FormatResolverList formatResolverList) {
        // Walks resolvers from the end, so the last resolver that has items supplies its last
        // item; a resolver with count 0 gets -1 from checkPosition and is passed over.
        for (int i = formatResolverList.getFormatResolverCount() - 1; i >= 0; i--) {
            FormatResolver formatResolver = formatResolverList.getFormatResolver(i);
            formatResolver.getInPosition(this);
            if (resolved) {
                break;
            }
        }
    }

    @Override
    public FormatSource getFormatSource() {
        return formatSource;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int checkPosition(int count) {
        if (resolved) {
            return -1;
        } else if (position == 999999999) {
            return count - 1;
        } else if (position < count) {
            return position;
        } else {
            // Example: with position 3, a first resolver with 2 items leaves position 1 and gets
            // -1; a next resolver with 4 items then gets index 1, its second item.
            position = position - count;
            return -1;
        }
    }

    @Override
    public void set(String result) {
        this.result = result;
        this.resolved = true;
    }


    private class InternalFormatResult implements FormatResult {

        InternalFormatResult() {
        }

        @Override
        public List<String> getResultList() {
            // Reads the builder's result field at call time, so it reflects whatever set stored;
            // null means no resolver supplied a string.
            if (result == null) {
                return null;
            }
            return Collections.singletonList(result);
        }

        @Override
        public String getResultString() {
            return result;
        }

    }

}
