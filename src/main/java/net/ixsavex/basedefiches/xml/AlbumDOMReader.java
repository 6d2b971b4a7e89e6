/*
 * Reads an album element from a DOM tree into an album editor, reporting bad input to the shared
 * error handler instead of throwing. setAlbumEditor must be called before fillAlbum, because the
 * metadata editor is taken from it. Inside metadata, intitule and album-dim entries are applied as
 * they are met. dim-usage links are collected first and resolved only after the loop, so a usage
 * may name a dimension declared later in the same element. A usage that names a dimension which
 * does not exist is dropped without a report.
 */
package net.ixsavex.basedefiches.xml;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.album.AlbumEditor;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.ExistingNameException;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadataEditor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AlbumDOMReader extends BasedefichesDOMReader {

    /**
     * Both editors are set together by setAlbumEditor, and the metadata editor is kept here so
     * each fill step reaches it directly.
     */
    private AlbumEditor albumEditor;
    private AlbumMetadataEditor albumMetadataEditor;

    public AlbumDOMReader(BasedefichesXmlErrorHandler errorHandler) {
        super(errorHandler);
    }

    public void setAlbumEditor(AlbumEditor albumEditor) {
        this.albumEditor = albumEditor;
        this.albumMetadataEditor = albumEditor.getAlbumMetadataEditor();
    }

    /**
     * Walks direct element children only, so text and comments between tags are skipped. Any child
     * other than metadata is reported as a warning and otherwise ignored, and several metadata
     * children are each processed in turn.
     */
    public void fillAlbum(Element albumElement) {
        NodeList nodeList = albumElement.getChildNodes();
        Element element;
        String tagName;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) nodeList.item(i);
                tagName = element.getTagName();
                if (tagName.equals("metadata")) {
                    fillMetadata(element);
                } else {
                    basedefichesXmlErrorHandler.unknownTagWarning(tagName);
                }
            }
        }
    }

    private void fillMetadata(Element metadataElement) {
        // Keyed by usage name, so a repeated dim-usage for the same usage keeps only the last
        // dimension name read.
        Map<String, String> dimUsageMap = new HashMap<String, String>();
        NodeList nodeList = metadataElement.getChildNodes();
        Element element;
        String tagName;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) node;
                tagName = element.getTagName();
                if (tagName.equals("intitule")) {
                    addIntitule(element, albumMetadataEditor);
                } else if (tagName.equals("album-dim")) {
                    addAlbumDim(element);
                } else if (tagName.equals("dim-usage")) {
                    appendDimUsage(dimUsageMap, element);
                } else {
                    basedefichesXmlErrorHandler.unknownTagWarning(tagName);
                }
            }
        }
        // Runs after all children so that a dim-usage placed before its album-dim still resolves.
        // Usages are applied in hash map order, not document order.
        for (Map.Entry<String, String> entry : dimUsageMap.entrySet()) {
            String usageName = entry.getKey();
            String dimName = entry.getValue();
            AlbumDim albumDim = albumMetadataEditor.getAlbumMetadata().getAlbumDimByName(dimName);
            if (albumDim != null) {
                albumMetadataEditor.setAlbumDimForUsage(usageName, albumDim);
            }
        }
    }

    private void appendDimUsage(Map<String, String> dimUsageMap, Element element) {
        String tagName = "dim-usage";
        String usageName = element.getAttribute("usage-name");
        // DOM getAttribute returns an empty string for an absent attribute, so this one check
        // catches both missing and empty values.
        if (usageName.length() == 0) {
            basedefichesXmlErrorHandler.emptyAttributeError(tagName, "usage-name");
            return;
        }
        String dimName = element.getAttribute("dim-name");
        if (dimName.length() == 0) {
            basedefichesXmlErrorHandler.emptyAttributeError(tagName, "dim-name");
            return;
        }
        dimUsageMap.put(usageName, dimName);
    }

    private void addAlbumDim(Element aditemElement) {
        String tagName = "album-dim";
        String name = aditemElement.getAttribute("name");
        if (name.length() == 0) {
            basedefichesXmlErrorHandler.emptyAttributeError(tagName, "name");
            return;
        }
        // From here on, errors cite the dimension name, for example album-dim name="cover", so the
        // handler can tell which entry failed.
        tagName = tagName + " name=\"" + name + "\"";
        String typeString = aditemElement.getAttribute("type");
        if (typeString.length() == 0) {
            basedefichesXmlErrorHandler.emptyAttributeError(tagName, "type");
            return;
        }
        short type;
        try {
            type = AlbumUtils.dimTypeToShort(typeString);
        } catch (IllegalArgumentException iae) {
            basedefichesXmlErrorHandler.wrongTypeAttributeError(tagName, typeString);
            return;
        }
        int width = 0;
        int height = 0;
        // Only dimension types that need a width or height read them. A size that is not needed
        // stays 0 and is passed to setDim as 0.
        if (AlbumUtils.needWidth(type)) {
            width = getInt(aditemElement, tagName, "width");
            // A -1 from getInt means the error has already been reported, so the dimension is not
            // created.
            if (width == -1) {
                return;
            }
        }
        if (AlbumUtils.needHeight(type)) {
            height = getInt(aditemElement, tagName, "height");
            if (height == -1) {
                return;
            }
        }
        AlbumDim albumDim = null;
        try {
            albumDim = albumMetadataEditor.createAlbumDim(name, type);
        } catch (ExistingNameException ene) {
            return;
        } catch (ParseException pe) {
            return;
        }
        albumMetadataEditor.setDim(albumDim, width, height);
    }

    /**
     * Returns a positive integer, or -1 after reporting an empty, non-numeric or below-one value.
     * -1 cannot clash with a valid result, which is at least 1. For example, "0" and "-5" are both
     * reported as wrong integers, while "12" returns 12.
     */
    private int getInt(Element aditemElement, String tagName, String attributeName) {
        String intString = aditemElement.getAttribute(attributeName);
        int n = 0;
        if (intString.length() == 0) {
            basedefichesXmlErrorHandler.emptyAttributeError(tagName, attributeName);
            return -1;
        }
        try {
            n = Integer.parseInt(intString);
        } catch (NumberFormatException nfe) {
            basedefichesXmlErrorHandler.wrongIntegerAttributeError(tagName, attributeName, intString);
            return -1;
        }
        if (n < 1) {
            basedefichesXmlErrorHandler.wrongIntegerAttributeError(tagName, attributeName, intString);
            return -1;
        }
        return n;
    }

}
