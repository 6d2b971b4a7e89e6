/*
 * Gathers strings from a list of resolvers under a count limit. resolve walks the resolvers in
 * order, sets currentPosition to each resolver's index and hands the builder to it, and the
 * resolver calls add back for each string. add stores each non-null string with that index and
 * returns false once the limit is hit, which also ends the outer loop. The returned result reads
 * the same lists and joins the strings, using an inner separator between neighbours from one
 * resolver and a source separator between neighbours from different resolvers.
 */
package net.ixsavex.basedefiches.format.compute.impl;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.format.compute.FormatResolver;
import net.ixsavex.basedefiches.format.compute.FormatResolverList;
import net.ixsavex.basedefiches.format.compute.FormatResult;
import net.ixsavex.basedefiches.format.compute.FormatSource;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.util.format.FormatDef;
import net.ixsavex.util.format.FormatUtils;

/**
 * Collects formatted strings from the resolvers in list order and stops once the limit is reached.
 * A limit of -1 means no limit.
 */
class ImplLimitFormatBuilder implements LimitFormatBuilder {

    /**
     * The limit is only compared with the list size right after a string is added, so a limit of 0
     * is never matched and nothing stops the collection.
     */
    private int limit;
    private List<String> resultList = new ArrayList<String>();
    /**
     * Runs in step with resultList: entry i holds the index of the resolver that produced string
     * i.
     */
    private List<Integer> positionList = new ArrayList<Integer>();
    private boolean resolved = false;
    private FormatDef formatDef;
    private FormatSource formatSource;
    private Integer currentPosition = null;

    ImplLimitFormatBuilder(FormatSource formatSource, FormatDef formatDef) {
        this.formatSource = formatSource;
        this.formatDef = formatDef;
        this.limit = FormatUtils.getLimit(formatDef);
    }

    @Override
    public FormatSource getFormatSource() {
        return formatSource;
    }

    @Override
    public boolean add(String currentString) {
        if (resolved) {
            return false;
        }
        // A null string is dropped without taking a slot, and true tells the resolver to keep
        // going.
        if (currentString == null) {
            return true;
        }
        positionList.add(currentPosition);
        resultList.add(currentString);
        // With a limit of 2, the first add leaves size 1 and returns true. The second add reaches
        // size 2, sets resolved and returns false, and any later call returns false at the check
        // above.
        if ((limit != -1) && (resultList.size() == limit)) {
            resolved = true;
            return false;
        }
        return true;
    }

    FormatResult resolve(FormatResolverList formatResolverList) {
        int size = formatResolverList.getFormatResolverCount();
        for (int i = 0; i < size; i++) {
            FormatResolver formatResolver = formatResolverList.getFormatResolver(i);
            // Each string records the index of the resolver that produced it, so getResultString
            // can tell whether two neighbours share a source.
            currentPosition = new Integer(i);
            formatResolver.addInList(this);
            if (resolved) {
                break;
            }
        }
        return new InternalFormatResult();
    }


    private class InternalFormatResult implements FormatResult {

        InternalFormatResult() {
        }

        @Override
        public List<String> getResultList() {
            // An empty result gives null, so the formatter falls back to its default.
            if (resultList.size() == 0) {
                return null;
            }
            return resultList;
        }

        @Override
        public String getResultString() {
            if (resultList.size() == 0) {
                return null;
            }
            StringBuilder buf = new StringBuilder();
            int size = resultList.size();
            Integer previousPosition = null;
            for (int i = 0; i < size; i++) {
                Integer currentPosition = positionList.get(i);
                // For positions [0, 0, 1] the output is s0, inner(0), s1, source(0, 1), s2.
                if (i > 0) {
                    if (currentPosition.equals(previousPosition)) {
                        buf.append(FormatUtils.getInnerSeparator(formatDef, currentPosition.intValue()));
                    } else {
                        buf.append(FormatUtils.getSourceSeparator(formatDef, previousPosition.intValue(), currentPosition.intValue()));
                    }
                }
                previousPosition = currentPosition;
                buf.append(resultList.get(i));
            }
            return buf.toString();
        }

    }

}
