/*
 * Builds the HTML forms (command boxes) used to manage spheres and their redacteurs. They cover
 * creating, renaming and removing spheres; creating, editing, deactivating, removing and replacing
 * redacteurs; and setting a user's languages, templates and roles. Each public method derives a
 * named box from the caller's default box and inserts the sphere or redacteur it acts on. It then
 * writes its fields between startCommandBox and endCommandBox, which receives the localisation key
 * of the submit label. The form field names written here are the parameter names the browser
 * submits. Two private helper classes collect their data before printing: TransformationPrinter
 * gathers template choices when it is built, and RolePrinter gathers the user's current role
 * names.
 */
package fr.belradex.bdfserver.htmlproducers.sphere;

import fr.belradex.bdfserver.AvailableFormatLocales;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.commands2.sphere.RedacteurCreationCommand;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.htmlproducers.CommandBoxUtils;
import fr.belradex.bdfserver.managers.PermissionManager;
import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.managers.transformation.TransformationInfo;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.TransformationManager;
import fr.belradex.bdfserver.roles.Role;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.sphere.metadata.SphereMetadata;
import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.html.HtmlPrinterUtils;
import net.ixsavex.util.html.UtilHtmlPrinter;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerLocalisation;

public class SphereCommandBoxUtils {

    /**
     * Private so the class is only used through its static methods.
     */
    private SphereCommandBoxUtils() {

    }

    /**
     * No sphere is inserted into this box because the sphere does not exist yet; the single
     * "newsphere" text field starts empty.
     */
    public static void printSphereCreationBox(UtilHtmlPrinter printer, CommandBox defaultCommandBox) {
        printer.startCommandBox(defaultCommandBox.derive("SphereCreation", "SPH-01"));
        printer.startP();
        HtmlPrinterUtils.printLibColon(printer, "sphere_lib_spherecreation");
        printer.appendMediumInput("newsphere", "");
        printer.endP();
        printer.endCommandBox("sphere_submit_spherecreation");
    }

    /**
     * Writes one text row per configured working language, each prefilled with the sphere's
     * current label in that language, so a language added to the configuration shows up as an
     * empty row.
     */
    public static void printSphereIntituleBox(UtilHtmlPrinter printer, CommandBox defaultCommandBox, Sphere sphere, BdfServer bdfServer) {
        CommandBox commandBox = defaultCommandBox.derive("SphereIntitule", "SPH-02");
        SphereMetadata sphereMetadata = sphere.getSphereMetadata();
        int[] langArray = bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray();
        CommandBoxUtils.insertSphere(commandBox, sphere);
        printer.startCommandBox(commandBox);
        // The "sphereintitule_" prefix combined with each language gives the field names, and
        // "sphere" is the name of the intitule read from the metadata.
        printSphereIntituleTable(printer, sphereMetadata, "sphereintitule_", "sphere", langArray, "sphere_lib_sphereintitule");
        printer.endCommandBox("sphere_submit_intitules");
    }

    /**
     * Removal writes no fields of its own, only the password confirmation produced by
     * BdfHtmlUtils.printConfirmPassword.
     */
    public static void printSphereRemoveBox(UtilHtmlPrinter printer, CommandBox defaultCommandBox, Sphere sphere) {
        CommandBox commandBox = defaultCommandBox.derive("SphereRemove", "SPH-03");
        CommandBoxUtils.insertSphere(commandBox, sphere);
        printer.startCommandBox(commandBox);
        BdfHtmlUtils.printConfirmPassword(printer);
        printer.endCommandBox("sphere_submit_sphereremove");
    }

    public static void printRedacteurCreationBox(UtilHtmlPrinter printer, CommandBox defaultCommandBox, Sphere sphere) {
        CommandBox commandBox = defaultCommandBox.derive("RedacteurCreation", "SPH-04");
        CommandBoxUtils.insertSphere(commandBox, sphere);
        printer.startCommandBox(commandBox);
        printer.startP();
        HtmlPrinterUtils.printLibColon(printer, "sphere_lib_newidsphere");
        // The field name comes from RedacteurCreationCommand's constant, so the form and that
        // command share one parameter name.
        printer.appendSmallInput(RedacteurCreationCommand.NEWIDSPHERE_PARAMNAME, "");
        printer.endP();
        printer.endCommandBox("sphere_submit_newidsphere");
    }

