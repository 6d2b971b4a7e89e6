/*
 * Copies a chosen set of fiches from one corpus into itself or into another corpus.
 * checkParameters reads the request into a DuplicationDefBuilder: the destination, the first
 * idcorpus, the link weight and the origin idcorpus list. It builds the DuplicationDef and runs
 * DuplicationEngine.test against basedefiches. When the test logs errors, the command stops there
 * with an error. Otherwise doCommand passes the same definition to DuplicationEngine.run with the
 * editor. The corpus and duplicationDef fields carry the state from the check to the run.
 */
package fr.belradex.bdfserver.commands2.corpus;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.commands2.ParameterBdfCommand2Exception;

import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.tools.duplication.DuplicationConstants;
import net.ixsavex.basedefiches.tools.duplication.DuplicationDef;
import net.ixsavex.basedefiches.tools.duplication.DuplicationDefBuilder;
import net.ixsavex.basedefiches.tools.duplication.DuplicationEngine;
import net.ixsavex.basedefiches.tools.duplication.DuplicationLog;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.request.RequestMap;

/**
 * Duplicates fiches of a corpus ("corpus") into the same corpus or into the corpus named by
 * "destination". The fiches are listed in "idcorpuslist" (numbers, a-b ranges, separated by
 * spaces or commas; all the fiches of the corpus when empty). "idcorpusstart" gives the first
 * idcorpus of the copies, "same" keeps those of the origin (other corpus only), empty gives new
 * ones. "poids" is the weight of the link of each copy with its origin (none when empty). The
 * duplication is tested first: with an error, nothing is created.
 */
public class DuplicationCommand extends AbstractBdfCommand2 implements DuplicationConstants {

    public final static String COMMANDNAME = "Duplication";
    public final static String DESTINATION_PARAMNAME = "destination";
    public final static String IDCORPUSLIST_PARAMNAME = "idcorpuslist";
    public final static String IDCORPUSSTART_PARAMNAME = "idcorpusstart";
    public final static String POIDS_PARAMNAME = "poids";
    private Corpus corpus;
    /**
     * Built and tested in checkParameters; doCommand runs exactly this definition.
     */
    private DuplicationDef duplicationDef;

    public DuplicationCommand(BdfContext bdfContext, RequestMap requestMap) {
        super(bdfContext, requestMap, COMMANDNAME);
    }

