/*
 * Maps a page request to the object that renders its HTML. The public getHtmlProducer branches on
 * the action name to one private builder per page family (album, entry, sphere, configuration,
 * selection, display, sending), and each builder branches on the command string. A builder first
 * looks for the domain object it needs among the previous command's result objects and only then
 * resolves it from request parameters through BdfCommand2Utils. The chosen producer then gets the
 * command message and, when it is a BdfHtmlProducer, a command localisation bundle. The class
 * holds no state, and every method is static.
 */
package fr.belradex.bdfserver.htmlproducers;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Result;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.commands2.BdfCommandPageParameters;
import fr.belradex.bdfserver.commands2.ParameterBdfCommand2Exception;
import fr.belradex.bdfserver.commands2.ResultPageBdfCommand2Exception;
import fr.belradex.bdfserver.commands2.envoi.SendCommand;
import fr.belradex.bdfserver.email.EnvoiParameters;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.CommandHtmlProducer;
import fr.belradex.bdfserver.html.FicheResultHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.affichage.AccueilHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.affichage.AffichageHtmlConstants;
import fr.belradex.bdfserver.htmlproducers.affichage.FichesHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.affichage.LiageHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.affichage.MenuHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.affichage.RecensementsHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.album.AlbumCreationFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.album.AlbumHtmlConstants;
import fr.belradex.bdfserver.htmlproducers.album.AlbumIndexHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.album.AlbumMetadataFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.configuration.ConfigurationHtmlConstants;
import fr.belradex.bdfserver.htmlproducers.configuration.CoreFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.configuration.ExtensionsFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.configuration.IntitulesFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.configuration.LogosFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.configuration.PathsFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.configuration.SubsetKeyTreeFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.envoi.EnvoiHtmlConstants;
import fr.belradex.bdfserver.htmlproducers.envoi.SendConfirmationHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.envoi.SendFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.saisie.DefaultFicheResultHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.saisie.FicheFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.saisie.FicheIndexationHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.saisie.FormExportHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.saisie.SaisieHtmlConstants;
import fr.belradex.bdfserver.htmlproducers.saisie.SelectionIndexationFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.saisie.SelectionIndexationPiocheHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.saisie.SelectionIndexationResultHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.saisie.SlaveFicheCreationHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.saisie.ZoomEditHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.selection.SelectionFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.selection.SelectionHtmlConstants;
import fr.belradex.bdfserver.htmlproducers.sphere.RedacteurAdminFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.sphere.RedacteurCreationFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.sphere.RedacteurStateHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.sphere.RedacteurUserFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.sphere.SphereCreationFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.sphere.SphereHtmlConstants;
import fr.belradex.bdfserver.htmlproducers.sphere.SphereHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.sphere.SphereMetadataFormHtmlProducer;
import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.request.GenericParameters;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.response.BdfConstants;
import fr.belradex.bdfserver.ui.AlterUI;
import fr.belradex.bdfserver.ui.ComponentUIList;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.basedefiches.pointeurs.MasterSubsetItemPointeur;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.localisation.BundleLocalisation;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.request.RequestMap;

/**
 * Implements the constant interfaces of each page family, so their members can be used here
 * without qualification; the class itself is only a static dispatcher and is never instantiated in
 * the code shown.
 */
public class HtmlProducerFactory implements BdfConstants, AlbumHtmlConstants, SaisieHtmlConstants, SphereHtmlConstants, ConfigurationHtmlConstants, SelectionHtmlConstants, AffichageHtmlConstants, EnvoiHtmlConstants {

    /**
     * Names the optional request parameter read by getComponentUIList; when it is absent the
     * component list is built without an AlterUI.
     */
    public final static String ALTER_PARAMNAME = "alter";

