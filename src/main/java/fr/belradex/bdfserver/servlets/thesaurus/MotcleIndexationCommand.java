/*
 * Updates which fiches of each corpus are indexed by the current motcle, and renders that
 * indexation back as text. updateIndexation reads one request parameter per corpus, named after
 * the corpus subset key. Slave corpora and corpora with no parameter are skipped. Each value goes
 * through parse into an AbregeFicheList that is handed to updateCroisement.
 * croisementToPlainString builds the text form from a corpus croisement, listing fiche ids sorted
 * by weight.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.parsers.PoidsIntegerToken;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.util.Arrays;
import java.util.List;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.AbregeFicheList;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.text.StringUtils;

public class MotcleIndexationCommand extends AbstractThesaurusCommand {


	protected void doThesaurusCommand() {
		updateIndexation();
		responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLEINDEXATION_PAGE);
		responseParameters.setDoneMessage("thesaurus_done_motcleindexation", null);
		responseParameters.setMajLinkNeeded(false);
	}

	/**
	 * Nothing is checked up front; missing corpus parameters are simply skipped in
	 * updateIndexation.
	 */
	protected void checkThesaurusParameters() throws ParameterException {
	}


	public static String getCommandString() {
		return "MotcleIndexation";
	}

	@Override
	public boolean needMotcleInit() {
		return true;
	}

	public void updateIndexation() {
		CroisementEditor croisementEditor = bdfServer.getBasedefichesEditor().getCroisementEditor();
		List corpusList = Arrays.asList(BasedefichesUtils.getCorpusArray(bdfServer.getBasedefiches()));
		for (int i = 0; i < corpusList.size(); i++) {
			Corpus corpus = (Corpus)corpusList.get(i);
			if (!isSlaveCorpus(corpus)) {
				String param_value = requestMap.getParameter(corpus.getSubsetKey().toString());
				// An absent parameter leaves that corpus alone; a present one is always passed on,
				// even when it yields no fiche.
				if (param_value == null) {
					continue;
				}
				AbregeFicheList abregeFicheList = parse(corpus, param_value);
				croisementEditor.updateCroisement(motcle, abregeFicheList, (short)1);
			}
		}
	}

	private AbregeFicheList parse(Corpus corpus, String parameterValue) {
		// Tokens that PoidsIntegerToken cannot parse, or whose id matches no fiche of the corpus,
		// are dropped without error.
		String[] tokens = StringUtils.getTechnicalTokens(parameterValue, false);
		// Sized for the token count, which is an upper bound since tokens can be dropped.
		AbregeFicheList abregeFicheList = new AbregeFicheList(corpus.getSubsetKey(), tokens.length);
		for (int i = 0; i < tokens.length; i++) {
			PoidsIntegerToken poidsIntegerToken = PoidsIntegerToken.parse(tokens[i]);
			if (poidsIntegerToken != null) {
				AbregeFiche abregeFiche = (AbregeFiche)corpus.getSubsetItemById(poidsIntegerToken.getInteger());
				if (abregeFiche != null) {
					abregeFicheList.add(abregeFiche, poidsIntegerToken.getPoids());
				}
			}
		}
		return abregeFicheList;
	}

	public static String croisementToPlainString(Motcle motcle, Corpus corpus) {
		SubsetKey thesaurusKey = motcle.getThesaurus().getSubsetKey();
		Croisement croisement = corpus.getBasedefiches().getCroisement(corpus.getSubsetKey(), thesaurusKey);
		// The items are ordered by weight before writing, so the text follows weight order, not id
		// order.
		CroisementItem croisementItem = CroisementUtils.sortByPoids(croisement.getCroisementItem(thesaurusKey, motcle.getTicket()));
		int count = croisementItem.getCount();
		// A motcle with no fiche in this corpus gives an empty string.
		if (count == 0) {
			return "";
		}
		StringBuffer buf = new StringBuffer(count * 6);
		for (int i = 0; i < count; i++) {
			SubsetItem subsetItem = corpus.getSubsetItemByTicket(croisementItem.getTicket(i));
			buf.append(subsetItem.getIdsubset());
			int poids = croisementItem.getPoids(i);
			// Weight 1 is written as the bare id; a higher weight n is written as id+(n-1), so id
			// 12 with weight 3 gives "12+2; ". Every entry, the last included, ends with "; ".
			if (poids > 1) {
				buf.append('+');
				buf.append(poids - 1);
			}
			buf.append("; ");
		}
		return buf.toString();
	}


	}
