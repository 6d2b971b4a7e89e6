/*
 * Merges the current motcle into a destination motcle, which may belong to another thesaurus, in
 * two steps. Step 1 only shows a confirmation page. Step 2, once the password has been checked,
 * calls the basedefiches editor's merge and reports both labels. checkThesaurusParameters resolves
 * destinationthesaurus and destinationidmtcl into fields and response parameters. It rejects the
 * motcle itself and any destination that ThesaurusUtils.isDescendant places under it;
 * doThesaurusCommand reads those fields and relies on these checks.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ParentRecursivityException;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.exceptions.ShouldNotOccurException;

public class MergeCommand extends AbstractThesaurusCommand {


	public final static String DESTINATIONTHESAURUS_PARAMNAME = "destinationthesaurus";
	public final static String DESTINATIONIDMTCL_PARAMNAME = "destinationidmtcl";

	protected Thesaurus destinationThesaurus;
	protected Motcle destinationMotcle;




	/**
	 * Read from getStepNumber; a value other than 1 or 2 only records the last destination and
	 * produces no page or message.
	 */
	int step;


	protected void doThesaurusCommand() {
		// Recorded for the user at every step, including the confirmation step.
		bdfUser.setParameterValue("thesaurus.merge.last", destinationThesaurus.getSubsetKey());
		if (step == 1) {
			responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MERGECONFIRMATION_PAGE);
		}
		else if (step == 2) {
			try {
				int langInteger = bdfUser.getWorkingLangInteger();
				Object[] objs = new Object[2];
				// Both labels are computed in the user's working language before the merge call,
				// so the message shows them as they were before merging.
				objs[0] = getCompleteLibelle(motcle, langInteger);
				objs[1] = getCompleteLibelle(destinationMotcle, langInteger);
				bdfServer.getBasedefichesEditor().merge(motcle, destinationMotcle);
				String messageKey;
				// The message key depends only on whether the destination thesaurus equals the
				// current one.
				if (destinationThesaurus.equals(thesaurus)) {
					messageKey = "thesaurus_done_merge_interne";
				}
				else {
					messageKey = "thesaurus_done_merge_externe";
				}
				responseParameters.setHtmlPageCode((short) 101);
				responseParameters.setDoneMessage(messageKey, objs);
			}
			catch (ParentRecursivityException pre) {
				// checkThesaurusParameters refuses the motcle itself and a destination for which
				// ThesaurusUtils.isDescendant(destinationMotcle, motcle) holds.
				throw new ShouldNotOccurException("test done before");
			}
		}
	}

	protected void checkThesaurusParameters() throws ParameterException {
		step = getStepNumber();
		String param_destination = requestMap.getParameter(DESTINATIONTHESAURUS_PARAMNAME);
		if (param_destination == null) {
			throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, DESTINATIONTHESAURUS_PARAMNAME);
		}
		// The raw name is turned into a thesaurus-category key; an unknown name throws
		// PARAMETER_WRONGVALUE rather than showing a page error.
		destinationThesaurus = (Thesaurus)bdfServer.getBasedefiches().getSubset(SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, param_destination));
		if (destinationThesaurus == null) {
			throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, DESTINATIONTHESAURUS_PARAMNAME + " = " + param_destination);
		}
		responseParameters.putParameter(DESTINATIONTHESAURUS_PARAMNAME, destinationThesaurus);
		try {
			destinationMotcle = RequestUtils.getMtclByIdmtcl(requestMap, destinationThesaurus, DESTINATIONIDMTCL_PARAMNAME);
			// An empty value (null, which ParentCommand needs for no parent) names no motcle here.
			if (destinationMotcle == null) {
				throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, DESTINATIONIDMTCL_PARAMNAME + " = ");
			}
			responseParameters.putParameter(DESTINATIONIDMTCL_PARAMNAME, destinationMotcle);
		}
		catch (ParameterException pe) {
			short type = pe.getType();
			// Only types 45 and 38 become a user error on the advanced page, carrying the raw id;
			// every other ParameterException is rethrown.
			if ((type == 45) || (type == 38) ) {
				responseParameters.setHtmlPageCode(ThesaurusResponseParameters.ADVANCED_PAGE);
				responseParameters.setErrorMessage("thesaurus_err_idmtclfusion", requestMap.getParameter(DESTINATIONIDMTCL_PARAMNAME));
				return;
			}
			else {
				throw pe;
			}
		}
		// A motcle cannot be merged into itself.
		if (destinationMotcle.equals(motcle)) {
			responseParameters.setHtmlPageCode(ThesaurusResponseParameters.ADVANCED_PAGE);
			responseParameters.setErrorMessage("thesaurus_err_fusionluimeme", null);
			return;
		}
		// This descendant check is what lets doThesaurusCommand treat ParentRecursivityException
		// as impossible.
		if (ThesaurusUtils.isDescendant(destinationMotcle, motcle)) {
			responseParameters.setHtmlPageCode(ThesaurusResponseParameters.ADVANCED_PAGE);
			responseParameters.setErrorMessage("thesaurus_err_fusionrecursive", requestMap.getParameter(DESTINATIONIDMTCL_PARAMNAME));
			return;
		}
		// The password is checked only at step 2; on failure the confirmation page is shown again
		// with the destination already on the response.
		if (step == 2) {
			if (!checkConfirmPassword()) {
				responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MERGECONFIRMATION_PAGE);
				responseParameters.setErrorMessage("global_err_password", null);
				return;
			}
		}
	}

	public static String getCommandString() {
		return "Merge";
	}

	public boolean needMotcleInit() {
		return true;
	}

}