    /**
     * Writes two password inputs of size 20; the form itself does not compare them, it only
     * submits both values as password1 and password2.
     */
    public static void printRedacteurPasswordBox(UtilHtmlPrinter printer, CommandBox defaultCommandBox, Redacteur redacteur) {
        CommandBox commandBox = defaultCommandBox.derive("RedacteurPassword", "USR-03");
        CommandBoxUtils.insertRedacteur(commandBox, redacteur);
        printer.startCommandBox(commandBox);
        printer.startP();
        HtmlPrinterUtils.printLibColon(printer, "sphere_lib_password1");
        printer.appendPasswordInput("password1", 20);
        printer.endP();
        printer.startP();
        HtmlPrinterUtils.printLibColon(printer, "sphere_lib_password2");
        printer.appendPasswordInput("password2", 20);
        printer.endP();
        printer.endCommandBox("sphere_submit_password");
    }

    public static void printRedacteurChangeBox(UtilHtmlPrinter printer, CommandBox defaultCommandBox, Redacteur redacteur, BdfServer bdfServer) {
        CommandBox commandBox = defaultCommandBox.derive("RedacteurChange", "USR-01");
        CommandBoxUtils.insertRedacteur(commandBox, redacteur);
        printer.startCommandBox(commandBox);
        CourrielBean courrielBean = redacteur.getCourrielBean();
        PersonneBean personneBean = redacteur.getPersonneBean();
        printer.startTable();
        // getOriginal() is dereferenced directly, so it is expected to return an empty string
        // rather than null when there is no original name.
        boolean withOriginal = (personneBean.getOriginal().length() > 0);
        // The original-name layout is used when the person already has an original name or when
        // the configuration asks for original names. With original "" and the option off, only nom
        // and prenom are shown with plain labels. With a non-empty original, three fields are
        // shown with the latin labels, so an existing original name stays editable even if the
        // option is later turned off.
        if (!withOriginal) {
            withOriginal = bdfServer.getConfigurationManager().getLangConfig().isWithOriginalName();
        }
        if (withOriginal) {
            printField(printer, personneBean, "sphere_lib_original", "original", personneBean.getOriginal());
            printField(printer, personneBean, "sphere_lib_nom_latin", "nom", personneBean.getNom());
            printField(printer, personneBean, "sphere_lib_prenom_latin", "prenom", personneBean.getPrenom());
        } else {
            printField(printer, personneBean, "sphere_lib_nom", "nom", personneBean.getNom());
            printField(printer, personneBean, "sphere_lib_prenom", "prenom", personneBean.getPrenom());
        }
        // A redacteur without an email bean gets an empty addrspec field instead of a dereference
        // of null.
        printField(printer, personneBean, "sphere_lib_courriel", "addrspec", (courrielBean != null) ? courrielBean.getAddrSpec() : "");
        printer.endTable();
        printer.endCommandBox("sphere_submit_redacteurchange");
    }

    /**
     * Writes two selects: "workinglang", listing the configured working languages with the user's
     * current one preselected, and "formatlang", listing AvailableFormatLocales with the user's
     * format locale preselected. Each option's value is the LangInteger code string, and its text
     * is that code, a dash and a language name.
     */
    public static void printLangBox(UtilHtmlPrinter printer, CommandBox defaultCommandBox, BdfUser bdfUser, BdfServer bdfServer, Locale listLocale) {
        CommandBox commandBox = defaultCommandBox.derive("RedacteurLang", "USR-02");
        int[] workingLangArray = bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray();
        int workingLang = bdfUser.getWorkingLangInteger();
        int formatLang = bdfUser.getLocalisationInfo().getFormatLocaleInteger();
        CommandBoxUtils.insertRedacteur(commandBox, bdfUser.getRedacteurKey());
        printer.startCommandBox(commandBox);
        printer.startP();
        HtmlPrinterUtils.printLibColon(printer, "user_lib_workinglang");
        printer.startSelect("workinglang");
        // Language names in the first select are localised into listLocale, which the caller
        // passes separately from the user's working language.
        Map<String, String> langMap = LangIntegerLocalisation.getLanguageMap(listLocale);
        for (int i = 0; i < workingLangArray.length; i++) {
            String langString = LangInteger.toString(workingLangArray[i]);
            // The option is preselected only when it equals the user's working language; if that
            // language is not in the configured list, no option is marked, and a single select
            // then shows its first option.
            printer.startOption(langString, (workingLangArray[i] == workingLang));
            printer.append(langString);
            BdfHtmlUtils.printTiret(printer);
            printer.escape(langMap.get(langString));
            printer.endOption();
        }
        printer.endSelect();
        printer.endP();
        printer.startP();
        HtmlPrinterUtils.printLibColon(printer, "user_lib_formatlocale");
        printer.startSelect("formatlang");
        // The format list does not depend on the working-language configuration, and its labels
        // come from LangIntegerLocalisation.getVOLibelle instead of the listLocale map.
        int[] availableLang = AvailableFormatLocales.getAvailableArray();
        for (int i = 0; i < availableLang.length; i++) {
            int currentLang = availableLang[i];
            printer.startOption(LangInteger.toString(currentLang), (currentLang == formatLang));
            printer.append(LangInteger.toString(currentLang));
            BdfHtmlUtils.printTiret(printer);
            printer.escape(LangIntegerLocalisation.getVOLibelle(currentLang));
            printer.endOption();
        }
        printer.endSelect();
        printer.endP();
        printer.endCommandBox("user_submit_lang");
    }

