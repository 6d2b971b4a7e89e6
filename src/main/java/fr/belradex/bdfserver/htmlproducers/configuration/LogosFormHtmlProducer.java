/*
 * Renders three upload forms, for the 16-pixel icon, the 32-pixel icon and the logo, each posting
 * a multipart ResourceUpdate command to the config-logos page. One CommandBox and one
 * hidden-attributes map are shared by all three. Before each box, only the command key (CNF-07,
 * CNF-08, CNF-09) and the rscname entry change, so each form names its own target resource. Each
 * form shows whether a stored resource exists, previews the image from rsc/, and ends with a file
 * field.
 */
package fr.belradex.bdfserver.htmlproducers.configuration;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.storage.BdfResourceStorage;
import fr.belradex.bdfserver.users.BdfUser;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.html.HTMLAttributes;

public class LogosFormHtmlProducer extends BdfHtmlProducer implements ConfigurationHtmlConstants {

    public LogosFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
    }

    @Override
    public void printHtml() {
        // One img attributes object serves all three previews. A field set for one image stays in
        // place unless it is reset later.
        HTMLAttributes imgAttr = new HTMLAttributes();
        // The map is given to the command box once. Its rscname entry is then replaced before each
        // box is started: icon.png, icon32.png, then logo.png.
        Map hiddenAttributesMap = new HashMap();
        BdfResourceStorage bdfResourceStorage = bdfServer.getBdfResourceStorage();
        start();
        ConfigurationHtmlUtils.printTitre(this, "configuration_title_logos", "config-logos");
        printMessage();
        CommandBox commandbox = new CommandBox();
        commandbox.setFormAction("Configuration");
        commandbox.setCommandFamily("CNF");
        commandbox.setPage("config-logos");
        commandbox.setCommandString("ResourceUpdate");
        commandbox.setHiddenAttributesMap(hiddenAttributesMap);
        // Multipart encoding is required because each form sends a file.
        commandbox.setMultipart(true);
        commandbox.setCommandKey("CNF-07");
        hiddenAttributesMap.put("rscname", "icon.png");
        startCommandBox(commandbox);
        startP();
        // The label key depends on whether storage holds icon.png under type (short) 11: current
        // if present, default otherwise. The preview image is printed in both cases.
        BdfHtmlUtils.printLibColon(this, (bdfResourceStorage.containsBdfResource((short) 11, "icon.png") ? "configuration_lib_icon_current" : "configuration_lib_icon_default"));
        imgAttr.setSrc("rsc/icon.png");
        imgAttr.setAlt("icon 16x16");
        imgAttr.setHeight("16");
        imgAttr.setWidth("16");
        appendImg(imgAttr);
        endP();
        printFileInput("configuration_lib_icon_file");
        endCommandBox("configuration_submit_upload");
        commandbox.setCommandKey("CNF-08");
        hiddenAttributesMap.put("rscname", "icon32.png");
        startCommandBox(commandbox);
        startP();
        BdfHtmlUtils.printLibColon(this, (bdfResourceStorage.containsBdfResource((short) 11, "icon32.png") ? "configuration_lib_icon_current" : "configuration_lib_icon_default"));
        imgAttr.setSrc("rsc/icon32.png");
        imgAttr.setAlt("icon 32x32");
        imgAttr.setHeight("32");
        imgAttr.setWidth("32");
        appendImg(imgAttr);
        endP();
        printFileInput("configuration_lib_icon_file");
        endCommandBox("configuration_submit_upload");
        commandbox.setCommandKey("CNF-09");
        hiddenAttributesMap.put("rscname", "logo.png");
        startCommandBox(commandbox);
        startP();
        // Unlike the icons, the logo preview appears only when logo.png is stored; otherwise only
        // the no-logo message is printed.
        if (bdfResourceStorage.containsBdfResource((short) 11, "logo.png")) {
            BdfHtmlUtils.printLibColon(this, "configuration_lib_logo_current");
            imgAttr.setSrc("rsc/logo.png");
            imgAttr.setAlt("logo");
            // Height and width are cleared because the reused imgAttr still holds 32 from the
            // previous icon, which would force the logo to 32 by 32.
            imgAttr.setHeight(null);
            imgAttr.setWidth(null);
            appendImg(imgAttr);
        } else {
            localize("configuration_info_logo_none");
        }
        endP();
        printFileInput("configuration_lib_logo_file");
        endCommandBox("configuration_submit_upload");
        end();
    }

    /**
     * Every upload form uses the same file field name, rscfile; the target resource is named by
     * the hidden rscname.
     */
    private void printFileInput(String labelKey) {
        startP();
        BdfHtmlUtils.printLibColon(this, labelKey);
        HTMLAttributes fileAttr = new HTMLAttributes();
        fileAttr.setType("file");
        fileAttr.setName("rscfile");
        // Size 75 sets the displayed width of the file field in characters.
        fileAttr.setSize("75");
        appendInput(fileAttr);
        endP();
    }

}
