/*
 * Merges motcles of one thesaurus over two requests. The nested Parser reads the pasted couples
 * and keeps each valid one in a ParseResult keyed by the motcle's idths, with the target motcle as
 * its value. The confirm page sends each couple back as a parameter named by the motcle's idths,
 * whose value is the target's idths. doExecuteStep looks both up again and has the
 * BasedefichesEditor merge them, counting the merges for the done message.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ParentRecursivityException;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * Commande pour fusionner des mots-clés : each line is a couple "motcle, target motcle" of the
 * same thesaurus (by idalpha when the typeid asks for it, else by idths); the execute step merges
 * each motcle named by its idths into the target whose idths is the value.
 */
public class MassMotcleMergeCommand extends AbstractMassCommand {

    public final static String[] paramArray = {"typeid", "coupleseparateur"};

    @Override
    public boolean needThesaurus() {
        return true;
    }

    @Override
    public String[] getParseStepParamArray() {
        return paramArray;
    }

    public static String getCommandString() {
        return "MassMotcleMerge";
    }

    @Override
    public short getFormPage() {
        return 14;
    }

    @Override
    public short getConfirmPage() {
        return 15;
    }

    @Override
    protected ParseResult doParseStep(String text) {
        // A new Parser is built on each call, bound to the current thesaurus, identification mode
        // and separator; parse must run before getParseResult.
        Parser parser = new Parser(thesaurus, typeId, coupleSeparateur);
        parser.parse(text);
        return parser.getParseResult();
    }

    @Override
    protected void doExecuteStep() throws ParameterException {
        int doneCount = 0;
        // Every request parameter is tried as a couple; one whose name or value is not an integer
        // throws NumberFormatException and is passed over.
        for (String name : requestMap.getParameterNameSet()) {
            try {
                Motcle motcle = thesaurus.getMotcleByIdths(Integer.parseInt(name));
                Motcle target = thesaurus.getMotcleByIdths(Integer.parseInt(requestMap.getParameter(name)));
                // The idths come from the request, so both are looked up again: an unknown one
                // gives null, and a motcle paired with itself is not merged.
                if ((motcle != null) && (target != null) && (!motcle.equals(target))) {
                    // A merge refused with ParentRecursivityException is skipped and not counted.
                    bdfServer.getBasedefichesEditor().merge(motcle, target);
                    doneCount++;
                }
            } catch (NumberFormatException nfe) {
            } catch (ParentRecursivityException pre) {
            }
        }
        responseParameters.setHtmlPageCode((short) 7);
        // Three merged couples and one skipped give a done count of 3; with no merge no done
        // message is set.
        if (doneCount > 0) {
            responseParameters.setDoneMessage("mass_done_motclemerge", new Integer(doneCount));
        }
    }


    private static class Parser extends CoupleThesaurusParser {

        Parser(Thesaurus thesaurus, String typeId, char separateur) {
            super(thesaurus, typeId, separateur);
        }

        /**
         * The target is looked for like the motcle; it must differ from it and must not lie under
         * it.
         */
        @Override
        protected void parseValue(Motcle motcle, String value, int line, boolean isIdalpha) {
            String targetId = value.trim();
            Motcle target = null;
            if (isIdalpha) {
                target = thesaurus.getMotcleByIdalpha(targetId);
            } else {
                // In idths mode a value that is not an integer leaves target null, so "x12" is
                // reported as UNKNOWN TARGET rather than as a parse error.
                try {
                    target = thesaurus.getMotcleByIdths(Integer.parseInt(targetId));
                } catch (NumberFormatException nfe) {
                }
            }
            if (target == null) {
                parseResult.addBdfError("UNKNOWN TARGET", targetId, line);
            } else if ((target.equals(motcle)) || (ThesaurusUtils.isDescendant(target, motcle))) {
                parseResult.addBdfError("WRONG TARGET", targetId, line);
            } else {
                // The key idths becomes the field name on the confirm page.
                addResultWithNoDoublon(motcle.getIdths(), motcle, target, line);
            }
        }

        @Override
        protected void endParse() {
        }

    }

}
