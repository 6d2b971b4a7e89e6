/*
 * Home page producer. The constructor binds the context and the user and picks the affichage
 * stylesheet. printHtml writes the base's long title, a line naming the user, and links to the
 * fiche list, the census and the selection form.
 */
package fr.belradex.bdfserver.htmlproducers.affichage;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.metadata.BasedefichesMetadataUtils;

/**
 * Home page: the long title of the base and the user's way in.
 */
public class AccueilHtmlProducer extends BdfHtmlProducer implements AffichageHtmlConstants {

    public AccueilHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        setCssThemeFile("affichage.css");
    }

    @Override
    public void printHtml() {
        start();
        // Any command message comes right after the page start, before the title.
        printMessage();
        startH1();
        escape(BasedefichesMetadataUtils.getLongIntituleString(bdfServer.getBasedefiches(), workingLangInteger));
        endH1();
        startP();
        // The user's redacteur key is passed as the argument of the localized sentence.
        localize("accueil_lib_user", bdfUser.getRedacteurKey().toString());
        endP();
        startUl();
        startLi();
        appendA("Affichage?page=" + FICHES_PAGENAME, "global_link_fiches");
        endLi();
        startLi();
        appendA("Affichage?page=" + RECENSEMENTS_PAGENAME, "global_link_recensements");
        endLi();
        startLi();
        appendA("Selection?page=selection-form", "global_link_selection");
        endLi();
        endUl();
        end();
    }

}
