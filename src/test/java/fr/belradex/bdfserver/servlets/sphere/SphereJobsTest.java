/*
 * Exercises the Sphere action as the administrator and then as an ordinary redacteur. It covers
 * sphere creation, titles and removal, redacteur creation, change, activity, removal, role and
 * replacement, and each user's own languages, templates and password. A single test server is
 * started and logged in once for the class. Tests create their own spheres or redacteurs, and some
 * undo a setting after checking it. ownPreferencesAndPassword keeps two session cookies on the one
 * server object and swaps them to act as the administrator and as the redacteur in turn, then logs
 * out and logs back in as the administrator at the end.
 */
package fr.belradex.bdfserver.servlets.sphere;

import fr.belradex.bdfserver.BdfTestServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Sphere action: the sphere pages and commands, the redacteur pages and the
 * commands of their boxes, as the administrator and as the redacteur himself.
 */
public class SphereJobsTest {

    /**
     * The password the removal and replacement commands accept as confirmation. Every post that
     * sends a different value, such as "faux", expects the wrong-password message.
     */
    private final static String CONFIRM = "test";
    private static BdfTestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new BdfTestServer();
        server.login();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /**
     * The post asks for the redacteur-adminform page back, so callers can check the boxes of the
     * new redacteur. A status other than 200 fails the calling test here.
     */
    private static String createRedacteur(String sphere, String idsphere) throws Exception {
        String page = server.post("/Sphere", "cmd", "RedacteurCreation", "sphere", sphere, "newidsphere", idsphere, "page", "redacteur-adminform");
        Assert.assertEquals(200, server.status);
        return page;
    }

    /**
     * Returns whether the first input with this name and value carries checked, and fails the test
     * if no such input exists. For example, checked(page, "actif", "0") finds each input with
     * name="actif" in turn, stops at the one whose tag contains value="0", and answers whether
     * that tag contains checked. The name goes into the pattern unescaped, so it must contain no
     * regex metacharacters, which holds for every name passed here.
     */
    private static boolean checked(String page, String name, String value) {
        Matcher matcher = Pattern.compile("<input[^>]*name=\"" + name + "\"[^>]*>").matcher(page);
        while (matcher.find()) {
            String input = matcher.group();
            if (input.contains("value=\"" + value + "\"")) {
                // Returns at the first tag with the value, so a later input with the same name and
                // value is never looked at.
                return input.contains("checked");
            }
        }
        // An AssertionError, and not false, so a missing input fails the test instead of passing
        // an assertFalse.
        throw new AssertionError(name + "=" + value + " not found: " + page);
    }