    @Override
    public short getBdfUserNeed() {
        return 4;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() {
        putResultObject("obj.corpus", corpus);
        // The run goes through the editor from bdfServer, while the test in checkParameters only
        // read basedefiches.
        DuplicationLog duplicationLog = DuplicationEngine.run(duplicationDef, bdfServer.getBasedefichesEditor());
        putResultObject("obj.duplicationlog", duplicationLog);
        // The done message gets the destination corpus name and the result count from the run log,
        // not the number of idcorpus that were asked for.
        setDone("corpus_done_duplication", ArrayUtils.toObjectArray(duplicationDef.getDestinationCorpusSubsetKey().getSubsetName(), new Integer(duplicationLog.getResultCount())));
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        corpus = BdfCommand2Utils.getMandatoryCorpus(basedefiches, requestMap);
        // By default the destination is the origin corpus itself, and this holds when
        // "destination" is missing or blank.
        SubsetKey destinationKey = corpus.getSubsetKey();
        String destinationParam = requestMap.getParameter(DESTINATION_PARAMNAME);
        if ((destinationParam != null) && (destinationParam.trim().length() > 0)) {
            try {
                // The name is parsed in the corpus category. This checks only its form; this
                // method does not look up whether the corpus exists.
                destinationKey = SubsetKey.parse(SubsetKey.CATEGORY_CORPUS, destinationParam.trim());
            } catch (ParseException pe) {
                throw new ParameterBdfCommand2Exception("WRONGCORPUS", DESTINATION_PARAMNAME, destinationParam);
            }
        }
        DuplicationDefBuilder builder = new DuplicationDefBuilder(corpus.getSubsetKey(), destinationKey);
        String startParam = getTrimmedParameter(IDCORPUSSTART_PARAMNAME);
        // "same" is allowed only towards another corpus. Keeping the origin idcorpus inside the
        // origin corpus is rejected with WRONGVALUE.
        if (startParam.equals("same")) {
            if (destinationKey.equals(corpus.getSubsetKey())) {
                throw new ParameterBdfCommand2Exception("WRONGVALUE", IDCORPUSSTART_PARAMNAME, startParam);
            }
            builder.setDestinationIdcorpusStart(SAMEIDCORPUS);
        } else if (startParam.length() > 0) {
            builder.setDestinationIdcorpusStart(toPositiveInt(IDCORPUSSTART_PARAMNAME, startParam));
        }
        String poidsParam = getTrimmedParameter(POIDS_PARAMNAME);
        // An empty weight sets nothing on the builder; a non-empty one must be a positive integer.
        if (poidsParam.length() > 0) {
            builder.setPoidsWithOrigin(toPositiveInt(POIDS_PARAMNAME, poidsParam));
        }
        String listParam = getTrimmedParameter(IDCORPUSLIST_PARAMNAME);
        // An empty list takes every fiche of the corpus. Tickets run from 0 to getTicketLength() -
        // 1, and empty slots, which are null, are skipped.
        if (listParam.length() == 0) {
            int size = corpus.getTicketLength();
            for (int ticket = 0; ticket < size; ticket++) {
                AbregeFiche af = (AbregeFiche) corpus.getSubsetItemByTicket(ticket);
                if (af != null) {
                    builder.addOriginIdcorpus(af.getIdcorpus());
                }
            }
        } else {
            // Tokens are split on runs of whitespace, commas or semicolons, so "3, 5-7" gives "3"
            // and "5-7". A leading comma gives an empty first token, which toPositiveInt rejects.
            for (String token : listParam.split("[\\s,;]+")) {
                // The search for '-' starts at index 1, so "-4" is not read as a range. It then
                // fails the positive check as a single number.
                int idx = token.indexOf('-', 1);
                if (idx > 0) {
                    int first = toPositiveInt(IDCORPUSLIST_PARAMNAME, token.substring(0, idx));
                    int last = toPositiveInt(IDCORPUSLIST_PARAMNAME, token.substring(idx + 1));
                    // Bounds are inclusive: "5-7" adds 5, 6 and 7. A reversed range such as "7-5"
                    // adds nothing and raises no error.
                    for (int idcorpus = first; idcorpus <= last; idcorpus++) {
                        builder.addOriginIdcorpus(idcorpus);
                    }
                } else {
                    builder.addOriginIdcorpus(toPositiveInt(IDCORPUSLIST_PARAMNAME, token));
                }
            }
        }
        duplicationDef = builder.toDuplicationDef();
        // The test runs before anything is created. With any error, checkParameters returns false
        // with an error result instead of letting the command go on.
        DuplicationLog testLog = DuplicationEngine.test(duplicationDef, basedefiches);
        if (testLog.getErrorCount() > 0) {
            // Only the first logged error is reported. For an error naming idcorpus 12 and 15, the
            // text is its key followed by " : 12, 15".
            DuplicationLog.DuplicationError error = testLog.getError(0);
            StringBuilder buf = new StringBuilder(error.getErrorKey());
            for (int i = 0; i < error.getIdcorpusCount(); i++) {
                buf.append((i == 0) ? " : " : ", ");
                buf.append(error.getIdcorpus(i));
            }
            setError("corpus_err_duplication", buf.toString());
            return false;
        }
        return true;
    }

    private String getTrimmedParameter(String paramName) {
        String value = requestMap.getParameter(paramName);
        // A missing parameter becomes "", so callers only test for emptiness, never for null.
        return (value == null) ? "" : value.trim();
    }

    /**
     * Non-numbers, numbers too large for an int, zero and negatives all end in the same
     * NOTPOSITIVEINTEGER exception. For example, "0" parses but fails i > 0, and "abc" passes
     * through the empty catch.
     */
    private int toPositiveInt(String paramName, String value) throws ParameterBdfCommand2Exception {
        try {
            int i = Integer.parseInt(value);
            if (i > 0) {
                return i;
            }
        } catch (NumberFormatException nfe) {
        }
        throw new ParameterBdfCommand2Exception("NOTPOSITIVEINTEGER", paramName, value);
    }

}
