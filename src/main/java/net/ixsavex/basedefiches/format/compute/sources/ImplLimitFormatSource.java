/*
 * Collects the strings each resolver contributes, in resolver order, until the FormatDef limit is
 * reached, then joins them. resolve hands itself to every resolver's addInList and records the
 * current resolver index, so each added string is tagged with its source. The result object reads
 * the shared lists and picks an internal separator within one source or a source separator between
 * sources. setFormatDef must come before resolve because it sets the limit and supplies the
 * separators.
 */
package net.ixsavex.basedefiches.format.compute.sources;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.format.compute.FormatResolver;
import net.ixsavex.basedefiches.format.compute.FormatResult;
import net.ixsavex.basedefiches.format.compute.FormatSource;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.util.format.FormatDef;

public class ImplLimitFormatSource extends ImplFormatSource implements LimitFormatBuilder {

    private int limit;
    private List<String> arrayList = new ArrayList<String>();
    /**
     * Parallel to arrayList: entry i holds the index of the resolver that added string i.
     */
    private List positionList = new ArrayList();
    private boolean resolved = false;
    private Integer currentPosition = null;
    private FormatDef formatDef;

    public ImplLimitFormatSource(FormatSource formatSource) {
        super(formatSource);
    }

    public void setFormatDef(FormatDef formatDef) {
        this.formatDef = formatDef;
        this.limit = formatDef.getLimit();
    }

    @Override
    public boolean add(String s) {
        if (resolved) {
            return false;
        }
        // A null string is ignored but returns true, so the caller keeps going.
        if (s == null) {
            return true;
        }
        positionList.add(currentPosition);
        arrayList.add(s);
        // A limit of -1 means no cap. With a limit of 3, the third accepted string sets resolved
        // and returns false, which stops both the resolver's own loop and the loop in resolve.
        if (limit != -1) {
            if (arrayList.size() == limit) {
                resolved = true;
                return false;
            }
        }
        return true;
    }

    @Override
    public FormatResult resolve() {
        int length = resolverList.size();
        for (int i = 0; i < length; i++) {
            FormatResolver resolver = (FormatResolver) resolverList.get(i);
            currentPosition = new Integer(i);
            resolver.addInList(this);
            if (resolved) {
                break;
            }
        }
        return new InternalFormatResult();
    }


    private class InternalFormatResult implements FormatResult {

        @Override
        public List<String> getResultList() {
            // An empty collection yields null rather than an empty list.
            if (arrayList.size() == 0) {
                return null;
            }
            return arrayList;
        }

        @Override
        public String getResultString() {
            if (arrayList.size() == 0) {
                return null;
            }
            StringBuffer buf = new StringBuffer();
            int length = arrayList.size();
            String internalSeparator = formatDef.getSeparator();
            Integer previousPosition = null;
            Integer checkPosition;
            for (int i = 0; i < length; i++) {
                checkPosition = (Integer) positionList.get(i);
                // For positions [0, 0, 2] and strings a, b, c the output is a +
                // getInternalSeparator(0) + b + getSourceSeparator(0, 2) + c.
                if (i > 0) {
                    if (checkPosition.equals(previousPosition)) {
                        buf.append(formatDef.getInternalSeparator(checkPosition.intValue()));
                    } else {
                        buf.append(formatDef.getSourceSeparator(previousPosition.intValue(), checkPosition.intValue()));
                    }
                }
                previousPosition = checkPosition;
                buf.append(arrayList.get(i));
            }
            return buf.toString();
        }

    }

}