    /**
     * The TransformationPrinter is built before anything is printed because its collected lists
     * decide which branch runs.
     */
    public static void printTemplatesBox(BdfHtmlProducer bdfHtmlProducer, CommandBox defaultCommandBox, BdfUser bdfUser) {
        CommandBox commandBox = defaultCommandBox.derive("RedacteurTemplates", "USR-04");
        TransformationPrinter transformationPrinter = new TransformationPrinter(bdfHtmlProducer, bdfUser);
        CommandBoxUtils.insertRedacteur(commandBox, bdfUser.getRedacteurKey());
        bdfHtmlProducer.startCommandBox(commandBox);
        // With no template choice at all, only an explanatory paragraph is written and the box is
        // closed with a null submit key instead of a submit label.
        if (transformationPrinter.isEmpty()) {
            bdfHtmlProducer.appendP(null, "user_lib_noaltertemplates");
            bdfHtmlProducer.endCommandBox(null);
        } else {
            // Special transformations go in a table without a heading, while corpus
            // transformations get their own H2 heading; either table is skipped when its list is
            // empty.
            if (transformationPrinter.withSpecial()) {
                bdfHtmlProducer.startTable();
                transformationPrinter.printSpecialList();
                bdfHtmlProducer.endTable();
            }
            if (transformationPrinter.withCorpus()) {
                bdfHtmlProducer.appendH2("user_title_corpustemplate");
                bdfHtmlProducer.startTable();
                transformationPrinter.printCorpusList();
                bdfHtmlProducer.endTable();
            }
            bdfHtmlProducer.endCommandBox("user_submit_templates");
        }
    }

    /**
     * Writes an "admin" checkbox (value 1, checked when BdfUserUtils.isAdmin holds for this
     * redacteur) followed by a list of role checkboxes. All role checkboxes share the name "role",
     * so every checked role is submitted under that one parameter.
     */
    public static void printRedacteurRoleBox(BdfHtmlProducer bdfHtmlProducer, CommandBox defaultCommandBox, BdfUser bdfUser) {
        CommandBox commandBox = defaultCommandBox.derive("RedacteurRole", "ROL-04");
        BdfServer bdfServer = bdfHtmlProducer.getBdfServer();
        PermissionManager permissionManager = bdfServer.getPermissionManager();
        boolean isAdmin = BdfUserUtils.isAdmin(bdfServer, bdfUser.getRedacteurKey());
        CommandBoxUtils.insertRedacteur(commandBox, bdfUser.getRedacteurKey());
        bdfHtmlProducer.startCommandBox(commandBox);
        HTMLAttributes attr = new HTMLAttributes();
        attr.setName("admin");
        attr.setValue("1");
        attr.setChecked(isAdmin);
        bdfHtmlProducer.startP();
        bdfHtmlProducer.addCheck(attr, "sphere_lib_admin", null);
        bdfHtmlProducer.endP();
        bdfHtmlProducer.appendH3("sphere_title_rolelist");
        bdfHtmlProducer.startUl();
        RolePrinter rolePrinter = new RolePrinter(bdfHtmlProducer, bdfUser);
        // The default role is printed separately and first, ahead of the roles returned by
        // getRoleArray(false).
        rolePrinter.printRoleLi(permissionManager.getDefaultRole());
        Role[] roleArray = permissionManager.getRoleArray(false);
        for (int i = 0; i < roleArray.length; i++) {
            rolePrinter.printRoleLi(roleArray[i]);
        }
        bdfHtmlProducer.endUl();
        bdfHtmlProducer.endCommandBox("sphere_submit_role");
    }

