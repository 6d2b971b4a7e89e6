/*
 * Collects motcle indexation from request parameters, one parameter per thesaurus, and later
 * writes it as croisements for a fiche. parse reads the thesaurus from the parameter name and
 * hands the values to a ThesaurusParser, which is cached per thesaurus. Each ThesaurusParser
 * matches values to existing motcles or, depending on the thesaurus policy, creates them or sends
 * them to another thesaurus. The resulting motcles build up in MotcleListBundle objects keyed by
 * thesaurus, and save turns each bundle into one updateCroisement call. clear drops that pending
 * state so the instance can serve another fiche, but the cached parsers are kept.
 */
package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.policies.PolicyUtils;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.DefaultMotcleCroisementList;
import net.ixsavex.basedefiches.croisement.MotcleCroisementList;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;

public class IndexationParser {

    private Basedefiches basedefiches;
    private int workingLangInteger;
    private CroisementEditor croisementEditor;
    private BdfServer bdfServer;
    /**
     * Parsers are built once per thesaurus and reused, because building one looks up the
     * thesaurus, its policy and any transfer or verification thesauri.
     */
    private Map<SubsetKey, ThesaurusParser> thesaurusParserMap = new HashMap<SubsetKey, ThesaurusParser>();
    /**
     * Pending motcle lists per thesaurus, shared by all ThesaurusParsers. Under policy 2 or 3 a
     * parser may add to another thesaurus's bundle here.
     */
    private Map<SubsetKey, MotcleListBundle> currentMotcleListBundleMap = new HashMap<SubsetKey, MotcleListBundle>();

    public IndexationParser(BdfServer bdfServer, int workingLangInteger) {
        this.basedefiches = bdfServer.getBasedefiches();
        this.bdfServer = bdfServer;
        this.croisementEditor = bdfServer.getBasedefichesEditor().getCroisementEditor();
        this.workingLangInteger = workingLangInteger;
    }

    /**
     * The parameter name must parse as an IncludeKey that points to a thesaurus subset, otherwise
     * IllegalArgumentException is thrown. Its poids filter, when above zero, overrides every
     * value's own poids.
     */
    public void parse(String parameterName, String[] valeurs) {
        IncludeKey includeKey = null;
        try {
            includeKey = IncludeKey.parse(parameterName);
        } catch (ParseException pe) {
            throw new IllegalArgumentException("not a thesaurus Parameter : " + parameterName);
        }
        SubsetKey thesaurusKey = includeKey.getSubsetKey();
        if (!thesaurusKey.isThesaurusSubset()) {
            throw new IllegalArgumentException("not a thesaurus Parameter : " + parameterName);
        }
        ThesaurusParser thesaurusParser = getThesaurusParser(thesaurusKey);
        thesaurusParser.parse(valeurs, includeKey.getPoidsFilter());
    }

    private ThesaurusParser getThesaurusParser(SubsetKey thesaurusKey) {
        ThesaurusParser thesaurusParser = thesaurusParserMap.get(thesaurusKey);
        if (thesaurusParser == null) {
            thesaurusParser = new ThesaurusParser(thesaurusKey);
            thesaurusParserMap.put(thesaurusKey, thesaurusParser);
        }
        return thesaurusParser;
    }

    public void clear() {
        currentMotcleListBundleMap.clear();
        for (ThesaurusParser thesaurusParser : thesaurusParserMap.values()) {
            thesaurusParser.clear();
        }
    }

    /**
     * Each pending bundle becomes one updateCroisement call with its current update type.
     */
    public void save(AbregeFiche abregeFiche) {
        for (MotcleListBundle motcleListBundle : currentMotcleListBundleMap.values()) {
            croisementEditor.updateCroisement(abregeFiche, motcleListBundle.getMotcleList(), motcleListBundle.getUpdateType());
        }
    }

    /**
     * Holds what one thesaurus's policy needs, all resolved in the constructor: the working
     * language as available in the thesaurus, whether values are idalpha, and the transfer
     * thesaurus or verification thesauri used when unknown text must be added.
     */
    private class ThesaurusParser {

        private SubsetKey thesaurusKey;
        private int thesaurusLangInteger;
        private ThesaurusPolicy thesaurusPolicy;
        private Thesaurus thesaurus;
        private boolean withIdalpha;
        private Thesaurus transferThesaurus;
        private Thesaurus[] verifThesaurusArray;
        private short typeajout;
        private MotcleListBundle currentMotcleListBundle;

        /**
         * An unknown thesaurus key fails here with IllegalArgumentException. The transfer
         * thesaurus is loaded only for policy 2 and the verification array only for policy 3,
         * matching the branches in ajout that read them.
         */
        ThesaurusParser(SubsetKey thesaurusKey) {
            this.thesaurusKey = thesaurusKey;
            thesaurus = (Thesaurus) basedefiches.getSubset(thesaurusKey);
            if (thesaurus == null) {
                throw new IllegalArgumentException("unknown thesaurus : " + thesaurusKey.toString());
            }
            thesaurusPolicy = bdfServer.getPolicyManager().getThesaurusPolicy(thesaurusKey);
            withIdalpha = ThesaurusUtils.isIdalphaType(thesaurus);
            thesaurusLangInteger = ThesaurusUtils.checkLangIntegerDisponibility(thesaurus, workingLangInteger);
            typeajout = thesaurusPolicy.getAjoutPolicy();
            if (typeajout == 2) {
                transferThesaurus = PolicyUtils.getTransferThesaurus(basedefiches, thesaurusPolicy);
            } else if (typeajout == 3) {
                verifThesaurusArray = PolicyUtils.getVerifThesaurusArray(basedefiches, thesaurusPolicy);
            }
        }

        public void clear() {
            currentMotcleListBundle = null;
        }

