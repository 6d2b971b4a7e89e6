/*
 * Reads the fiche selection request into a FicheSelectOptions, setting each restriction only when
 * its parameters ask for it. Idcorpus ranges are set when 'identifiants' is not blank. Corpora,
 * and redacteurs with spheres, are set when their '_all' parameter is exactly '0'. Numbered motcle
 * rows are read from 1 up to the first missing 'motcle_input_<n>'. Subset names are resolved
 * against the Basedefiches, unknown ones dropped, and redacteur tokens are resolved by
 * RedacteurItemParser with the current user's redacteur key.
 */
package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.users.BdfUser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.conditions.Conditions;
import net.ixsavex.util.primitives.RangeUtils;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.StringUtils;

/**
 * Reads the fiche selection form (servlets.util.FicheSelectWriter): "identifiants" (ranges of
 * idcorpus), "corpus_all"/"corpus_selection", "redacteurs_all"/"redacteurs_selection" (redacteurs
 * and "[sphere]" separated by ';'), the motcle conditions "motcle_input_&lt;n&gt;" with their mode
 * "motcle_mode_&lt;n&gt;" and thesauri "motcle_all_&lt;n&gt;"/"motcle_selection_&lt;n&gt;", joined
 * by "motcle_mode". A "_all" value other than "0" means no restriction.
 */
public class FicheSelectParser {

    private FicheSelectParser() {
    }

    public static FicheSelectOptions parse(RequestMap requestMap, BdfServer bdfServer, BdfUser bdfUser) {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        FicheSelectOptions options = new FicheSelectOptions();
        String identifiants = requestMap.getParameter("identifiants");
        if ((identifiants != null) && (identifiants.trim().length() > 0)) {
            options.setRangeList(RangeUtils.positiveRangeParse(identifiants));
        }
        // A missing '_all' parameter also means no restriction, because isSelection is true only
        // for the value '0'.
        if (isSelection(requestMap, "corpus_all")) {
            // A null array is passed when no corpus_selection values are sent or every sent name
            // is unknown.
            options.setCorpusKeyArray(toSubsetKeyArray(requestMap.getParameterValues("corpus_selection"), SubsetKey.CATEGORY_CORPUS, basedefiches));
        }
        if (isSelection(requestMap, "redacteurs_all")) {
            parseRedacteurs(options, requestMap.getParameter("redacteurs_selection"), basedefiches, bdfUser);
        }
        List<MotcleSelectOptions> motcleList = new ArrayList<MotcleSelectOptions>();
        // The numbering must be contiguous: a missing motcle_input_3 ends the loop even if
        // motcle_input_4 is sent. An empty input still counts as present, so a blank row does not
        // stop it.
        for (int i = 1; ; i++) {
            String input = requestMap.getParameter("motcle_input_" + i);
            if (input == null) {
                break;
            }
            MotcleSelectOptions motcleSelectOptions = new MotcleSelectOptions();
            // A blank input sets no field condition, but the row may still restrict thesauri.
            if (input.trim().length() > 0) {
                // MODE_AND is the default handed to modeToShort for the row's mode, as it is for
                // the global mode below.
                short mode = Conditions.modeToShort(requestMap.getParameter("motcle_mode_" + i), Conditions.MODE_AND);
                ConditionGroup conditionGroup = Conditions.parseConditionGroup(input, mode);
                motcleSelectOptions.setFieldCondition(conditionGroup);
            }
            if (isSelection(requestMap, "motcle_all_" + i)) {
                motcleSelectOptions.setThesaurusKeyArray(toSubsetKeyArray(requestMap.getParameterValues("motcle_selection_" + i), SubsetKey.CATEGORY_THESAURUS, basedefiches));
            }
            // Rows for which containsOption is false are dropped, so the array holds only the kept
            // rows, in order, and their request numbers are not kept.
            if (motcleSelectOptions.containsOption()) {
                motcleList.add(motcleSelectOptions);
            }
        }
        // With no kept row, the motcle array is left unset on the options.
        if (!motcleList.isEmpty()) {
            options.setMotcleSelectOptionsArray(motcleList.toArray(new MotcleSelectOptions[motcleList.size()]));
        }
        // The joining mode is set even when there is no motcle row.
        options.setMotcleSelectMode(Conditions.modeToShort(requestMap.getParameter("motcle_mode"), Conditions.MODE_AND));
        return options;
    }

    /**
     * For example, corpus_all=0 gives true, while '1', an empty value or a missing parameter gives
     * false.
     */
    private static boolean isSelection(RequestMap requestMap, String allParamName) {
        String value = requestMap.getParameter(allParamName);
        return ((value != null) && (value.equals("0")));
    }

    /**
     * Unknown names are skipped; null when none is left.
     */
    private static SubsetKey[] toSubsetKeyArray(String[] values, short category, Basedefiches basedefiches) {
        // null is returned both for no values and, below, when every value is dropped.
        if (values == null) {
            return null;
        }
        List<SubsetKey> list = new ArrayList<SubsetKey>();
        for (String value : values) {
            try {
                // Each value is trimmed before parsing; a value that throws ParseException is
                // skipped without error.
                SubsetKey subsetKey = SubsetKey.parse(category, value.trim());
                // The order of first appearance is kept and duplicates are dropped; with both
                // names known, 'a', 'b', 'a' gives [a, b].
                if ((basedefiches.getSubset(subsetKey) != null) && (!list.contains(subsetKey))) {
                    list.add(subsetKey);
                }
            } catch (ParseException pe) {
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        return list.toArray(new SubsetKey[list.size()]);
    }

    private static void parseRedacteurs(FicheSelectOptions options, String value, Basedefiches basedefiches, BdfUser bdfUser) {
        if (value == null) {
            return;
        }
        // The value is split on ';' into cleaned tokens; for example, 'r1;[s1]' gives the
        // redacteur token 'r1' and the sphere name 's1'.
        String[] tokens = StringUtils.getCleanedTokens(value, ';');
        List<String> redacteurTokens = new ArrayList<String>();
        List<String> sphereNames = new ArrayList<String>();
        for (String token : tokens) {
            // Only a token that both starts with '[' and ends with ']' names a sphere, with the
            // brackets removed; '[s1' stays a redacteur token.
            if ((token.startsWith("[")) && (token.endsWith("]"))) {
                sphereNames.add(token.substring(1, token.length() - 1));
            } else {
                redacteurTokens.add(token);
            }
        }
        RedacteurKey userRedacteurKey = bdfUser.getRedacteurKey();
        // The user's own redacteur key is passed along with the tokens to RedacteurItemParser; the
        // resulting array is set even when there are no redacteur tokens.
        options.setRedacteurKeyArray(RedacteurItemParser.parseRedacteurKeyArray(redacteurTokens.toArray(new String[redacteurTokens.size()]), basedefiches, userRedacteurKey, new TextParser()));
        // Unknown sphere names are dropped by toSubsetKeyArray, and null is set when none is left.
        options.setSphereKeyArray(toSubsetKeyArray(sphereNames.toArray(new String[sphereNames.size()]), SubsetKey.CATEGORY_SPHERE, basedefiches));
    }

}
