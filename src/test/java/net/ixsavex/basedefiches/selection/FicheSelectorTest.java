/*
 * Fills a MemoryBasedefiches corpus with three titled fiches, indexes the second with a motcle,
 * and checks FicheSelector against range, title and indexation options, alone and together. The
 * selected helper writes one character per fiche in ticket order, 1 when selected, so "101" means
 * the first and third. When several options are added, a fiche matching any one of them is
 * selected. A FicheEligibility can still reject a fiche that an option matched.
 */
package net.ixsavex.basedefiches.selection;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.tools.MemoryBasedefiches;
import net.ixsavex.util.conditions.Conditions;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.primitives.Range;
import net.ixsavex.util.primitives.RangeList;

import org.junit.Assert;
import org.junit.Test;

/**
 * Selection of the fiches of a small base by range, title, indexation and eligibility.
 */
public class FicheSelectorTest {

    private final static SubsetKey LIVRE = SubsetKey.build("corpus_livre");
    private final static SubsetKey LIEUX = SubsetKey.build("thesaurus_lieux");

    @Test
    public void optionsAreTestedAndOred() throws Exception {
        int fr = LangInteger.parse("fr");
        MemoryBasedefiches basedefiches = new MemoryBasedefiches();
        BasedefichesEditor basedefichesEditor = basedefiches.getEditor();
        CorpusEditor corpusEditor = basedefichesEditor.createCorpus(LIVRE, null);
        // The fiches get idcorpus 1, 2 and 3 in this order. Only "La mer" (idcorpus 2) is indexed
        // below.
        String[] titres = {"Le port de Brest", "La mer", "PORT-LOUIS"};
        List<AbregeFiche> fiches = new ArrayList<AbregeFiche>();
        for (String titre : titres) {
            AbregeFiche abregeFiche = corpusEditor.createFiche(-1);
            Fiche fiche = new Fiche();
            fiche.setTitre(titre);
            corpusEditor.saveFiche(abregeFiche, fiche);
            fiches.add(abregeFiche);
        }
        ThesaurusEditor thesaurusEditor = basedefichesEditor.createThesaurus(LIEUX, (short) 1);
        Motcle mer = thesaurusEditor.createMotcle(-1, null);
        thesaurusEditor.setLibelle(mer, "Mer", fr);
        basedefichesEditor.getCroisementEditor().updateCroisement(fiches.get(1), CroisementUtils.toCroisementList(LIEUX, CroisementUtils.getSingletonCroisementItem(mer.getTicket(), 1)), CroisementEditor.CLEAR_EXISTING);

        FicheSelectOptions range = new FicheSelectOptions();
        RangeList rangeList = new RangeList();
        // The range 1–1 covers only the first fiche, which gives "100".
        rangeList.addRange(new Range(1, 1));
        range.setRangeList(rangeList);
        Assert.assertEquals("100", selected(basedefiches, fr, null, range));

        FicheSelectOptions titre = new FicheSelectOptions();
        // "*port*" matches "Le port de Brest" and, ignoring case, "PORT-LOUIS", but not "La mer",
        // which gives "101".
        titre.setTitreConditionGroup(Conditions.parseConditionGroup("*port*", (short) 1));
        Assert.assertEquals("101", selected(basedefiches, fr, null, titre));

        FicheSelectOptions indexation = new FicheSelectOptions();
        MotcleSelectOptions motcleSelectOptions = new MotcleSelectOptions();
        motcleSelectOptions.setThesaurusKeyArray(new SubsetKey[]{LIEUX});
        // The motcle condition "mer" matches the libelle "Mer" in LIEUX, so only the fiche indexed
        // by that motcle is selected.
        motcleSelectOptions.initConditionGroup(Conditions.parseConditionGroup("mer", (short) 1));
        indexation.setMotcleSelectOptionsArray(new MotcleSelectOptions[]{motcleSelectOptions});
        Assert.assertEquals("010", selected(basedefiches, fr, null, indexation));

        // The two options are combined with OR: "101" with "010" gives "111".
        Assert.assertEquals("111", selected(basedefiches, fr, null, titre, indexation));
        FicheEligibility notThird = new FicheEligibility() {
            public boolean accept(AbregeFiche abregeFiche) {
                // The test is on idcorpus, so the third fiche is rejected even though its title
                // matches.
                return abregeFiche.getIdcorpus() != 3;
            }
        };
        Assert.assertEquals("110", selected(basedefiches, fr, notThird, titre, indexation));

        // A corpus key that the base does not have leaves the selector with no corpus to scan, so
        // none of the existing fiches is selected.
        FicheSelectOptions otherCorpus = new FicheSelectOptions();
        otherCorpus.setCorpusKeyArray(new SubsetKey[]{SubsetKey.build("corpus_autre")});
        FicheSelector selector = new FicheSelector(basedefiches, fr);
        selector.addFicheSelectOptions(otherCorpus);
        Assert.assertEquals(0, selector.getCorpusCount());
        Assert.assertFalse(selector.isSelected(fiches.get(0)));
    }

    /**
     * One character by fiche of the corpus, in ticket order: 1 when selected.
     */
    private static String selected(MemoryBasedefiches basedefiches, int lang, FicheEligibility eligibility, FicheSelectOptions... options) {
        FicheSelector selector = new FicheSelector(basedefiches, lang);
        selector.setFicheEligibility(eligibility);
        for (FicheSelectOptions option : options) {
            selector.addFicheSelectOptions(option);
        }
        Corpus corpus = (Corpus) basedefiches.getSubset(LIVRE);
        StringBuilder buf = new StringBuilder();
        // Tickets run from 0 up to getTicketLength and may leave empty slots. Null slots are
        // skipped, so the string holds one character per existing fiche only.
        for (int i = 0; i < corpus.getTicketLength(); i++) {
            AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(i);
            if (abregeFiche != null) {
                buf.append(selector.isSelected(abregeFiche) ? '1' : '0');
            }
        }
        return buf.toString();
    }

}