    public static void printRedacteurActifBox(UtilHtmlPrinter printer, CommandBox defaultCommandBox, Redacteur redacteur) {
        CommandBox commandBox = defaultCommandBox.derive("RedacteurActif", "SPH-05");
        CommandBoxUtils.insertRedacteur(commandBox, redacteur);
        printer.startCommandBox(commandBox);
        // One HTMLAttributes object is reused for both radios; value and checked are reset before
        // each addRadio, so each radio is written with the state at the moment of its call.
        // Because the second radio uses !actif, exactly one of the two is checked.
        HTMLAttributes attr = new HTMLAttributes();
        attr.setName("actif");
        boolean actif = redacteur.isActif();
        attr.setValue("1");
        attr.setChecked(actif);
        printer.startP();
        printer.addRadio(attr, "sphere_lib_redacteuractif_yes", null);
        printer.endP();
        attr.setValue("0");
        attr.setChecked(!actif);
        printer.startP();
        printer.addRadio(attr, "sphere_lib_redacteuractif_no", null);
        printer.endP();
        printer.endCommandBox("sphere_submit_redacteuractif");
    }

    public static void printRedacteurRemoveBox(UtilHtmlPrinter printer, CommandBox defaultCommandBox, Redacteur redacteur) {
        CommandBox commandBox = defaultCommandBox.derive("RedacteurRemove", "SPH-06");
        CommandBoxUtils.insertRedacteur(commandBox, redacteur);
        printer.startCommandBox(commandBox);
        BdfHtmlUtils.printConfirmPassword(printer);
        printer.endCommandBox("sphere_submit_redacteurremove");
    }

    /**
     * Writes two "replacetype" radios, "other" (checked by default) and "litteral". Each is
     * followed by a text input whose name matches the radio value, and a password confirmation
     * follows.
     */
    public static void printRedacteurReplaceBox(UtilHtmlPrinter printer, CommandBox defaultCommandBox, Redacteur redacteur) {
        CommandBox commandBox = defaultCommandBox.derive("RedacteurReplace", "SPH-07");
        CommandBoxUtils.insertRedacteur(commandBox, redacteur);
        printer.startCommandBox(commandBox);
        HTMLAttributes attr = new HTMLAttributes();
        attr.setName("replacetype");
        attr.setValue("other");
        attr.setChecked(true);
        printer.startP();
        printer.addRadio(attr, "sphere_lib_otherredac", null);
        HtmlPrinterUtils.printColon(printer);
        printer.appendMediumInput("other", "");
        printer.endP();
        attr.setValue("litteral");
        // The attributes object still carries checked=true from the first radio, so it must be
        // cleared here or both radios would be written as checked.
        attr.setChecked(false);
        printer.startP();
        printer.addRadio(attr, "sphere_lib_litteral", null);
        HtmlPrinterUtils.printColon(printer);
        printer.appendMediumInput("litteral", "");
        printer.endP();
        BdfHtmlUtils.printConfirmPassword(printer);
        printer.endCommandBox("sphere_submit_redacteurreplace");
    }

    /**
     * Writes the title paragraph, then one row per language in langArray. Each row is named from
     * the prefix and the language and holds the current label of the intitule called name, or ""
     * when there is none.
     */
    private static void printSphereIntituleTable(HtmlPrinter printer, SphereMetadata sphereMetadata, String prefix, String name, int[] langArray, String titleKey) {
        printer.appendP(null, titleKey);
        printer.startTable();
        for (int i = 0; i < langArray.length; i++) {
            int lang = langArray[i];
            BdfHtmlUtils.printLangFieldRow(printer, prefix, lang, getLibelleString(sphereMetadata.getIntituleByName(name), lang));
        }
        printer.endTable();
    }