    /**
     * Returns null when the action name is not one of the seven handled here, or when the matching
     * builder does not recognise the command, so callers must handle a null result. Builders may
     * throw BdfCommand2Exception while resolving their objects, and that exception propagates from
     * here.
     */
    public static HtmlProducer getHtmlProducer(String command, BdfContext bdfContext, BdfCommandPageParameters bdfCommandPageParameters) throws BdfCommand2Exception {
        String actionName = bdfCommandPageParameters.getActionName();
        RequestMap map = bdfCommandPageParameters.getRequestMap();
        BdfUser bdfUser = bdfCommandPageParameters.getBdfUser();
        BdfCommand2Result bdfCommandResult = bdfCommandPageParameters.getBdfCommandResult();
        CommandHtmlProducer htmlProducer = null;
        // The action name is the receiver of equals, so it must not be null; comparisons are exact
        // and case-sensitive, so "album" would fall through to a null result.
        if (actionName.equals("Album")) {
            htmlProducer = getAlbumHtmlProducer(command, bdfContext, map, bdfUser, bdfCommandResult);
        } else if (actionName.equals("Saisie")) {
            htmlProducer = getSaisieHtmlProducer(command, bdfContext, map, bdfUser, bdfCommandResult);
        } else if (actionName.equals("Sphere")) {
            htmlProducer = getSphereHtmlProducer(command, bdfContext, map, bdfUser, bdfCommandResult);
        } else if (actionName.equals("Configuration")) {
            htmlProducer = getConfigurationHtmlProducer(command, bdfContext, map, bdfUser, bdfCommandResult);
        } else if (actionName.equals("Selection")) {
            htmlProducer = getSelectionHtmlProducer(command, bdfContext, map, bdfUser, bdfCommandResult);
        } else if (actionName.equals("Affichage")) {
            htmlProducer = getAffichageHtmlProducer(command, bdfContext, map, bdfUser, bdfCommandResult);
        } else if (actionName.equals("Envoi")) {
            htmlProducer = getEnvoiHtmlProducer(command, bdfContext, map, bdfUser, bdfCommandResult);
        }
        if (htmlProducer == null) {
            return null;
        }
        // A page shown after a command receives that command's message, for example a success or
        // error notice; without a result or message, the producer keeps whatever default it has.
        if (bdfCommandResult != null) {
            CommandMessage result = bdfCommandResult.getCommandMessage();
            if (result != null) {
                htmlProducer.setCommandMessage(result);
            }
        }
        // Only BdfHtmlProducer instances get the command localisation bundle, and it is loaded in
        // the producer's own format locale, so its command keys display in the same language as
        // the rest of the page.
        if (htmlProducer instanceof BdfHtmlProducer) {
            BdfHtmlProducer bdfHtmlProducer = (BdfHtmlProducer) htmlProducer;
            bdfHtmlProducer.setCommandKeyLocalisation(BundleLocalisation.getBundleLocalisation("fr.belradex.bdfserver.servlets.resources.l10n.bdfcommand", bdfHtmlProducer.getLocalisationInfo().getFormatLocale()));
        }
        return htmlProducer;
    }

    /**
     * Index and creation pages need no album and return before any lookup. Every other command
     * resolves an album first, from the "obj.album" result object or else from the request, so
     * even an unrecognised album command triggers that lookup before null is returned.
     */
    private static CommandHtmlProducer getAlbumHtmlProducer(String command, BdfContext bdfContext, RequestMap map, BdfUser bdfUser, BdfCommand2Result commandResult) throws BdfCommand2Exception {
        if (command.equals("album-index")) {
            return new AlbumIndexHtmlProducer(bdfContext, bdfUser);
        } else if (command.equals("album-creationform")) {
            return new AlbumCreationFormHtmlProducer(bdfContext, bdfUser);
        }
        // The result object takes priority over the request: after a command that has just created
        // or changed an album, the page shows that album without relying on request parameters to
        // name it.
        Album album = null;
        if (commandResult != null) {
            album = (Album) commandResult.getResultObject("obj.album");
        }
        if (album == null) {
            album = BdfCommand2Utils.getMandatoryAlbum(bdfContext.getBdfServer().getBasedefiches(), map);
        }
        if (command.equals("album-metadataform")) {
            return new AlbumMetadataFormHtmlProducer(bdfContext, bdfUser, album);
        }
        return null;
    }

