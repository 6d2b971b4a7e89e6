/*
 * Each test builds a FicheParser over a fresh Fiche, feeds it the text of a form field, and reads
 * the result back from that same Fiche, so the parse methods write into the fiche given to the
 * constructor. The item test sends a Link and an Image through FicheItemToString and parses the
 * text again, expecting an equal item. The weight test calls the static parse methods of
 * PoidsToken and PoidsMotcleToken.
 */
package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.l10n.LocaleBundle;
import fr.belradex.bdfserver.request.TypoOptions;
import fr.belradex.bdfserver.request.tostring.FicheItemToString;

import java.util.Locale;

import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.H;
import net.ixsavex.basedefiches.corpus.fiche.Image;
import net.ixsavex.basedefiches.corpus.fiche.Link;

import org.junit.Assert;
import org.junit.Test;

/**
 * Fields of the fiche form read into a fiche, the form text of an item read back to the same
 * item, and the weights of the indexation text.
 */
public class FicheFieldParseTest {

    /**
     * A new parser per test keeps the fieldAppend flag, which the parser holds as state, from
     * passing from one test to another; the French bundle and default TypoOptions are the only
     * settings given.
     */
    private static FicheParser newParser(Fiche fiche) {
        return new FicheParser(null, fiche, null, LocaleBundle.getLocaleBundle(Locale.FRENCH), new TypoOptions());
    }

    @Test
    public void fieldsIntoFiche() {
        Fiche fiche = new Fiche();
        FicheParser ficheParser = newParser(fiche);
        // Inner runs of spaces collapse to one and the ends are trimmed: "  Le   titre " becomes
        // "Le titre".
        ficheParser.parseTitre("  Le   titre ");
        Assert.assertEquals("Le titre", fiche.getTitre());
        ficheParser.parseTexte("# Partie\n\nTexte");
        // The heading line and the paragraph after the blank line make two blocks, and a single
        // '#' gives level 1.
        Assert.assertEquals(2, fiche.getTexte().getFicheBlockCount());
        Assert.assertEquals(1, ((H) fiche.getTexte().getFicheBlock(0)).getLevel());
        // With fieldAppend, a second text is added after the first one.
        ficheParser.setFieldAppend(true);
        ficheParser.parseTexte("Suite");
        Assert.assertEquals(3, fiche.getTexte().getFicheBlockCount());
        // Without it, an empty text clears the field.
        ficheParser.setFieldAppend(false);
        // fieldAppend was set back to false just before, so the empty text replaces the three
        // blocks instead of adding nothing to them.
        ficheParser.parseTexte("");
        Assert.assertNull(fiche.getTexte());
    }

    @Test
    public void itemFormTextReadBack() {
        FicheParser ficheParser = newParser(new Fiche());
        Link link = ficheParser.parseLink("www.example.org*Le site*Accueil");
        Assert.assertEquals("http://www.example.org", link.getHref());
        Assert.assertEquals("Le site", link.getTitle());
        Assert.assertEquals("Accueil", link.getComment());
        Assert.assertEquals(link, ficheParser.parseLink(FicheItemToString.toString(link, null)));
        // Text that is not read as an address gives null, not a link with that text.
        Assert.assertNull(ficheParser.parseLink("pas une adresse"));
        Image image = ficheParser.parseImage("img/a.png*Légende");
        Assert.assertEquals("img/a.png", image.getSrc());
        Assert.assertEquals(image, ficheParser.parseImage(FicheItemToString.toString(image, null)));
    }

    @Test
    public void indexationWeights() {
        // Each '+' adds one to a base weight of 1, so "mot++" weighs 3 and the marks are removed
        // from the text.
        Assert.assertEquals(3, PoidsToken.parse("mot++").getPoids());
        Assert.assertEquals("mot", PoidsToken.parse("mot++").getText());
        // Above 4 the form writes "+n" for a weight of n + 1.
        Assert.assertEquals(7, PoidsToken.parse("mot+6").getPoids());
        // A '+' followed by a letter is not a weight mark: the text stays whole and the weight
        // stays 1.
        Assert.assertEquals("c+b", PoidsToken.parse("c+b").getText());
        Assert.assertEquals(1, PoidsToken.parse("c+b").getPoids());
        // With false, "12+" is read as idths 12 with the bundle flag set; with true, the same
        // digits stay text.
        Assert.assertEquals(12, PoidsMotcleToken.parse("12+", false).getIdths());
        Assert.assertTrue(PoidsMotcleToken.parse("12+", false).isIdthsBundle());
        Assert.assertEquals("12", PoidsMotcleToken.parse("12", true).getText());
    }

}
