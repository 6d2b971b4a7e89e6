/*
 * Holds the state that a command's HTML page needs. init reads the server, user and localisation
 * from the context and the user, and it must run before start and the getters, since they read
 * what it stores. Between init and start, subclasses choose a theme file and scripts. start then
 * turns these into stylesheet and script URLs, in the order they were added, before opening the
 * page with the user's language and the base's name.
 */
package fr.belradex.bdfserver.html;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.users.BdfUser;

import java.text.ParseException;
import java.util.LinkedHashSet;
import java.util.Set;

import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.Lang;
import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Page of an action for the session user: init gives the server and the user; start() opens the
 * page in the working language of the user, with the theme stylesheet (setCssThemeFile) and the
 * scripts asked by addJavascriptFiles and addJqueryExtensions.
 */
public abstract class BdfHtmlProducer extends CommandHtmlProducer {

    protected BdfContext bdfContext;
    protected BdfServer bdfServer;
    protected BdfUser bdfUser;
    protected int workingLangInteger;
    private LocalisationInfo localisationInfo;
    private String cssThemeFile;
    /**
     * A LinkedHashSet drops duplicates and keeps the order of first insertion.
     * addJavascriptFiles("a.js") followed by two calls to addJqueryExtensions("ui") yields
     * js/a.js, jquery/jquery.js and jquery/jquery.ui.js.
     */
    private final Set<String> jsSet = new LinkedHashSet<String>();

    public void init(BdfContext bdfContext, BdfUser bdfUser) {
        this.bdfContext = bdfContext;
        this.bdfServer = bdfContext.getBdfServer();
        this.bdfUser = bdfUser;
        this.localisationInfo = bdfUser.getLocalisationInfo();
        this.workingLangInteger = localisationInfo.getWorkingLangInteger();
        // Interface messages follow the format locale, while the page language follows the working
        // language.
        setResourceLocalisation(ServletCommons.getResourceLocalisation(localisationInfo.getFormatLocale()));
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public int getWorkingLangInteger() {
        return workingLangInteger;
    }

    public LocalisationInfo getLocalisationInfo() {
        return localisationInfo;
    }

    public boolean isWithJQuery() {
        return bdfUser.isWithJQuery();
    }

    public void setCssThemeFile(String cssThemeFile) {
        this.cssThemeFile = cssThemeFile;
    }

    /**
     * Each name is used as given under js/, so it must include its extension.
     */
    public void addJavascriptFiles(String... names) {
        for (String name : names) {
            jsSet.add("js/" + name);
        }
    }

    /**
     * Extensions of jQuery (jquery/jquery.&lt;name&gt;.js), after jQuery itself.
     */
    public void addJqueryExtensions(String... names) {
        // jQuery is added before its extensions. On a later call, the set keeps jQuery in its
        // first position.
        jsSet.add("jquery/jquery.js");
        for (String name : names) {
            jsSet.add("jquery/jquery." + name + ".js");
        }
    }

    public void start() {
        if (cssThemeFile != null) {
            addCssUrl("theme/css/" + cssThemeFile);
        }
        for (String jsUrl : jsSet) {
            addJsUrl(jsUrl);
        }
        Lang lang;
        try {
            // The working language is turned into text and then back into a Lang. A failure here
            // is treated as impossible and rethrown as ShouldNotOccurException.
            lang = Lang.parse(LangInteger.toString(workingLangInteger));
        } catch (ParseException pe) {
            throw new ShouldNotOccurException(pe);
        }
        start(lang, bdfServer.getBasedefiches().getBasedefichesMetadata().getBasedefichesName());
    }

}