    /**
     * The SMTP manager check runs before any parameter resolution or command test, so it applies
     * to every sending page, including unknown commands.
     */
    private static CommandHtmlProducer getEnvoiHtmlProducer(String command, BdfContext bdfContext, RequestMap map, BdfUser bdfUser, BdfCommand2Result commandResult) throws BdfCommand2Exception {
        SendCommand.testSmtpManager(bdfContext);
        EnvoiParameters envoiParameters = null;
        if (commandResult != null) {
            envoiParameters = (EnvoiParameters) commandResult.getResultObject("obj.envoiparameters");
        }
        // When no earlier command supplied sending parameters, they are rebuilt from the current
        // request, so the form can be shown directly from a link.
        if (envoiParameters == null) {
            envoiParameters = SendCommand.buildFromRequest(bdfContext.getBdfServer(), bdfUser, map, true);
        }
        if (command.equals("send-form")) {
            return new SendFormHtmlProducer(bdfContext, bdfUser, envoiParameters);
        } else if (command.equals("send-confirmation")) {
            return new SendConfirmationHtmlProducer(bdfContext, bdfUser, envoiParameters);
        }
        return null;
    }

    /**
     * Resolution proceeds in three tiers: commands that need nothing, then those that need a
     * sphere, then those that need a redactor. A redactor command such as "redacteur-state"
     * therefore resolves the sphere first, so a request lacking a resolvable sphere goes no
     * further even though the redactor page receives only the redactor.
     */
    private static CommandHtmlProducer getSphereHtmlProducer(String command, BdfContext bdfContext, RequestMap map, BdfUser bdfUser, BdfCommand2Result commandResult) throws BdfCommand2Exception {
        if (command.equals("sphere-creationform")) {
            return new SphereCreationFormHtmlProducer(bdfContext, bdfUser);
        } else if (command.equals("redacteur-userform")) {
            return new RedacteurUserFormHtmlProducer(bdfContext, bdfUser);
        }
        Sphere sphere = null;
        if (commandResult != null) {
            sphere = (Sphere) commandResult.getResultObject("obj.sphere");
        }
        if (sphere == null) {
            sphere = BdfCommand2Utils.getMandatorySphere(bdfContext.getBdfServer().getBasedefiches(), map);
        }
        if (command.equals("sphere")) {
            return new SphereHtmlProducer(bdfContext, bdfUser, sphere);
        } else if (command.equals("sphere-metadataform")) {
            return new SphereMetadataFormHtmlProducer(bdfContext, bdfUser, sphere);
        } else if (command.equals("redacteur-creationform")) {
            return new RedacteurCreationFormHtmlProducer(bdfContext, bdfUser, sphere);
        }
        // The redactor comes from the "obj.redacteur" result object, or else from the request
        // through getMandatoryRedacteur; the sphere found above is not passed to this lookup.
        Redacteur redacteur = null;
        if (commandResult != null) {
            redacteur = (Redacteur) commandResult.getResultObject("obj.redacteur");
        }
        if (redacteur == null) {
            redacteur = BdfCommand2Utils.getMandatoryRedacteur(bdfContext.getBdfServer().getBasedefiches(), map);
        }
        if (command.equals("redacteur-adminform")) {
            return new RedacteurAdminFormHtmlProducer(bdfContext, bdfUser, redacteur);
        } else if (command.equals("redacteur-state")) {
            return new RedacteurStateHtmlProducer(bdfContext, bdfUser, redacteur);
        }
        return null;
    }