    @Test
    public void sphereCreationIntitulesAndRemoval() throws Exception {
        String page = server.get("/Affichage?page=recensements");
        Assert.assertTrue(page, page.contains("href=\"Sphere?page=sphere-creationform\""));
        page = server.get("/Sphere?page=sphere-creationform");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("name=\"newsphere\"") && page.contains("value=\"SphereCreation\""));
        page = server.post("/Sphere", "cmd", "SphereCreation", "newsphere", "equipe", "page", "sphere");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("value=\"SphereRemove\""));
        page = server.post("/Sphere", "cmd", "SphereCreation", "newsphere", "redaction");
        Assert.assertTrue(page, page.contains("La sph\u00e8re redaction existe d\u00e9j\u00e0."));
        page = server.post("/Sphere", "cmd", "SphereCreation", "newsphere", "");
        Assert.assertTrue(page, page.contains("Le nom de la sph\u00e8re est manquant."));
        page = server.get("/Sphere?page=sphere-metadataform&sphere=equipe");
        // The title field's name ends with a language code that is not known beforehand, so it is
        // read from the form and reused as the parameter name in the post.
        Matcher matcher = Pattern.compile("name=\"(sphereintitule_[a-z]+)\"").matcher(page);
        Assert.assertTrue(page, matcher.find());
        page = server.post("/Sphere", "cmd", "SphereIntitule", "sphere", "equipe", matcher.group(1), "L\u2019\u00e9quipe", "page", "sphere-metadataform");
        // Either form is accepted, since the curly apostrophe may come back as the character
        // itself or as the HTML entity &#8217;.
        Assert.assertTrue(page, page.contains("value=\"L\u2019\u00e9quipe\"") || page.contains("value=\"L&#8217;\u00e9quipe\""));
        page = server.get("/Sphere?page=sphere&sphere=equipe");
        Assert.assertTrue(page, page.contains("\u00e9quipe"));
        // the confirmation password is asked
        page = server.post("/Sphere", "cmd", "SphereRemove", "sphere", "equipe", "confirmpassword", "faux");
        Assert.assertTrue(page, page.contains("Mot de passe incorrect."));
        // a sphere with redacteurs stays
        page = server.post("/Sphere", "cmd", "SphereRemove", "sphere", "redaction", "confirmpassword", CONFIRM);
        Assert.assertTrue(page, page.contains("La sph\u00e8re redaction ne peut pas \u00eatre supprim\u00e9e."));
        page = server.post("/Sphere", "cmd", "SphereRemove", "sphere", "equipe", "confirmpassword", CONFIRM);
        Assert.assertTrue(page, page.contains("La sph\u00e8re equipe a \u00e9t\u00e9 supprim\u00e9e."));
        page = server.get("/Sphere?page=sphere&sphere=equipe");
        Assert.assertFalse(page, page.contains("value=\"SphereRemove\""));
    }

    @Test
    public void redacteurCreationChangeStateAndRemoval() throws Exception {
        String page = server.get("/Sphere?page=redacteur-creationform&sphere=redaction");
        Assert.assertTrue(page, page.contains("name=\"newidsphere\"") && page.contains("value=\"RedacteurCreation\""));
        page = createRedacteur("redaction", "jdupont");
        Assert.assertTrue(page, page.contains("value=\"RedacteurChange\"") && page.contains("value=\"RedacteurRemove\""));
        page = server.post("/Sphere", "cmd", "RedacteurCreation", "sphere", "redaction", "newidsphere", "jdupont");
        Assert.assertTrue(page, page.contains("L\u2019identifiant jdupont existe d\u00e9j\u00e0."));
        page = server.get("/Sphere?page=sphere&sphere=redaction");
        Assert.assertTrue(page, page.contains("jdupont"));
        page = server.post("/Sphere", "cmd", "RedacteurChange", "sphere", "redaction", "idsphere", "jdupont", "nom", "Dupont", "prenom", "Jeanne", "addrspec", "jeanne@exemple.org", "page", "redacteur-adminform");
        Assert.assertTrue(page, page.contains("value=\"Dupont\"") && page.contains("value=\"jeanne@exemple.org\""));
        page = server.post("/Sphere", "cmd", "RedacteurChange", "sphere", "redaction", "idsphere", "jdupont", "nom", "Dupont", "prenom", "Jeanne", "addrspec", "pas une adresse");
        Assert.assertTrue(page, page.contains("Adresse \u00e9lectronique incorrecte : pas une adresse"));
        // Setting actif to 0 deactivates the account. The login attempt below relies on this and
        // expects the inactive-account message.
        page = server.post("/Sphere", "cmd", "RedacteurActif", "sphere", "redaction", "idsphere", "jdupont", "actif", "0", "page", "redacteur-adminform");
        Assert.assertTrue(checked(page, "actif", "0"));
        page = server.get("/Sphere?page=redacteur-state&sphere=redaction&idsphere=jdupont");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("jdupont"));
        // an inactive redacteur may not log in
        server.get("/Session?cmd=Exit");
        // The login is posted as form fields on the menu page after ending the session.
        // server.login() then restores the administrator, and actif 1 reactivates the account.
        page = server.post("/Affichage?page=menu", "bdf-sphere", "redaction", "bdf-idsphere", "jdupont", "bdf-password", "");
        Assert.assertTrue(page, page.contains("Ce compte est inactif."));
        server.login();
        server.post("/Sphere", "cmd", "RedacteurActif", "sphere", "redaction", "idsphere", "jdupont", "actif", "1");
        // one may not remove oneself
        page = server.post("/Sphere", "cmd", "RedacteurRemove", "sphere", "redaction", "idsphere", "admin", "confirmpassword", CONFIRM);
        Assert.assertTrue(page, page.contains("Vous ne pouvez pas vous supprimer vous-m\u00eame."));
        page = server.post("/Sphere", "cmd", "RedacteurRemove", "sphere", "redaction", "idsphere", "jdupont", "confirmpassword", CONFIRM, "page", "sphere");
        Assert.assertEquals(200, server.status);
        Assert.assertFalse(page, page.contains("idsphere=jdupont"));
    }

    @Test
    public void redacteurRoleAndReplace() throws Exception {
        createRedacteur("redaction", "pmartin");
        String page = server.get("/Sphere?page=redacteur-adminform&sphere=redaction&idsphere=pmartin");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("value=\"RedacteurRole\"") && page.contains("value=\"RedacteurReplace\"") && page.contains("value=\"RedacteurPassword\""));
        server.post("/Administration", "cmd", "RoleCreation", "newrole", "relecteur");
        // The posted role replaces the default role, so after the post the relecteur box must be
        // checked and _default unchecked.
        page = server.post("/Sphere", "cmd", "RedacteurRole", "sphere", "redaction", "idsphere", "pmartin", "admin", "1", "role", "relecteur", "page", "redacteur-adminform");
        Assert.assertTrue(checked(page, "admin", "1"));
        Assert.assertTrue(checked(page, "role", "relecteur"));
        Assert.assertFalse(checked(page, "role", "_default"));
        // Posting the default role without admin=1 for the current user would remove the user's
        // own administration rights, which is refused.
        page = server.post("/Sphere", "cmd", "RedacteurRole", "sphere", "redaction", "idsphere", "admin", "role", "_default");
        Assert.assertTrue(page, page.contains("Vous ne pouvez pas retirer vos propres droits d\u2019administration."));
        // With replacetype other, the other field names the redacteur that takes over, and an
        // unknown identifier is reported. With replacetype litteral, the litteral text replaces
        // the redacteur in the fiches.
        page = server.post("/Sphere", "cmd", "RedacteurReplace", "sphere", "redaction", "idsphere", "pmartin", "replacetype", "other", "other", "inconnu", "litteral", "", "confirmpassword", CONFIRM);
        Assert.assertTrue(page, page.contains("R\u00e9dacteur inconnu : inconnu"));
        page = server.post("/Sphere", "cmd", "RedacteurReplace", "sphere", "redaction", "idsphere", "pmartin", "replacetype", "litteral", "other", "", "litteral", "P. Martin", "confirmpassword", CONFIRM);
        // Zero, because no fiche has the created redacteur yet.
        Assert.assertTrue(page, page.contains("pmartin a \u00e9t\u00e9 remplac\u00e9 dans 0 fiche(s)."));
        // the fiche of the administrator passes to pmartin
        server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "notes", "corpustype", "normal");
        server.post("/Saisie", "cmd", "Create", "corpus", "notes", "titre", "Une note");
        // The note was just created by the administrator, so replacing admin by the created
        // redacteur moves exactly one fiche. The later literal replacement of that redacteur then
        // also counts 1, and the fiche XML ends up holding the literal text as an item.
        page = server.post("/Sphere", "cmd", "RedacteurReplace", "sphere", "redaction", "idsphere", "admin", "replacetype", "other", "other", "pmartin", "litteral", "", "confirmpassword", CONFIRM, "page", "redacteur-adminform");
        Assert.assertTrue(page, page.contains("admin a \u00e9t\u00e9 remplac\u00e9 dans 1 fiche(s)."));
        page = server.post("/Sphere", "cmd", "RedacteurReplace", "sphere", "redaction", "idsphere", "pmartin", "replacetype", "litteral", "other", "", "litteral", "P. Martin", "confirmpassword", CONFIRM);
        Assert.assertTrue(page, page.contains("pmartin a \u00e9t\u00e9 remplac\u00e9 dans 1 fiche(s)."));
        page = server.get("/fiches/notes-1.xml");
        Assert.assertTrue(page, page.contains("<item>P. Martin</item>"));
    }

    @Test
    public void ownPreferencesAndPassword() throws Exception {
        String page = server.get("/Sphere?page=redacteur-userform");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("value=\"RedacteurLang\"") && page.contains("value=\"RedacteurTemplates\""));
        // After the check, a second post sets the format language back to fr-FR.
        page = server.post("/Sphere", "cmd", "RedacteurLang", "sphere", "redaction", "idsphere", "admin", "workinglang", "fr", "formatlang", "it", "page", "redacteur-userform");
        Assert.assertEquals(200, server.status);
        // The option's attributes may come in either order, so the pattern accepts selected before
        // or after value="it".
        Assert.assertTrue(page, Pattern.compile("<option[^>]*value=\"it\"[^>]*selected|<option[^>]*selected[^>]*value=\"it\"").matcher(page).find());
        server.post("/Sphere", "cmd", "RedacteurLang", "sphere", "redaction", "idsphere", "admin", "workinglang", "fr", "formatlang", "fr-FR");
        // Creating an xsl transformation named court under the compilation key is what makes the
        // compilation select and its court option appear on the user form.
        server.post("/Administration", "cmd", "TransformationCreate", "transformationkey", "compilation", "transformername", "court", "format", "xsl");
        page = server.get("/Sphere?page=redacteur-userform");
        Assert.assertTrue(page, page.contains("name=\"compilation\"") && page.contains("<option value=\"court\">"));
        page = server.post("/Sphere", "cmd", "RedacteurTemplates", "sphere", "redaction", "idsphere", "admin", "compilation", "court", "page", "redacteur-userform");
        Assert.assertTrue(page, page.contains("Les mod\u00e8les ont \u00e9t\u00e9 modifi\u00e9s."));
        Assert.assertTrue(page, Pattern.compile("<option[^>]*value=\"court\"[^>]*selected|<option[^>]*selected[^>]*value=\"court\"").matcher(page).find());
        // Posts the #null# value for compilation after the check, so the court choice does not
        // stay selected.
        server.post("/Sphere", "cmd", "RedacteurTemplates", "sphere", "redaction", "idsphere", "admin", "compilation", "#null#");
        createRedacteur("redaction", "lpetit");
        page = server.post("/Sphere", "cmd", "RedacteurPassword", "sphere", "redaction", "idsphere", "lpetit", "password1", "secret", "password2", "autre");
        Assert.assertTrue(page, page.contains("Les deux mots de passe sont diff\u00e9rents."));
        page = server.post("/Sphere", "cmd", "RedacteurPassword", "sphere", "redaction", "idsphere", "lpetit", "password1", "secret", "password2", "secret");
        Assert.assertTrue(page, page.contains("a \u00e9t\u00e9 modifi\u00e9."));
        // the redacteur logs in with his new password, from a second browser
        String adminCookie = server.sessionCookie;
        server.sessionCookie = null;
        page = server.post("/Affichage?page=menu", "bdf-sphere", "redaction", "bdf-idsphere", "lpetit", "bdf-password", "secret");
        Assert.assertEquals(200, server.status);
        // who is no administrator gets no link to the creation of a thesaurus or of a sphere
        Assert.assertTrue(page, page.contains("href=\"Association\"") && !page.contains("href=\"Thesaurus\""));
        page = server.get("/Affichage?page=recensements");
        Assert.assertFalse(page, page.contains("sphere-creationform"));
        // he changes his own name only once the Configuration allows it, and his password not
        page = server.post("/Sphere", "cmd", "RedacteurChange", "sphere", "redaction", "idsphere", "lpetit", "nom", "Petit", "prenom", "Luc", "addrspec", "");
        Assert.assertTrue(page, page.contains("Vous ne pouvez pas modifier vos donn\u00e9es."));
        String petitCookie = server.sessionCookie;
        // The Configuration change must be made as the administrator, so that session's cookie is
        // swapped in for the one post and the redacteur's cookie is restored afterwards.
        server.sessionCookie = adminCookie;
        server.post("/Configuration", "cmd", "UserAllowChange", "data", "1");
        server.sessionCookie = petitCookie;
        page = server.post("/Sphere", "cmd", "RedacteurChange", "sphere", "redaction", "idsphere", "lpetit", "nom", "Petit", "prenom", "Luc", "addrspec", "", "page", "redacteur-userform");
        Assert.assertTrue(page, page.contains("value=\"Petit\"") && page.contains("value=\"Luc\""));
        // Permission to change personal data does not extend to the password, which stays refused.
        page = server.post("/Sphere", "cmd", "RedacteurPassword", "sphere", "redaction", "idsphere", "lpetit", "password1", "x", "password2", "x");
        Assert.assertTrue(page, page.contains("Vous ne pouvez pas modifier votre mot de passe."));
        // but not those of another redacteur
        page = server.post("/Sphere", "cmd", "RedacteurPassword", "sphere", "redaction", "idsphere", "admin", "password1", "x", "password2", "x");
        // The post aims at another redacteur's password, so the page must show the error block and
        // not the success message.
        Assert.assertTrue(page, page.contains("s_GLB_ErrorMessage") && !page.contains("a \u00e9t\u00e9 modifi\u00e9"));
        // Ending the redacteur's session and logging in again leaves the shared server as the
        // administrator.
        server.get("/Session?cmd=Exit");
        server.login();
    }

}
