/*
 * Checks how FieldKey turns strings into keys and how RedacteurKey is built from a user string.
 * Special names such as "titre" resolve to shared constants, while "category_type" names give keys
 * that carry their category and type. Unknown categories and unknown special names throw
 * ParseException.
 */
package net.ixsavex.basedefiches.corpus.metadata;

import java.text.ParseException;

import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.SubsetKey;
import org.junit.Assert;
import org.junit.Test;


public class FieldKeyTest {

    @Test
    public void parseGivesCategoryAndType() throws ParseException {
        Assert.assertSame(FieldKey.TITRE, FieldKey.parse("titre"));
        // The text before the underscore picks the category ("information") and the rest becomes
        // the type string ("motscles"). The result is compared with assertEquals, so it only has
        // to equal the key from getInformationFieldKey, not be the same instance.
        FieldKey fieldKey = FieldKey.parse("information_motscles");
        Assert.assertTrue(fieldKey.isInformationFieldKey());
        Assert.assertEquals("motscles", fieldKey.getTypeString());
        Assert.assertEquals(FieldKey.getInformationFieldKey("motscles"), fieldKey);
        Assert.assertTrue(FieldKey.parse("annexe_notes").ownsToCorpsdefiche());
        Assert.assertTrue(FieldKey.parse("propriete_prix").ownsToEntete());
        Assert.assertFalse(FieldKey.IDCORPUS.ownsToEntete());
        Assert.assertTrue(FieldKey.REDACTEURS.isMandatoryFieldKey());
    }

    @Test(expected = ParseException.class)
    public void unknownCategoryIsRefused() throws ParseException {
        // "inconnu" is not a known category, so parsing must throw instead of returning a key.
        FieldKey.parse("inconnu_x");
    }

    @Test(expected = ParseException.class)
    public void specialKeyMustBeKnown() throws ParseException {
        // An underscored name whose category is not accepted must throw ParseException, like an
        // unknown category.
        FieldKey.parse("sous_titre");
    }

    @Test
    public void redacteurKeyFromUserString() throws ParseException {
        SubsetKey sphereKey = SubsetKey.build("sphere_equipe");
        // The surrounding spaces are trimmed and the sphere's name "equipe" (from "sphere_equipe")
        // is prefixed with an underscore, giving "equipe_jdupont". A null sphere, or an id with an
        // inner space, gives null instead of an exception.
        RedacteurKey key = RedacteurKey.parseFromUserString(" jdupont ", sphereKey);
        Assert.assertEquals("equipe_jdupont", key.toString());
        Assert.assertEquals(key, RedacteurKey.parse("equipe_jdupont"));
        Assert.assertNull(RedacteurKey.parseFromUserString("jdupont", null));
        Assert.assertNull(RedacteurKey.parseFromUserString("bad id", sphereKey));
    }

}