    /**
     * The first commands need no corpus. All later commands resolve a corpus, its optional master
     * subset and the component list before testing the command name, so those lookups run even for
     * commands that return null.
     */
    private static CommandHtmlProducer getSaisieHtmlProducer(String command, BdfContext bdfContext, RequestMap map, BdfUser bdfUser, BdfCommand2Result commandResult) throws BdfCommand2Exception {
        BdfServer bdfServer = bdfContext.getBdfServer();
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        if (command.equals("zoomedit")) {
            // The zoom editor needs the "appelant" value, and it is read through the
            // mandatory-parameter helper rather than map.getParameter.
            String appelant = BdfCommand2Utils.getMandatoryParameter(map, "appelant");
            return new ZoomEditHtmlProducer(bdfContext, bdfUser, appelant);
        } else if (command.equals("selectionindexation-pioche")) {
            return new SelectionIndexationPiocheHtmlProducer(bdfContext, bdfUser);
        } else if (command.equals("selectionindexation-form")) {
            Motcle motcle = null;
            if (commandResult != null) {
                motcle = (Motcle) commandResult.getResultObject("obj.motcle");
            }
            if (motcle == null) {
                motcle = BdfCommand2Utils.getMandatoryMotcle(basedefiches, map);
            }
            return new SelectionIndexationFormHtmlProducer(bdfContext, bdfUser, motcle);
        } else if (command.equals("selectionindexation-result")) {
            // This page can only follow a command that produced its result; a direct request
            // without a command result raises ResultPageBdfCommand2Exception naming the page.
            if (commandResult == null) {
                throw new ResultPageBdfCommand2Exception("selectionindexation-result");
            }
            // Both values are taken from the result with no fallback to the request, so they are
            // passed on as whatever the preceding command stored, null included.
            int[] idcArray = (int[]) commandResult.getResultObject("obj.int_array");
            Motcle motcle = (Motcle) commandResult.getResultObject("obj.motcle");
            return new SelectionIndexationResultHtmlProducer(bdfContext, bdfUser, motcle, idcArray);
        }
        Corpus corpus = null;
        AbregeFiche abregeFiche = null;
        if (commandResult != null) {
            corpus = (Corpus) commandResult.getResultObject("obj.corpus");
            abregeFiche = (AbregeFiche) commandResult.getResultObject("obj.abregefiche");
        }
        // The corpus is resolved in order of preference: the result's corpus, then the corpus of
        // the result's fiche, then the request. After a save that returns only a fiche, its own
        // corpus is used.
        if (corpus == null) {
            if (abregeFiche != null) {
                corpus = abregeFiche.getCorpus();
            } else {
                corpus = BdfCommand2Utils.getMandatoryCorpus(basedefiches, map);
            }
        }
        Subset masterSubset = corpus.getMasterSubset();
        FicheFormHtmlProducer ficheFormHtmlProducer = null;
        // Built once for every remaining command, including "fiche-result" and "fiche-indexation",
        // which do not use it.
        ComponentUIList componentUIList = getComponentUIList(bdfContext, map, corpus);
        if (command.equals("fiche-creation")) {
            // Passes -1 as the identifier because no particular fiche number is requested at
            // creation.
            BdfCommand2Utils.testCreateFichePermission(bdfServer, bdfUser, corpus, -1);
            // A corpus with a master subset gets the dedicated slave creation page instead of the
            // ordinary form, so it returns here before any form parameters are built.
            if (masterSubset != null) {
                return new SlaveFicheCreationHtmlProducer(bdfContext, bdfUser, corpus);
            }
            FicheFormParameters ficheFormParameters = initFicheFormParameters(bdfContext, map, bdfUser, corpus);
            ficheFormParameters.setNewFiche(true);
            ficheFormHtmlProducer = new FicheFormHtmlProducer(ficheFormParameters, componentUIList, corpus);
        } else if (command.equals("fiche-modif")) {
            // When no fiche came from the result, the identifier is read from the request. Worked
            // case: id 42 unknown in the corpus, with a master subset holding item 42, gives a
            // new-fiche form tied to that item. If the master subset has no item 42, an
            // UNKNOWNSUBSETITEM error names the id. With no master subset, a new-fiche form for id
            // 42 is built instead.
            int idcorpus = -1;
            SubsetItem subsetItem = null;
            FicheFormParameters ficheFormParameters = initFicheFormParameters(bdfContext, map, bdfUser, corpus);
            if (abregeFiche == null) {
                idcorpus = BdfCommand2Utils.getMandatoryIdsubset(basedefiches, map, (short) 1);
                abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
                if ((abregeFiche == null) && (masterSubset != null)) {
                    subsetItem = masterSubset.getSubsetItemById(idcorpus);
                    if (subsetItem == null) {
                        throw new ParameterBdfCommand2Exception("UNKNOWNSUBSETITEM", "idcorpus", String.valueOf(idcorpus));
                    }
                    MasterSubsetItemPointeur pointeur = new MasterSubsetItemPointeur();
                    pointeur.setCurrentSubsetItem(subsetItem);
                    ficheFormParameters.setMasterSubsetItemPointeur(pointeur);
                }
            }
            // An existing fiche needs write permission and becomes the pointer's current fiche.
            // This branch returns directly, so the "page-result" parameter below is never applied
            // to edits of existing fiches.
            if (abregeFiche != null) {
                BdfCommand2Utils.testWriteFichePermission(bdfServer, bdfUser, abregeFiche);
                ficheFormParameters.getFichePointeur().setCurrent(abregeFiche);
                ficheFormParameters.setNewFiche(false);
                return new FicheFormHtmlProducer(ficheFormParameters, componentUIList, abregeFiche);
            } else {
                // No fiche exists under that id, so the request is treated as creating one with
                // that exact identifier and checked against create permission for it.
                BdfCommand2Utils.testCreateFichePermission(bdfServer, bdfUser, corpus, idcorpus);
                ficheFormParameters.setNewFiche(true);
                // The constructor choice depends on whether a master subset item was found: the
                // subset-item form links the new fiche to its master entry, while the id form only
                // fixes the number.
                if (subsetItem != null) {
                    ficheFormHtmlProducer = new FicheFormHtmlProducer(ficheFormParameters, componentUIList, subsetItem);
                } else {
                    ficheFormHtmlProducer = new FicheFormHtmlProducer(ficheFormParameters, componentUIList, idcorpus);
                }
            }
        }
        // Only the plain creation path and the create-on-modify path reach this point with a
        // producer, and both may redirect to a custom result page named by "page-result".
        if (ficheFormHtmlProducer != null) {
            String page = map.getParameter("page-result");
            if (page != null) {
                ficheFormHtmlProducer.setFicheResultPage(page);
            }
            return ficheFormHtmlProducer;
        } else if (command.equals("form-export")) {
            FicheFormParameters ficheFormParameters = initFicheFormParameters(bdfContext, map, bdfUser, corpus);
            return new FormExportHtmlProducer(ficheFormParameters, componentUIList);
        } else if (command.equals("fiche-result")) {
            // The fiche comes from the command result when present, else from the request, looked
            // up within the corpus resolved above.
            if (abregeFiche == null) {
                abregeFiche = BdfCommand2Utils.getMandatoryAbregeFiche(basedefiches, map, corpus);
            }
            // The fiche result producer is built empty and must receive init before it is
            // returned, since its constructor takes no arguments.
            FicheResultHtmlProducer result = getImplementation(bdfContext);
            result.init(bdfContext, bdfUser, abregeFiche);
            return result;
        } else if (command.equals("fiche-indexation")) {
            if (abregeFiche == null) {
                abregeFiche = BdfCommand2Utils.getMandatoryAbregeFiche(basedefiches, map, corpus);
            }
            Thesaurus thesaurus = null;
            // The thesaurus is optional: with no "thesaurus" parameter the producer receives null.
            // When the parameter is present, it goes through the mandatory lookup.
            if (map.getParameter("thesaurus") != null) {
                thesaurus = BdfCommand2Utils.getMandatoryThesaurus(basedefiches, map);
            }
            // The indexation producer is built with no arguments and filled by init with the form
            // parameters, fiche and optional thesaurus before it is returned.
            FicheIndexationHtmlProducer producer = new FicheIndexationHtmlProducer();
            FicheFormParameters ficheFormParameters = initFicheFormParameters(bdfContext, map, bdfUser, corpus);
            producer.init(ficheFormParameters, abregeFiche, thesaurus);
            return producer;
        }
        return null;
    }

