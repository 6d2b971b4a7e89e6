/*
 * Picks one string out of the items all resolvers would produce end to end, addressed by a
 * zero-based position, or takes the last item when the position is the sentinel 999999999.
 * Resolvers report their item count through checkPosition, which either returns the index to use
 * or subtracts the count from the remaining position. The first set call marks the source resolved
 * and ends the walk.
 */
package net.ixsavex.basedefiches.format.compute.sources;

import java.util.Collections;
import java.util.List;

import net.ixsavex.basedefiches.format.compute.FormatResolver;
import net.ixsavex.basedefiches.format.compute.FormatResult;
import net.ixsavex.basedefiches.format.compute.FormatSource;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;

public class ImplPositionFormatSource extends ImplFormatSource implements PositionFormatBuilder {

    private int position;
    private String result;
    private boolean resolved = false;
    private boolean fillByLast;

    public ImplPositionFormatSource(FormatSource formatSource, int position, boolean fillByLast) {
        super(formatSource);
        this.position = position;
        this.fillByLast = fillByLast;
    }

    @Override
    public FormatResult resolve() {
        if (position != 999999999) {
            int length = resolverList.size();
            for (int i = 0; i < length; i++) {
                FormatResolver resolver = (FormatResolver) resolverList.get(i);
                resolver.getInPosition(this);
                if (resolved) {
                    break;
                }
            }
            // With fillByLast, a position past the end of all items falls back to the last item.
            // The sentinel replaces the counted-down position, and resolvers are asked again
            // starting from the last one.
            if ((!resolved) && (fillByLast)) {
                position = 999999999;
                resolveLastPosition();
            }
        } else {
            resolveLastPosition();
        }
        return new InternalFormatResult();
    }

    private void resolveLastPosition() {
        // Walking backwards takes the last item of the last resolver that has any; an empty one
        // gets itemCount - 1 = -1 and is skipped.
        for (int i = resolverList.size() - 1; i >= 0; i--) {
            FormatResolver resolver = (FormatResolver) resolverList.get(i);
            resolver.getInPosition(this);
            if (resolved) {
                break;
            }
        }
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int checkPosition(int itemCount) {
        if (resolved) {
            return -1;
        } else {
            // Example: position 3 with resolvers of 2 and 4 items. The first call lowers position
            // to 1 and returns -1, and the second call returns 1.
            if (position == 999999999) {
                return itemCount - 1;
            } else if (position < itemCount) {
                return position;
            } else {
                position = position - itemCount;
            }
        }
        return -1;
    }

    @Override
    public void set(String s) {
        result = s;
        resolved = true;
    }


    private class InternalFormatResult implements FormatResult {

        @Override
        public List<String> getResultList() {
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
