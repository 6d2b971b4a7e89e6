/*
 * Reorders one level of a thesaurus by a key built from each motcle's idalpha, and with the
 * recursive option every level below it, writing the new positions through thesaurusEditor.
 * checkThesaurusParameters sets motcle and the four option flags that doThesaurusCommand, sort and
 * toSortString read later, so it must run first. The level is the motcle's children when one was
 * found, else the first level.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * Sorts by idalpha the children of the motcle of the request, or the first level of the
 * thesaurus when the request names no motcle. Options: recursive (the children of the children
 * too), descending, ignorecase and ignorepunctuation (only letters and digits are compared).
 */
public class IdalphaSortCommand extends AbstractThesaurusCommand {

    public final static String RECURSIVE_PARAMNAME = "recursive";
    public final static String DESCENDING_PARAMNAME = "descending";
    public final static String IGNORECASE_PARAMNAME = "ignorecase";
    public final static String IGNOREPUNCTUATION_PARAMNAME = "ignorepunctuation";
    private boolean recursive;
    private boolean descending;
    private boolean ignoreCase;
    private boolean ignorePunctuation;

    @Override
    protected void doThesaurusCommand() {
        MotcleList motcleList = (motcle != null) ? motcle.getChildList() : thesaurus.getFirstLevelList();
        sort(motcleList);
        responseParameters.setHtmlPageCode((motcle != null) ? (short) 2 : (short) 14);
        responseParameters.setDoneMessage("thesaurus_done_idalphasort", null);
    }

    @Override
    protected void checkThesaurusParameters() throws ParameterException {
        if (!ThesaurusUtils.isIdalphaType(thesaurus)) {
            throw new ParameterException(ParameterException.IDALPHA_NOTAVAILABLE, thesaurus.getSubsetKey().getSubsetName());
        }
        // Any one of the three identifying parameters makes the command target a motcle; with none
        // of them, the first level is sorted.
        if ((requestMap.getParameter("idths") != null) || (requestMap.getParameter("idalpha") != null) || (requestMap.getParameter("idmtcl") != null)) {
            motcle = RequestUtils.getMotcle(requestMap, thesaurus);
            responseParameters.setMotcle(motcle);
        }
        recursive = getBooleanParameter(RECURSIVE_PARAMNAME);
        descending = getBooleanParameter(DESCENDING_PARAMNAME);
        ignoreCase = getBooleanParameter(IGNORECASE_PARAMNAME);
        ignorePunctuation = getBooleanParameter(IGNOREPUNCTUATION_PARAMNAME);
    }

    private void sort(MotcleList motcleList) {
        int count = motcleList.getMotcleCount();
        // The level is copied into a list and sorted there, then each motcle gets its new position
        // with setChildIndex; an empty level changes nothing.
        List<Motcle> list = new ArrayList<Motcle>(count);
        for (int i = 0; i < count; i++) {
            list.add(motcleList.getMotcle(i));
        }
        // Collections.sort is stable, so equal keys keep their current order, even when
        // descending. Example with both ignore options: "A-12" gives "a12" and "a.2" gives "a2",
        // and "a12" comes first because '1' is below '2'.
        Collections.sort(list, new Comparator<Motcle>() {
            @Override
            public int compare(Motcle m1, Motcle m2) {
                int result = toSortString(m1).compareTo(toSortString(m2));
                return (descending) ? -result : result;
            }
        });
        for (int i = 0; i < list.size(); i++) {
            thesaurusEditor.setChildIndex(list.get(i), i);
        }
        // Each child level is sorted with the same options, down to the leaves.
        if (recursive) {
            for (Motcle child : list) {
                sort(child.getChildList());
            }
        }
    }

    private String toSortString(Motcle motcle) {
        String s = motcle.getIdalpha();
        // A missing idalpha gets the same key as an idalpha made only of punctuation under
        // ignorePunctuation, so the two compare equal.
        if (s == null) {
            return "";
        }
        if (ignorePunctuation) {
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char carac = s.charAt(i);
                if (Character.isLetterOrDigit(carac)) {
                    buf.append(carac);
                }
            }
            s = buf.toString();
        }
        if (ignoreCase) {
            s = s.toLowerCase();
        }
        return s;
    }

    @Override
    public boolean needMotcleInit() {
        return false;
    }

    public static String getCommandString() {
        return "IdalphaSort";
    }

}