    private static CommandHtmlProducer getConfigurationHtmlProducer(String command, BdfContext bdfContext, RequestMap map, BdfUser bdfUser, BdfCommand2Result commandResult) throws BdfCommand2Exception {
        if (command.equals("config-core")) {
            return new CoreFormHtmlProducer(bdfContext, bdfUser);
        } else if (command.equals("config-intitules")) {
            return new IntitulesFormHtmlProducer(bdfContext, bdfUser);
        } else if (command.equals("config-paths")) {
            return new PathsFormHtmlProducer(bdfContext, bdfUser);
        } else if (command.equals("config-logos")) {
            return new LogosFormHtmlProducer(bdfContext, bdfUser);
        } else if (command.equals("config-subsetkeytree")) {
            return new SubsetKeyTreeFormHtmlProducer(bdfContext, bdfUser);
        } else if (command.equals("config-extensions")) {
            return new ExtensionsFormHtmlProducer(bdfContext, bdfUser);
        }
        return null;
    }

    private static CommandHtmlProducer getAffichageHtmlProducer(String command, BdfContext bdfContext, RequestMap map, BdfUser bdfUser, BdfCommand2Result commandResult) throws BdfCommand2Exception {
        if (command.equals("menu")) {
            return new MenuHtmlProducer(bdfContext, bdfUser);
        } else if (command.equals("accueil")) {
            return new AccueilHtmlProducer(bdfContext, bdfUser);
        } else if (command.equals("liage")) {
            return new LiageHtmlProducer(bdfContext, bdfUser);
        } else if (command.equals("recensements")) {
            return new RecensementsHtmlProducer(bdfContext, bdfUser);
        } else if (command.equals("fiches")) {
            // Refreshes the user's sorted fiche list before the listing producer is built, so the
            // page is built from the list as it stands now.
            bdfUser.updateAbregeFicheSortedList();
            return new FichesHtmlProducer(bdfContext, bdfUser);
        }
        return null;
    }