        public void parse(String[] valeurs, int poidsFilter) {
            // Passing clearNeeded sets this thesaurus's bundle update type to 1, even if no value
            // parses. Tokens for which PoidsMotcleToken.parse returns null are skipped.
            currentMotcleListBundle = getMotcleListBundle(thesaurusKey, true);
            for (int i = 0; i < valeurs.length; i++) {
                PoidsMotcleToken poidsMotcleToken = PoidsMotcleToken.parse(valeurs[i], withIdalpha);
                if (poidsMotcleToken != null) {
                    if (poidsFilter > 0) {
                        poidsMotcleToken.setPoids(poidsFilter);
                    }
                    addMotcle(poidsMotcleToken);
                }
            }
        }

        /**
         * A motcle found by the token is added directly. Unmatched text is passed to ajout only
         * when the thesaurus is not idalpha and the token is not an idths bundle, so other
         * unmatched tokens are dropped.
         */
        private void addMotcle(PoidsMotcleToken poidsMotcleToken) {
            Motcle motcle = PoidsMotcleToken.getMotcle(poidsMotcleToken, thesaurus, thesaurusLangInteger);
            if (motcle != null) {
                currentMotcleListBundle.addMotcle(motcle, poidsMotcleToken.getPoids());
            } else {
                if ((!withIdalpha) && (!poidsMotcleToken.isIdthsBundle())) {
                    ajout(CleanedString.newInstance(poidsMotcleToken.getText()), poidsMotcleToken.getPoids());
                }
            }
        }

        private void ajout(CleanedString cs, int poids) {
            // 0: no addition, 1: create in this thesaurus, 2: use the transfer thesaurus, 3: look up in the verification thesauri first
            if (typeajout == 0) {
                return;
            } else if (typeajout == 1) {
                Motcle motcle = createMotcle(thesaurusKey, cs);
                currentMotcleListBundle.addMotcle(motcle, poids);
            } else if (typeajout == 2) {
                SubsetKey subsetKey = transferThesaurus.getSubsetKey();
                MotcleListBundle motcleListBundle = getMotcleListBundle(subsetKey, false);
                Motcle motcle = getMotcle(transferThesaurus, cs);
                if (motcle == null) {
                    motcle = createMotcle(subsetKey, cs);
                }
                motcleListBundle.addMotcle(motcle, poids);
            } else if (typeajout == 3) {
                // The first verification thesaurus that holds the libelle wins and the search
                // stops there. If none holds it, a new motcle is created in this parser's own
                // thesaurus.
                Thesaurus thesaurus;
                for (int i = 0; i < verifThesaurusArray.length; i++) {
                    thesaurus = verifThesaurusArray[i];
                    Motcle motcle = getMotcle(thesaurus, cs);
                    if (motcle != null) {
                        MotcleListBundle motcleListBundle = getMotcleListBundle(thesaurus.getSubsetKey(), false);
                        motcleListBundle.addMotcle(motcle, poids);
                        return;
                    }
                }
                Motcle motcle = createMotcle(thesaurusKey, cs);
                currentMotcleListBundle.addMotcle(motcle, poids);
            }

        }

        /**
         * The libelle is written in this parser's thesaurus language, also when the motcle is
         * created in the transfer thesaurus. Null is returned when the editor throws
         * ExistingIdException or ParseException.
         */
        private Motcle createMotcle(SubsetKey thesaurusKey, CleanedString cs) {
            ThesaurusEditor thesaurusEditor = bdfServer.getBasedefichesEditor().getThesaurusEditor(thesaurusKey);
            try {
                Motcle motcle = thesaurusEditor.createMotcle(-1, null);
                if (cs != null) {
                    thesaurusEditor.putLibelle(motcle, LibelleUtils.toLibelle(thesaurusLangInteger, cs));
                }
                return motcle;
            } catch (ExistingIdException eie) {
                return null;
            } catch (ParseException pe) {
                return null;
            }
        }

        private Motcle getMotcle(Thesaurus thesaurus, CleanedString cs) {
            if (cs == null) {
                return null;
            }
            // The language is checked again against the thesaurus being searched, which may be a
            // transfer or verification thesaurus with other languages.
            int useLangInteger = ThesaurusUtils.checkLangIntegerDisponibility(thesaurus, thesaurusLangInteger);
            return thesaurus.getMotcleByLibelle(cs.toString(), useLangInteger);
        }

        /**
         * Bundles are created on first use and shared across parsers. clearNeeded is true only
         * when a parser fetches its own thesaurus's bundle from parse.
         */
        private MotcleListBundle getMotcleListBundle(SubsetKey thesaurusKey, boolean clearNeeded) {
            MotcleListBundle motcleListBundle = currentMotcleListBundleMap.get(thesaurusKey);
            if (motcleListBundle == null) {
                motcleListBundle = new MotcleListBundle(thesaurusKey);
                currentMotcleListBundleMap.put(thesaurusKey, motcleListBundle);
            }
            if (clearNeeded) {
                motcleListBundle.setClearNeeded();
            }
            return motcleListBundle;
        }

    }


    private class MotcleListBundle {

        private DefaultMotcleCroisementList motcleList;
        /**
         * Starts at 3 and becomes 1 once a parameter names this thesaurus. save passes it on to
         * updateCroisement.
         */
        private short updateType = 3;

        MotcleListBundle(SubsetKey thesaurusKey) {
            motcleList = new DefaultMotcleCroisementList(thesaurusKey, 16);
        }

        public MotcleCroisementList getMotcleList() {
            return motcleList;
        }

        public short getUpdateType() {
            return updateType;
        }

        private void setClearNeeded() {
            updateType = 1;
        }

        private void addMotcle(Motcle motcle, int poids) {
            motcleList.add(motcle, poids);
        }

    }

}
