/*
 * Writes the HTML command forms that create an album, set which dimension serves the "vignette"
 * and "detail" usages, and create, modify or remove album dimensions. Each method takes a
 * caller-supplied CommandBox and sets its command string and key (ALB-01 to ALB-06). Most methods
 * also attach the album or dimension the command acts on. Each then brackets its inputs between
 * startCommandBox and endCommandBox on the printer. Because every method overwrites the command
 * string and key, one CommandBox can be passed to several of them in turn, as the metadata form
 * does.
 */
package fr.belradex.bdfserver.htmlproducers.album;

import fr.belradex.bdfserver.htmlproducers.CommandBoxUtils;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumConstants;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.UtilHtmlPrinter;

public class AlbumCommandBoxUtils implements AlbumConstants {

      public static void printAlbumCreationBox(UtilHtmlPrinter printer, CommandBox commandBox) {
        // The command string and key must be set before startCommandBox, because the box is
        // printed from the values it holds at that point.
        commandBox.setCommandString("AlbumCreation");
        commandBox.setCommandKey("ALB-01");
        printer.startCommandBox(commandBox);
        printer.startP();
        printer.printLibColon("album_lib_albumcreation");
        // A single empty text field named "newalbum" carries the name of the album to create; no
        // album is attached, since none exists yet.
        printer.appendMediumInput("newalbum", "");
        printer.endP();
        printer.endCommandBox("album_submit_albumcreation");
    }

    public static void printAlbumDimModifBox(UtilHtmlPrinter printer, CommandBox commandBox, AlbumDim albumDim) {
        commandBox.setCommandString("AlbumDimModif");
        commandBox.setCommandKey("ALB-04");
        // The dimension being edited is attached to the box so the submitted command knows its
        // target; this must happen before startCommandBox prints the box.
        CommandBoxUtils.insertAlbumDim(commandBox, albumDim);
        printer.startCommandBox(commandBox);
        // The dimension type alone decides which size fields appear; a type that needs neither
        // width nor height gives a box with only its submit button.
        short dimType = albumDim.getType();
        if (AlbumUtils.needWidth(dimType)) {
            printer.startP();
            printer.printLibColon("album_lib_albumdim_width");
            // The current width is prefilled as text, so the user edits the stored value rather
            // than retyping it.
            printer.appendSmallInput("albumdimwidth", String.valueOf(albumDim.getWidth()));
            printer.endP();
        }
        if (AlbumUtils.needHeight(dimType)) {
            printer.startP();
            printer.printLibColon("album_lib_albumdim_height");
            printer.appendSmallInput("albumdimheight", String.valueOf(albumDim.getHeight()));
            printer.endP();
        }
        printer.endCommandBox("album_submit_albumdimmodif");

    }

    /**
     * Looks up the dimensions currently assigned to the "vignette" and "detail" usages and shows
     * their names in two editable fields, attaching the whole album as the command target.
     */
    public static void printDimUsageModifBox(UtilHtmlPrinter printer, CommandBox commandBox, Album album) {
        // Stays empty when no dimension is assigned to the usage, so the field is shown blank
        // instead of failing on a null dimension.
        String vignetteName = "";
        AlbumDim vignetteAlbumDim = album.getAlbumMetadata().getAlbumDimForUsage("vignette");
        if (vignetteAlbumDim != null) {
            vignetteName = vignetteAlbumDim.getName();
        }
        String detailName = "";
        AlbumDim detailAlbumDim = album.getAlbumMetadata().getAlbumDimForUsage("detail");
        if (detailAlbumDim != null) {
            detailName = detailAlbumDim.getName();
        }
        commandBox.setCommandString("DimUsageModif");
        commandBox.setCommandKey("ALB-06");
        CommandBoxUtils.insertAlbum(commandBox, album);
        printer.startCommandBox(commandBox);
        printer.startP();
        printer.printLibColon("album_lib_dimusage_vignette");
        printer.appendMediumInput("vignette", vignetteName);
        printer.endP();
        printer.startP();
        printer.printLibColon("album_lib_dimusage_detail");
        printer.appendMediumInput("detail", detailName);
        printer.endP();
        printer.endCommandBox("album_submit_dimusagemodif");
    }

    /**
     * Removal needs no input: the box holds only the attached dimension and a submit button.
     */
    public static void printAlbumDimRemoveBox(UtilHtmlPrinter printer, CommandBox commandBox, AlbumDim albumDim) {
        commandBox.setCommandString("AlbumDimRemove");
        commandBox.setCommandKey("ALB-05");
        CommandBoxUtils.insertAlbumDim(commandBox, albumDim);
        printer.startCommandBox(commandBox);
        printer.endCommandBox("album_submit_albumdimremove");
    }

    /**
     * Asks for a new dimension name and a type chosen from a select list named "albumdimtype", and
     * attaches the album that will own the dimension.
     */
    public static void printAlbumDimCreationBox(UtilHtmlPrinter printer, CommandBox commandBox, Album album) {
        commandBox.setCommandString("AlbumDimCreation");
        commandBox.setCommandKey("ALB-03");
        CommandBoxUtils.insertAlbum(commandBox, album);
        printer.startCommandBox(commandBox);
        printer.startP();
        printer.printLibColon("sphere_lib_newalbumdim");
        printer.appendMediumInput("newalbumdim", "");
        printer.endP();
        printer.startP();
        printer.printLibColon("sphere_lib_albumdimtype");
        HTMLAttributes selectAttributes = new HTMLAttributes();
        selectAttributes.setName("albumdimtype");
        printer.startSelect(selectAttributes);
        // Five fixed type codes are listed in this order, and none of them is preselected.
        printOption(printer, (short) 101);
        printOption(printer, (short) 102);
        printOption(printer, (short) 103);
        printOption(printer, (short) 104);
        printOption(printer, (short) 105);
        printer.endSelect();
        printer.endP();
        printer.endCommandBox("album_submit_albumdimcreation");
    }

    private static void printOption(UtilHtmlPrinter printer, short dimType) {
        // The string form of the type is used both as the submitted option value and as the suffix
        // of the label's localization key.
        String value = AlbumUtils.dimTypeToString(dimType);
        printer.appendOption(value, false, "album_albumdimtype_" + value);
    }

}