    /**
     * Turns a missing intitule or a missing label for the language into "", so the form field is
     * always given a non-null value; the false flag is passed through unchanged to
     * getLibelleString.
     */
    private static String getLibelleString(Intitule intitule, int lang) {
        if (intitule == null) {
            return "";
        }
        String s = intitule.getLibelleString(lang, false);
        if (s == null) {
            return "";
        }
        return s;
    }

    /**
     * Writes a table row with the localised label in one cell and a medium text input in the
     * other. For the "nom" field only, it adds a small "nomavant" checkbox whose state comes from
     * personneBean.isNomAvant(). Both layouts of printRedacteurChangeBox print "nom" exactly once,
     * so the checkbox appears once per form.
     */
    private static void printField(UtilHtmlPrinter printer, PersonneBean personneBean, String libKey, String fieldKey, String fielValue) {
        printer.startRow();
        printer.startCell();
        printer.localize(libKey);
        printer.endCell();
        printer.startCell();
        printer.appendMediumInput(fieldKey, fielValue);
        if (fieldKey.equals("nom")) {
            printer.space();
            printer.startSmall();
            HTMLAttributes attr = new HTMLAttributes();
            attr.setName("nomavant");
            attr.setValue("1");
            attr.setChecked(personneBean.isNomAvant());
            printer.addCheck(attr, "sphere_lib_nomavant", null);
            printer.endSmall();
        }
        printer.endCell();
        printer.endRow();
    }


    /**
     * Pairs a TransformationInfo with the corpus it belongs to; a null corpus marks a special
     * transformation, and printTransformationBundle uses that to choose how to label the row.
     */
    private static class TransformationBundle {

        Corpus corpus;
        TransformationInfo transformationInfo;

        TransformationBundle(TransformationInfo transformationInfo) {
            this.transformationInfo = transformationInfo;
        }

        TransformationBundle(TransformationInfo transformationInfo, Corpus corpus) {
            this.corpus = corpus;
            this.transformationInfo = transformationInfo;
        }

        public Corpus getCorpus() {
            return corpus;
        }

        public TransformationInfo getTransformationInfo() {
            return transformationInfo;
        }

    }


    /**
     * The constructor queries the transformation manager for the compilation and
     * thesaurus-statistics keys and for one key per corpus, keeping only those that offer an XSL
     * or stream transformer. The lists are not changed after construction: special entries keep
     * that fixed order and corpus entries follow basedefiches index order. isEmpty, withSpecial
     * and withCorpus report on these lists before the print methods walk them.
     */
    private static class TransformationPrinter {

        private BdfHtmlProducer bdfHtmlProducer;
        private BdfUser redacBdfUser;
        private List<TransformationBundle> specialList = new ArrayList<TransformationBundle>();
        private List<TransformationBundle> corpusList = new ArrayList<TransformationBundle>();
        private TransformationManager transformationManager;

        TransformationPrinter(BdfHtmlProducer bdfHtmlProducer, BdfUser redacBdfUser) {
            this.bdfHtmlProducer = bdfHtmlProducer;
            this.redacBdfUser = redacBdfUser;
            BdfServer bdfServer = bdfHtmlProducer.getBdfServer();
            this.transformationManager = bdfServer.getTransformationManager();
            addInList(specialList, TransformationKey.COMPILATION_TRANSFORMATIONKEY, null);
            addInList(specialList, TransformationKey.STATTHESAURUS_TRANSFORMATIONKEY, null);
            Basedefiches basedefiches = bdfServer.getBasedefiches();
            int corpusCount = basedefiches.getCorpusCount();
            for (int i = 0; i < corpusCount; i++) {
                Corpus corpus = basedefiches.getCorpus(i);
                // Each corpus's transformation key is built from its subset key.
                TransformationKey transformationKey = new TransformationKey(corpus.getSubsetKey());
                addInList(corpusList, transformationKey, corpus);
            }
        }

        /**
         * The returned info is dereferenced without a null check, so the manager is expected to
         * answer for every key. Keys with neither transformer kind are dropped, so a corpus
         * without templates is absent from the form, and when nothing qualifies isEmpty() becomes
         * true.
         */
        private void addInList(List<TransformationBundle> list, TransformationKey transformationKey, Corpus corpus) {
            TransformationInfo info = transformationManager.getTransformationInfo(transformationKey);
            if ((info.hasXslTransformer()) || (info.hasStreamTransformer())) {
                list.add(new TransformationBundle(info, corpus));
            }
        }

