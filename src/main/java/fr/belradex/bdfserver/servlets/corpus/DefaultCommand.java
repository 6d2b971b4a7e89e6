/*
 * Serves the corpus administration pages without changing anything. The "page" request parameter
 * picks a numeric page code, and for every page except the index and the corpus creation form, the
 * requested corpus is loaded so the response can carry it. doCommand calls getPageType, which
 * loads the corpus as a side effect, and only then reads the corpus field. getPageTypeString turns
 * a code back into the parameter value, so both mappings must be changed together. Only a non-null
 * admin user passes canExecute.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public class DefaultCommand extends AbstractBdfCommand {
    
 
    /**
     * Accepted values of the "page" parameter; getPageType maps each to a code and
     * getPageTypeString maps the code back, e.g. "uiform" to 7 and 7 back to "uiform".
     */
    public final static String  INTITULESFORM_PAGE_PARAMVALUE = "intitulesform";
    public final static String  FIELDCREATIONFORM_PAGE_PARAMVALUE = "fieldcreationform";
    public final static String  OPTIONSFORM_PAGE_PARAMVALUE = "optionsform";
    public final static String  CORPUSCREATIONFORM_PAGE_PARAMVALUE = "corpuscreationform";
    public final static String  INSERTFORM_PAGE_PARAMVALUE = "insertform";
    public final static String  INSERTFORM_INDEXATION_PAGE_PARAMVALUE = "insertform_indexation";
    public final static String  INSERTFORM_LIAGE_PAGE_PARAMVALUE = "insertform_liage";
    public final static String  INSERTFORM_COMMENT_PAGE_PARAMVALUE = "insertform_comment";
    public final static String  UIFORM_PAGE_PARAMVALUE = "uiform";
    public final static String  CORPUSREMOVEFORM_PAGE_PARAMVALUE = "corpusremoveform";
    public final static String  FIELDREMOVEFORM_PAGE_PARAMVALUE = "fieldremoveform";


    /**
     * Set only by initCorpus; it stays null for the index (code 1) and the corpus creation form
     * (code 5), and the response then gets no corpus.
     */
    private Corpus corpus;
    
    
    public BdfResponseParameters doCommand() throws ParameterException {
       CorpusResponseParameters responseParameters = new CorpusResponseParameters(bdfServer, bdfBundle.getBdfUser());
       // Must come before the null test below, because getPageType is what fills corpus through
       // initCorpus; an unknown page value throws ParameterException here, so no response is
       // built.
       short pageType = getPageType();
       if (corpus != null) {
           responseParameters.setCorpus(corpus);
       }
       responseParameters.setHtmlPageCode(pageType);
       return responseParameters;
    }
    
    // Maps the "page" parameter to the numeric HTML page type; 1 is the index page.
    private short getPageType()  throws ParameterException {
       String page_param = requestMap.getParameter("page");
       if ((page_param == null) || (page_param.length() == 0)) {
           return 1;
       }
       if (page_param.equals(INTITULESFORM_PAGE_PARAMVALUE)) {
           initCorpus();
           return 2;
       }
       if (page_param.equals(FIELDCREATIONFORM_PAGE_PARAMVALUE)) {
           initCorpus();
           return 3;
       }
       if (page_param.equals(OPTIONSFORM_PAGE_PARAMVALUE)) {
           initCorpus();
           return 4;
       }
       if (page_param.equals(INSERTFORM_PAGE_PARAMVALUE)) {
           initCorpus();
           return 6;
       }
       if (page_param.equals(INSERTFORM_INDEXATION_PAGE_PARAMVALUE)) {
           initCorpus();
           return 10;
       }
       if (page_param.equals(INSERTFORM_LIAGE_PAGE_PARAMVALUE)) {
           initCorpus();
           return 11;
       }
        if (page_param.equals(INSERTFORM_COMMENT_PAGE_PARAMVALUE)) {
            initCorpus();
            return 12;
        }
       if (page_param.equals(UIFORM_PAGE_PARAMVALUE)) {
           initCorpus();
           return 7;
       }
       if (page_param.equals(CORPUSCREATIONFORM_PAGE_PARAMVALUE)) {
           return 5;
       }
       if (page_param.equals(CORPUSREMOVEFORM_PAGE_PARAMVALUE)) {
           initCorpus() ;
           return 8;
       }
       if (page_param.equals(FIELDREMOVEFORM_PAGE_PARAMVALUE)) {
           initCorpus() ;
           return 9;
       }
       // Any other non-empty value is rejected, including a differently cased one such as
       // "UIForm", since every test uses equals.
       throw new ParameterException(ParameterException.PAGE_WRONGVALUE, page_param);
    }
   
    /**
     * Reads the corpus named by the request through RequestUtils.getCorpus on the server's
     * basedefiches; its ParameterException propagates through getPageType and doCommand.
     */
    void initCorpus() throws ParameterException {
       corpus = RequestUtils.getCorpus(requestMap, bdfServer.getBasedefiches());
    }
    
    
    /**
     * Inverse of getPageType: code 1 gives the empty string, which getPageType reads back as code
     * 1, and any code outside 1 to 12, such as 0 or 13, throws SwitchException.
     */
    public static String getPageTypeString(short pageType) {
        switch (pageType) {
            case 1:
                return "";
            case 2:
                return INTITULESFORM_PAGE_PARAMVALUE;
            case 3:
                return FIELDCREATIONFORM_PAGE_PARAMVALUE;
            case 4:
                return OPTIONSFORM_PAGE_PARAMVALUE;
            case 5:
                return CORPUSCREATIONFORM_PAGE_PARAMVALUE;
            case 6:
                return INSERTFORM_PAGE_PARAMVALUE;
            case 10:
                return INSERTFORM_INDEXATION_PAGE_PARAMVALUE;
            case 11:
                return INSERTFORM_LIAGE_PAGE_PARAMVALUE;
            case 12:
                return INSERTFORM_COMMENT_PAGE_PARAMVALUE;
            case 7:
                return UIFORM_PAGE_PARAMVALUE;
            case 8:
                return CORPUSREMOVEFORM_PAGE_PARAMVALUE;
            case 9:
                return FIELDREMOVEFORM_PAGE_PARAMVALUE;
            default :
                throw new SwitchException("pageType = "+pageType);
        }
    }
    

    public static String getCommandString() {
        return null;
    }

    public boolean needSynchronisation() {
        return false;
    }
    
    @Override
    public short getCommandType() {
        return 3;
    }

    /**
     * A null user is refused before BdfUserUtils.isAdmin is consulted, so the result is true only
     * for a non-null user that isAdmin accepts.
     */
    public boolean canExecute(BdfServer bdfServer, BdfUser bdfUser) {
        if (bdfUser == null) {
            return false;
        }
    	return BdfUserUtils.isAdmin(bdfUser);
    }
    
    /**
     * Builds a new CorpusResponsePrinterFactory on each call.
     */
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new CorpusResponsePrinterFactory();
    }


}
