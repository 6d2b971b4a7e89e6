/*
 * Sets the working language and the format locale in one redacteur's user preferences.
 * checkParameters resolves the redacteur from the request, checks that the caller may act on him
 * and parses both language parameters into integers. doCommand reads those fields, so it relies on
 * checkParameters having returned true; it builds a LocalisationInfo from them and saves the user.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.commands2.ParameterBdfCommand2Exception;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;


import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.request.RequestMap;

/**
 * Working language (workinglang) and format locale (formatlang) of a redacteur.
 */
public class RedacteurLangCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "RedacteurLang";
    private Redacteur redacteur;
    private int workingLang;
    private int formatLang;

    public RedacteurLangCommand(BdfContext bdfContext, RequestMap requestMap) {
        super(bdfContext, requestMap, COMMANDNAME);
    }

    @Override
    public short getBdfUserNeed() {
        return 3;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws BdfCommand2Exception {
        // When the caller is the redacteur himself this is his own session user object; otherwise
        // it is a separate BdfUser built for the redacteur's key. Both cases are saved just below.
        BdfUser redacBdfUser = SphereCommandUtils.getBdfUser(bdfServer, bdfUser, redacteur);
        // The format language goes through LangInteger.getLocale to become a Locale, while the
        // working language is kept as an integer.
        redacBdfUser.setLocalisationInfo(new LocalisationInfo(workingLang, LangInteger.getLocale(formatLang)));
        BdfUserUtils.saveBdfUser(redacBdfUser);
        putResultObject("obj.sphere", redacteur.getSphere());
        putResultObject("obj.redacteur", redacteur);
        setDone("user_done_lang", null);
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        redacteur = BdfCommand2Utils.getMandatoryRedacteur(basedefiches, requestMap);
        SphereCommandUtils.testRedacteurPermission(bdfUser, redacteur);
        // Both values are parsed before anything is changed, so an unknown value in either one
        // leaves the preferences untouched.
        workingLang = getLang("workinglang");
        formatLang = getLang("formatlang");
        return true;
    }

    /**
     * Reads a mandatory parameter and parses it as a language integer. A LangIntegerException
     * becomes a ParameterBdfCommand2Exception with code UNKNOWNVALUE, carrying the parameter name
     * and the raw value.
     */
    private int getLang(String paramName) throws ParameterBdfCommand2Exception {
        String value = getMandatoryParameter(paramName);
        try {
            return LangInteger.parse(value);
        } catch (LangIntegerException lie) {
            throw new ParameterBdfCommand2Exception("UNKNOWNVALUE", paramName, value);
        }
    }

}
