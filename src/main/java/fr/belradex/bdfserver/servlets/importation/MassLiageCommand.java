/*
 * Imports links (liage) from fiches of a corpus to fiches of another corpus, in two steps.
 * doParseStep runs the nested Parser, which turns each value into weighted idcorpus tokens, checks
 * them against otherCorpus and stores one DefaultFicheCroisementList per source idcorpus.
 * doExecuteStep reads request parameters whose names are source idcorpus values and whose values
 * are poids/idcorpus tokens, rebuilds the lists, and writes them through the CroisementEditor
 * using the inherited updateType. The inherited corpus, otherCorpus and fusionDoublon must be set
 * before either step runs.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.parsers.PoidsIntegerToken;

import java.util.Iterator;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.DefaultFicheCroisementList;
import net.ixsavex.util.text.StringUtils;

public class MassLiageCommand extends AbstractMassCommand {

    /**
     * The execute step needs only the update mode and the target corpus, because the separator and
     * merging only apply while reading the file.
     */
    public final static String[] paramArray = {"coupleseparateur", "croisementupdate", "othercorpus", "fusiondoublon"};
    public final static String[] executeParamArray = {"croisementupdate", "othercorpus"};

    public String[] getParseStepParamArray() {
        return paramArray;
    }

    public static String[] getSuppParamArray() {
        return paramArray;
    }

    public String[] getExecuteStepParamArray() {
        return executeParamArray;
    }

    public boolean needCorpus() {
        return true;
    }

    public static String getCommandString() {
        return "MassLiage";
    }

    public short getFormPage() {
        return 22;
    }

    public short getConfirmPage() {
        return 23;
    }

    protected ParseResult doParseStep(String fileContent) {
        Parser parser = new Parser(corpus, coupleSeparateur, fusionDoublon, otherCorpus);
        parser.parse(fileContent);
        return parser.getParseResult();
    }

    protected void doExecuteStep() throws ParameterException {
        CroisementEditor croisementEditor = bdfServer.getBasedefichesEditor().getCroisementEditor();
        int doneCount = 0;
        PoidsIntegerToken poidsIntegerToken;
        String parameterName;
        int idcorpus;
        AbregeFiche abregeFiche;
        // Parameters whose names are not integers throw NumberFormatException and are ignored,
        // which leaves only entries keyed by a source idcorpus.
        for (Iterator it = requestMap.getParameterNameSet().iterator(); it.hasNext(); ) {
            parameterName = (String) it.next();
            try {
                idcorpus = Integer.parseInt(parameterName);
                abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
                if (abregeFiche != null) {
                    DefaultFicheCroisementList croisementList = null;
                    // An empty value updates the fiche with an empty link list rather than
                    // skipping it.
                    if (requestMap.getParameter(parameterName).length() == 0) {
                        croisementList = new DefaultFicheCroisementList(otherCorpus.getSubsetKey(), 0);
                    } else {
                        String[] poidsIntegerArray = requestMap.getParameterValues(parameterName);
                        croisementList = new DefaultFicheCroisementList(otherCorpus.getSubsetKey(), poidsIntegerArray.length);
                        for (int p = 0; p < poidsIntegerArray.length; p++) {
                            // Tokens that do not parse, or that point to no fiche in otherCorpus,
                            // are dropped without any report at this step.
                            poidsIntegerToken = PoidsIntegerToken.parse(poidsIntegerArray[p]);
                            if (poidsIntegerToken != null) {
                                AbregeFiche liageAbregeFiche = otherCorpus.getAbregeFicheByIdcorpus(poidsIntegerToken.getInteger());
                                if (liageAbregeFiche != null) {
                                    croisementList.add(liageAbregeFiche, poidsIntegerToken.getPoids());
                                }
                            }
                        }
                    }
                    // The count includes fiches whose list ended up empty.
                    doneCount++;
                    croisementEditor.updateCroisement(abregeFiche, croisementList, updateType);
                }
            } catch (NumberFormatException nfe) {
            }
        }
        responseParameters.setHtmlPageCode((short) 7);
        if (doneCount > 0) {
            responseParameters.setDoneMessage("mass_done_liage", new Integer(doneCount));
        }
    }

    public static class Parser extends CoupleCorpusParser {

        Corpus liageCorpus;
        boolean fusionDoublon;

        Parser(Corpus corpus, char separateur, boolean fusionDoublon, Corpus liageCorpus) {
            super(corpus, separateur);
            this.liageCorpus = liageCorpus;
            this.fusionDoublon = fusionDoublon;
        }

        protected void parseValue(AbregeFiche abregeFiche, String data, int line) {
            // The split is done by getTechnicalTokens with false, and each resulting token must
            // parse as a PoidsIntegerToken.
            String[] dataTokens = StringUtils.getTechnicalTokens(data, false);
            PoidsIntegerToken poidsIntegerToken;
            AbregeFiche liageAbregeFiche;
            int name = dataTokens.length;
            DefaultFicheCroisementList croisementList = new DefaultFicheCroisementList(liageCorpus.getSubsetKey(), name);
            boolean withError = false;
            // All tokens are checked so that every error is recorded, but one failure drops the
            // line's whole list.
            for (int p = 0; p < name; p++) {
                poidsIntegerToken = PoidsIntegerToken.parse(dataTokens[p]);
                if (poidsIntegerToken == null) {
                    parseResult.addParseError(dataTokens[p], line);
                    withError = true;
                } else {
                    liageAbregeFiche = liageCorpus.getAbregeFicheByIdcorpus(poidsIntegerToken.getInteger());
                    if (liageAbregeFiche == null) {
                        parseResult.addBdfError("UNKNOWN LIAGE IDCORPUS", String.valueOf(poidsIntegerToken.getInteger()), line);
                        withError = true;
                    } else if (liageAbregeFiche.equals(abregeFiche)) {
                        parseResult.addBdfError("IDCORPUS MATCHING", String.valueOf(abregeFiche.getIdcorpus()), line);
                        withError = true;
                    } else {
                        croisementList.add(liageAbregeFiche, poidsIntegerToken.getPoids());
                    }
                }
            }
            if (!withError) {
                int idcorpus = abregeFiche.getIdcorpus();
                // A repeated source idcorpus either appends the new links to the list already
                // stored, when merging is on, or is reported through checkDoublon, keeping the
                // first line.
                if (parseResult.containsId(idcorpus)) {
                    if (fusionDoublon) {
                        ((DefaultFicheCroisementList) parseResult.getResultItem(idcorpus).getValueObject()).append(croisementList);
                    } else {
                        parseResult.checkDoublon(idcorpus, line);
                    }
                } else {
                    parseResult.addResult(idcorpus, abregeFiche, croisementList, line);
                }
            }
        }

    }

}