        public boolean isEmpty() {
            return ((specialList.isEmpty()) && (corpusList.isEmpty()));
        }

        public boolean withSpecial() {
            return (!specialList.isEmpty());
        }

        public boolean withCorpus() {
            return (!corpusList.isEmpty());
        }

        private void printSpecialList() {
            for (TransformationBundle bundle : specialList) {
                printTransformationBundle(bundle);
            }
        }

        private void printCorpusList() {
            for (TransformationBundle bundle : corpusList) {
                printTransformationBundle(bundle);
            }
        }

        /**
         * Writes one main row: a label, a colon, and an XSL select when one exists (otherwise the
         * cell stays empty). Stream transformers then add one extra row per file extension, with
         * two empty cells so the select lines up under the third column. For example, an info with
         * XSL transformers and extensions "odt" and "pdf" produces three rows.
         */
        private void printTransformationBundle(TransformationBundle bundle) {
            HtmlPrinter printer = bdfHtmlProducer;
            TransformationInfo info = bundle.getTransformationInfo();
            Corpus corpus = bundle.getCorpus();
            printer.startRow();
            printer.startCell();
            if (corpus != null) {
                // A corpus row is labelled with the corpus intitule in the producer's working
                // language.
                printer.escape(CorpusMetadataUtils.getCorpusIntituleString(bundle.corpus, bdfHtmlProducer.getWorkingLangInteger()));
            } else {
                // A special row is labelled through the localisation key "user_templates_"
                // followed by the transformation key string.
                printer.localize("user_templates_" + info.getTransformationKey().toString());
            }
            printer.endCell();
            printer.startCell();
            HtmlPrinterUtils.printColon(printer);
            printer.endCell();
            printer.startCell();
            if (info.hasXslTransformer()) {
                printXslTransformerSelect(info);
            }
            printer.endCell();
            printer.endRow();
            if (info.hasStreamTransformer()) {
                int count = info.getExtensionListCount();
                for (int i = 0; i < count; i++) {
                    TransformationInfo.ListByExtension listByExtension = info.getExtensionList(i);
                    String extension = listByExtension.getExtension();
                    printer.startRow();
                    printer.appendEmptyCell();
                    printer.appendEmptyCell();
                    printer.startCell();
                    printer.append(".");
                    printer.escape(extension);
                    HtmlPrinterUtils.printColon(printer);
                    printStreamTransformerSelect(listByExtension);
                    printer.endCell();
                    printer.endRow();
                }
            }
        }

        /**
         * Writes a select named after the transformation key string. Its first option, value
         * "#null#", stands for the default and is selected when the user has no chosen transformer
         * name. One option per XSL transformer follows, shown as the name plus ".xsl". If the
         * user's stored name matches none of them, no option is marked selected.
         */
        private void printXslTransformerSelect(TransformationInfo info) {
            HtmlPrinter printer = bdfHtmlProducer;
            HTMLAttributes attributes = new HTMLAttributes();
            int count = info.getXslTransformerCount();
            // The key returned by the user is dereferenced directly, so one is expected for every
            // transformation key, with a null transformer name meaning the default.
            String currentTransformerName = redacBdfUser.getXslTransformerKey(info.getTransformationKey()).getTransformerName();
            boolean isDefaultSelected = (currentTransformerName == null);
            HTMLAttributes selectAttr = new HTMLAttributes();
            selectAttr.setName(info.getTransformationKey().toString());
            printer.startSelect(selectAttr);
            attributes.setValue("#null#");
            attributes.setSelected(isDefaultSelected);
            printer.startOption(attributes);
            printer.localize("user_templates_default");
            printer.endOption();
            for (int i = 0; i < count; i++) {
                String name = info.getXslTransformerKey(i).getTransformerName();
                boolean isSelected = false;
                // When the default is selected, every other option stays unselected without
                // comparing names, which also avoids calling equals against a null name.
                if (!isDefaultSelected) {
                    isSelected = name.equals(currentTransformerName);
                }
                attributes.setValue(name);
                attributes.setSelected(isSelected);
                printer.startOption(attributes);
                printer.append(name);
                printer.append(".xsl");
                printer.endOption();
            }
            printer.endSelect();
        }

