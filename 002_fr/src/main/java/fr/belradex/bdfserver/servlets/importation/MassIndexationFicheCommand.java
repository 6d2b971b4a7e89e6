/*
 * Imports thesaurus indexation (weighted keywords) for many existing fiches in two steps. In the
 * parse step, each row's value is split on ';' into tokens. Each token is parsed as a weighted
 * keyword reference and resolved in otherThesaurus. A row with any bad token is dropped after all
 * its errors are recorded; a valid row stores its croisement list or merges it into the list
 * already stored for that idcorpus. In the execute step, every request parameter whose name is an
 * integer is treated as an idcorpus. Its values are rebuilt into a croisement list and handed to
 * the CroisementEditor with the inherited updateType.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.parsers.PoidsIntegerToken;
import fr.belradex.bdfserver.request.parsers.PoidsMotcleToken;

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
     * The thesaurus choice and the update mode are needed again at execute time, while the couple
     * separator and duplicate merging only matter while parsing.
     */
    public final static String[] paramArray = {"coupleseparateur", "croisementupdate", "otherthesaurus", "fusiondoublon"};
    public final static String[] executeParamArray = {"croisementupdate", "otherthesaurus"};

    public MassIndexationFicheCommand() {

    }

    @Override
    public String[] getParseStepParamArray() {
        return paramArray;
    }

    public static String[] getSuppParamArray() {
        return paramArray;
    }

    @Override
    public String[] getExecuteStepParamArray() {
        return executeParamArray;
    }

    @Override
    public boolean needCorpus() {
        return true;
    }

    public static String getCommandString() {
        return "MassIndexationFiche";
    }

    @Override
    public short getFormPage() {
        return 25;
    }

    @Override
    public short getConfirmPage() {
        return 26;
    }

    @Override
    protected ParseResult doParseStep(String parseString) {
        // The parser is given the inherited working language, which the constructor checks against
        // the thesaurus.
        Parser parser = new Parser(corpus, coupleSeparateur, fusionDoublon, otherThesaurus, workingLangInteger);
        parser.parse(parseString);
        return parser.getParseResult();
    }


    @Override
    protected void doExecuteStep() throws ParameterException {
        CroisementEditor croisementEditor = bdfServer.getBasedefichesEditor().getCroisementEditor();
        int count = 0;
        // Every request parameter name is tried as an idcorpus, so unrelated form parameters fall
        // into the NumberFormatException branch and are ignored.
        for (String idcorpusString : requestMap.getParameterNameSet()) {
            try {
                int idcorpus = Integer.parseInt(idcorpusString);
                AbregeFiche abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
                if (abregeFiche != null) {
                    DefaultMotcleCroisementList croisementList = null;
                    // An empty first value yields an empty list, which is still passed to
                    // updateCroisement and counted.
                    if (requestMap.getParameter(idcorpusString).length() == 0) {
                        croisementList = new DefaultMotcleCroisementList(otherThesaurus.getSubsetKey(), 0);
                    } else {
                        String[] savedCroisementArray = requestMap.getParameterValues(idcorpusString);
                        croisementList = new DefaultMotcleCroisementList(otherThesaurus.getSubsetKey(), savedCroisementArray.length);
                        for (int i = 0; i < savedCroisementArray.length; i++) {
                            // Values are expected as weight plus thesaurus id tokens. Tokens that
                            // fail to parse, or that name an idths missing from the thesaurus, are
                            // dropped without any error.
                            PoidsIntegerToken poidsIntegerToken = PoidsIntegerToken.parse(savedCroisementArray[i]);
                            if (poidsIntegerToken != null) {
                                Motcle motcle = otherThesaurus.getMotcleByIdths(poidsIntegerToken.getInteger());
                                if (motcle != null) {
                                    croisementList.add(motcle, poidsIntegerToken.getPoids());
                                }
                            }
                        }
                    }
                    count++;
                    croisementEditor.updateCroisement(abregeFiche, croisementList, updateType);
                }
            } catch (NumberFormatException nfe) {
            }
        }
        responseParameters.setHtmlPageCode((short) 7);
        // Unlike the single-field import, no done message is set when no fiche was updated.
        if (count > 0) {
            responseParameters.setDoneMessage("mass_done_indexationfiche", new Integer(count));
        }
    }

    public static class Parser extends AbstractMassCommand.CoupleCorpusParser {

        /**
         * This is the thesaurus that tokens are resolved against and whose subset key labels each
         * croisement list.
         */
        Thesaurus indexationThesaurus;
        /**
         * Fixed once per parser from the thesaurus type; it decides whether textual tokens are
         * read as idalpha codes or as labels.
         */
        boolean withIdalpha;
        /**
         * This language comes from checkLangIntegerDisponibility for the requested language and is
         * used when a token names a keyword by label.
         */
        private int thesaurusLangInteger;
        boolean fusionDoublon;

        Parser(Corpus corpus, char coupleSeparator, boolean fusionDoublon, Thesaurus indexationThesaurus, int required_langInteger) {
            super(corpus, coupleSeparator);
            this.fusionDoublon = fusionDoublon;
            this.indexationThesaurus = indexationThesaurus;
            this.withIdalpha = ThesaurusUtils.isIdalphaType(indexationThesaurus);
            this.thesaurusLangInteger = ThesaurusUtils.checkLangIntegerDisponibility(indexationThesaurus, required_langInteger);
        }

        @Override
        protected void parseValue(AbregeFiche abregeFiche, String fieldValue, int rowIndex) {
            // Tokens are split on ';' regardless of the couple separator, so a row value such as
            // "a;b" gives two keyword tokens.
            String[] tokenArray = StringUtils.getCleanedTokens(fieldValue, ';');
            int tokenCount = tokenArray.length;
            DefaultMotcleCroisementList croisementList = new DefaultMotcleCroisementList(indexationThesaurus.getSubsetKey(), tokenCount);
            // The loop does not stop at the first bad token, so every bad token on a row is
            // reported, but a single error keeps the whole row out of the result.
            boolean error = false;
            for (int i = 0; i < tokenCount; i++) {
                PoidsMotcleToken poidsMotcleToken = PoidsMotcleToken.parse(tokenArray[i], withIdalpha);
                if (poidsMotcleToken == null) {
                    parseResult.addParseError(tokenArray[i], rowIndex);
                    error = true;
                } else {
                    Motcle motcle = PoidsMotcleToken.getMotcle(poidsMotcleToken, indexationThesaurus, thesaurusLangInteger);
                    if (motcle == null) {
                        // The error label depends on how the token referred to the keyword: by
                        // numeric idths, by idalpha code or by label in the chosen language.
                        if (poidsMotcleToken.isIdthsBundle()) {
                            parseResult.addBdfError("UNKNOWN INDEXATION IDTHS", String.valueOf(poidsMotcleToken.getIdths()), rowIndex);
                        } else if (withIdalpha) {
                            parseResult.addBdfError("UNKNOWN INDEXATION IDALPHA", poidsMotcleToken.getText().toString(), rowIndex);
                        } else {
                            parseResult.addBdfError("UNKNOWN INDEXATION LIB", poidsMotcleToken.getText().toString(), rowIndex);
                        }
                        error = true;
                    } else {
                        croisementList.add(motcle, poidsMotcleToken.getPoids());
                    }
                }
            }
            if (!error) {
                int idcorpus = abregeFiche.getIdcorpus();
                // A repeated idcorpus is either merged or reported; it never replaces the first
                // row's list.
                if (parseResult.containsId(idcorpus)) {
                    if (fusionDoublon) {
                        DefaultMotcleCroisementList existingList = (DefaultMotcleCroisementList) parseResult.getResultItem(idcorpus).getValueObject();
                        // The new keywords are appended in place to the list held by the existing
                        // result item, so no further addResult call is needed.
                        existingList.append(croisementList);
                    } else {
                        parseResult.checkDoublon(idcorpus, rowIndex);
                    }
                } else {
                    parseResult.addResult(idcorpus, abregeFiche, croisementList, rowIndex);
                }
            }
        }


    }


}
