/*
 * Imports the indexation of a corpus's fiches with mots-clés from another thesaurus, in two steps.
 * doParseStep runs the nested Parser over the file. The Parser splits each value on ';' into
 * weighted mot-clé tokens, resolves them in the thesaurus and keeps one
 * DefaultMotcleCroisementList per idcorpus in the ParseResult. doExecuteStep rebuilds those lists
 * from request parameters named by idcorpus, whose values are poids/idths tokens, and passes each
 * one to the CroisementEditor with the inherited updateType. Both steps depend on the inherited
 * corpus, otherThesaurus, fusionDoublon and workingLangInteger set by the base command.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.parsers.PoidsIntegerToken;
import fr.belradex.bdfserver.request.parsers.PoidsMotcleToken;

import java.util.Iterator;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.DefaultMotcleCroisementList;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.text.StringUtils;

public class MassIndexationFicheCommand extends AbstractMassCommand {

    /**
     * Parse step parameters. The execute step needs only the update mode and the target thesaurus,
     * because merging and the separator only matter while reading the file.
     */
    public final static String[] paramArray = {"coupleseparateur", "croisementupdate", "otherthesaurus", "fusiondoublon"};
    public final static String[] executeParamArray = {"croisementupdate", "otherthesaurus"};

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
        return "MassIndexationFiche";
    }

    public short getFormPage() {
        return 25;
    }

    public short getConfirmPage() {
        return 26;
    }

    protected ParseResult doParseStep(String fileContent) {
        Parser parser = new Parser(corpus, coupleSeparateur, fusionDoublon, otherThesaurus, workingLangInteger);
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
        // Every request parameter is visited. Names that are not integers, such as
        // croisementupdate, throw NumberFormatException and are skipped, which is how ordinary
        // parameters are kept apart from idcorpus entries.
        for (Iterator it = requestMap.getParameterNameSet().iterator(); it.hasNext(); ) {
            parameterName = (String) it.next();
            try {
                idcorpus = Integer.parseInt(parameterName);
                abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
                if (abregeFiche != null) {
                    DefaultMotcleCroisementList croisementList = null;
                    // An empty value yields an empty list, so the fiche is still updated, with
                    // zero mots-clés, under the chosen updateType.
                    if (requestMap.getParameter(parameterName).length() == 0) {
                        croisementList = new DefaultMotcleCroisementList(otherThesaurus.getSubsetKey(), 0);
                    } else {
                        String[] poidsMotcleArray = requestMap.getParameterValues(parameterName);
                        croisementList = new DefaultMotcleCroisementList(otherThesaurus.getSubsetKey(), poidsMotcleArray.length);
                        for (int p = 0; p < poidsMotcleArray.length; p++) {
                            // Here, unlike in the parse step, tokens that do not parse or that
                            // name an unknown idths are silently dropped.
                            poidsIntegerToken = PoidsIntegerToken.parse(poidsMotcleArray[p]);
                            if (poidsIntegerToken != null) {
                                Motcle motcle = otherThesaurus.getMotcleByIdths(poidsIntegerToken.getInteger());
                                if (motcle != null) {
                                    croisementList.add(motcle, poidsIntegerToken.getPoids());
                                }
                            }
                        }
                    }
                    // The fiche is counted even if every token was dropped and its list is empty.
                    doneCount++;
                    croisementEditor.updateCroisement(abregeFiche, croisementList, updateType);
                }
            } catch (NumberFormatException nfe) {
            }
        }
        responseParameters.setHtmlPageCode((short) 7);
        // The done message appears only when at least one fiche was updated.
        if (doneCount > 0) {
            responseParameters.setDoneMessage("mass_done_indexationfiche", new Integer(doneCount));
        }
    }

    public static class Parser extends CoupleCorpusParser {

        Thesaurus indexationThesaurus;
        boolean withIdalpha;
        private int thesaurusLangInteger;
        boolean fusionDoublon;

        Parser(Corpus corpus, char separateur, boolean fusionDoublon, Thesaurus indexationThesaurus, int workingLangInteger) {
            super(corpus, separateur);
            this.fusionDoublon = fusionDoublon;
            this.indexationThesaurus = indexationThesaurus;
            // Whether tokens name mots-clés by idalpha is decided once from the thesaurus type.
            // The language used for libellé lookups is the working language after
            // checkLangIntegerDisponibility checks it against the thesaurus.
            this.withIdalpha = ThesaurusUtils.isIdalphaType(indexationThesaurus);
            this.thesaurusLangInteger = ThesaurusUtils.checkLangIntegerDisponibility(indexationThesaurus, workingLangInteger);
        }

        protected void parseValue(AbregeFiche abregeFiche, String data, int line) {
            // For example, "a ; b" gives two tokens, and the croisement list is sized for that
            // count.
            String[] poidsMotcleTokens = StringUtils.getCleanedTokens(data, ';');
            PoidsMotcleToken poidsMotcleToken;
            Motcle motcle;
            int name = poidsMotcleTokens.length;
            DefaultMotcleCroisementList croisementList = new DefaultMotcleCroisementList(indexationThesaurus.getSubsetKey(), name);
            boolean withError = false;
            // Each token is checked even after an error, so every bad token on the line gets
            // reported. A single error still drops the whole line from the result.
            for (int p = 0; p < name; p++) {
                poidsMotcleToken = PoidsMotcleToken.parse(poidsMotcleTokens[p], withIdalpha);
                if (poidsMotcleToken == null) {
                    parseResult.addParseError(poidsMotcleTokens[p], line);
                    withError = true;
                } else {
                    motcle = PoidsMotcleToken.getMotcle(poidsMotcleToken, indexationThesaurus, thesaurusLangInteger);
                    if (motcle == null) {
                        // The error code follows how the token named its mot-clé: an idths bundle
                        // gives UNKNOWN INDEXATION IDTHS, otherwise IDALPHA or LIB depending on
                        // the thesaurus type.
                        if (poidsMotcleToken.isIdthsBundle()) {
                            parseResult.addBdfError("UNKNOWN INDEXATION IDTHS", String.valueOf(poidsMotcleToken.getIdths()), line);
                        } else {
                            if (withIdalpha) {
                                parseResult.addBdfError("UNKNOWN INDEXATION IDALPHA", poidsMotcleToken.getText(), line);
                            } else {
                                parseResult.addBdfError("UNKNOWN INDEXATION LIB", poidsMotcleToken.getText(), line);
                            }
                        }
                        withError = true;
                    } else {
                        croisementList.add(motcle, poidsMotcleToken.getPoids());
                    }
                }
            }
            if (!withError) {
                int idcorpus = abregeFiche.getIdcorpus();
                if (parseResult.containsId(idcorpus)) {
                    if (fusionDoublon) {
                        ((DefaultMotcleCroisementList) parseResult.getResultItem(idcorpus).getValueObject()).append(croisementList);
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