        /**
         * Writes a select named by StreamTransformerKey.toStringKey for this transformation and
         * extension. The preselected key is the user's stored choice, or else the default key when
         * a default transformer is available, or else the first listed transformer. The default
         * option, when available, comes first, followed by every listed transformer; selection is
         * decided by key equality in printOption.
         */
        private void printStreamTransformerSelect(TransformationInfo.ListByExtension listByExtension) {
            HtmlPrinter printer = bdfHtmlProducer;
            TransformationKey transformationKey = listByExtension.getTransformationKey();
            String extension = listByExtension.getExtension();
            int count = listByExtension.getStreamTransformerCount();
            StreamTransformerKey currentStreamTransformerKey = redacBdfUser.getStreamTransformerKey(listByExtension.getTransformationKey(), extension);
            if (currentStreamTransformerKey == null) {
                if (listByExtension.isDefaultTransformerAvailable()) {
                    currentStreamTransformerKey = StreamTransformerKey.getDefaultStreamTransformerKey(transformationKey, extension);
                } else {
                    currentStreamTransformerKey = listByExtension.getStreamTransformerKey(0);
                }
            }
            HTMLAttributes selectAttr = new HTMLAttributes();
            selectAttr.setName(StreamTransformerKey.toStringKey(transformationKey, extension));
            printer.startSelect(selectAttr);
            if (listByExtension.isDefaultTransformerAvailable()) {
                // The default option's key is derived from the resolved current key through
                // toDefaultTransformerKey rather than built from transformationKey here.
                printOption(currentStreamTransformerKey.toDefaultTransformerKey(), currentStreamTransformerKey);
            }
            for (int i = 0; i < count; i++) {
                printOption(listByExtension.getStreamTransformerKey(i), currentStreamTransformerKey);
            }
            printer.endSelect();
        }

        /**
         * The option value is the key's string form, and it is selected when the key equals
         * currentKey. A key without a transformer name is shown with the localised
         * "user_templates_default" label, otherwise with its name.
         */
        private void printOption(StreamTransformerKey key, StreamTransformerKey currentKey) {
            HtmlPrinter printer = bdfHtmlProducer;
            String name = key.getTransformerName();
            HTMLAttributes attr = new HTMLAttributes();
            attr.setSelected(key.equals(currentKey));
            attr.setValue(key.toString());
            printer.startOption(attr);
            if (name == null) {
                printer.localize("user_templates_default");
            } else {
                printer.append(name);
            }
            printer.endOption();
        }

    }


    /**
     * Holds the names of the user's current roles; when the user has no role array at all, only
     * the name "_default" is put in the set, so a role with that name is the one shown as checked.
     */
    private static class RolePrinter {

        private BdfHtmlProducer bdfHtmlProducer;
        private Set<String> roleNameSet = new HashSet<String>();

        RolePrinter(BdfHtmlProducer bdfHtmlProducer, BdfUser bdfUser) {
            this.bdfHtmlProducer = bdfHtmlProducer;
            String[] roleNames = bdfUser.getRoleNameArray();
            if (roleNames == null) {
                roleNameSet.add("_default");
            } else {
                for (int i = 0; i < roleNames.length; i++) {
                    roleNameSet.add(roleNames[i]);
                }
            }
        }

        /**
         * Writes one list item holding a checkbox named "role" whose value is the role name,
         * checked when that name is in the user's set. The checkbox sits inside a label together
         * with the role intitule, so clicking the text also toggles it. A fresh attributes object
         * per call keeps one role's checked state from carrying over to the next.
         */
        private void printRoleLi(Role role) {
            HtmlPrinter printer = bdfHtmlProducer;
            HTMLAttributes attr = new HTMLAttributes();
            attr.setName("role");
            attr.setValue(role.getName());
            if (roleNameSet.contains(role.getName())) {
                attr.setChecked(true);
            }
            printer.startLi();
            printer.startP();
            printer.startLabel(null);
            attr.setType("checkbox");
            printer.appendInput(attr);
            BdfHtmlUtils.printRoleIntitule(bdfHtmlProducer, role);
            printer.endLabel();
            printer.endP();
            printer.endLi();
        }

    }

}