    private static CommandHtmlProducer getSelectionHtmlProducer(String command, BdfContext bdfContext, RequestMap map, BdfUser bdfUser, BdfCommand2Result commandResult) throws BdfCommand2Exception {
        if (command.equals("selection-form")) {
            // The selection name is optional and passed through as is, null included, to the form
            // producer.
            String selectionName = map.getParameter("selectionname");
            return new SelectionFormHtmlProducer(bdfContext, bdfUser, selectionName);
        }
        return null;
    }

    /**
     * Takes a context but ignores it and returns a new DefaultFicheResultHtmlProducer on every
     * call, so each request gets its own uninitialised instance.
     */
    private static FicheResultHtmlProducer getImplementation(BdfContext bdfContext) {
        return new DefaultFicheResultHtmlProducer();
    }

    /**
     * Each call creates fresh parameters with a new FichePointeur on the corpus, so pointer
     * changes made by one page, such as setting the current fiche, do not carry over to another
     * call.
     */
    private static FicheFormParameters initFicheFormParameters(BdfContext bdfContext, RequestMap map, BdfUser bdfUser, Corpus corpus) {
        FicheFormParameters ficheFormParameters = FicheFormParameters.newInstance(bdfContext, bdfUser, new FichePointeur(corpus, true));
        GenericParameters genericParameters = GenericParameters.buildFromRequestMap(map);
        ficheFormParameters.setGenericParameters(genericParameters);
        // Special parse characters are turned off only when "brackets" equals exactly "1"; absent,
        // empty or any other value such as "0" or "true" leaves them on.
        String brackets = map.getParameter("brackets");
        boolean withSpecialParseChars;
        if ((brackets != null) && (brackets.equals("1"))) {
            withSpecialParseChars = false;
        } else {
            withSpecialParseChars = true;
        }
        ficheFormParameters.setWithSpecialParseChars(withSpecialParseChars);
        return ficheFormParameters;
    }

    /**
     * The list comes from the corpus UI, optionally varied by the AlterUI named in the "alter"
     * parameter; whatever getAlterUI returns for an unknown name is passed on unchanged.
     */
    private static ComponentUIList getComponentUIList(BdfContext bdfContext, RequestMap map, Corpus corpus) {
        UIManager uiManager = bdfContext.getBdfServer().getUIManager();
        CorpusUI corpusUI = uiManager.getCorpusUI(corpus);
        AlterUI alterUI = null;
        String alterName = map.getParameter(ALTER_PARAMNAME);
        if (alterName != null) {
            alterUI = uiManager.getAlterUI(corpusUI, alterName);
        }
        return uiManager.getComponentUIList(corpusUI, alterUI);
    }

}
