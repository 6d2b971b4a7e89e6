/*
 * Holds one album's metadata: its named image dimensions, its intitules, and a mapping from usage
 * names to dimensions. Reads are public, while every change goes through the inner editor returned
 * by getAlbumMetadataEditor. Dimensions and intitules are each kept in a name map for lookup and a
 * list for index access, and the editor updates both together. Each editor method that changes
 * state ends by calling fireChange, which forwards to the album's fireAlbumChange. Resizing or
 * removing a dimension also clears the album data source's image cache for that dimension name.
 * testAlbumDim makes sure a dimension passed in belongs to this instance before it is changed.
 */
package net.ixsavex.basedefiches.impl;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumConstants;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.ExistingNameException;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadata;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadataEditor;
import net.ixsavex.util.awt.ResizeInfo;

public class BdfimplAlbumMetadata implements AlbumMetadata {

    /**
     * Owning album: the target of change events and the source of the subset key and of the data
     * source used to clear caches.
     */
    private BdfimplAlbum album;
    private BdfimplAlbumMetadataEditor albumMetadataEditor = new BdfimplAlbumMetadataEditor();
    /**
     * Kept in step with albumDimList: the editor adds a dimension to both and removes it from
     * both, so a name lookup and an index lookup see the same set.
     */
    private Map<String, BdfimplAlbumDim> albumDimMap = new HashMap<String, BdfimplAlbumDim>();
    private List<BdfimplAlbumDim> albumDimList = new ArrayList<BdfimplAlbumDim>();
    private Map<String, BdfimplIntitule> intituleMap = new HashMap<String, BdfimplIntitule>();
    private List<BdfimplIntitule> intituleList = new ArrayList<BdfimplIntitule>();
    /**
     * A LinkedHashMap, so getUsageNameArray lists usages in the order they were first bound;
     * rebinding an existing usage keeps its place, while removing and then rebinding it moves it
     * to the end.
     */
    private Map<String, BdfimplAlbumDim> albumDimUsageMap = new LinkedHashMap<String, BdfimplAlbumDim>();

    public BdfimplAlbumMetadata(BdfimplAlbum album) {
        this.album = album;
    }

    public Album getAlbum() {
        return album;
    }

    public Intitule getIntituleByName(String intituleName) {
        return intituleMap.get(intituleName);
    }

    public int getIntituleCount() {
        return intituleList.size();
    }

    public Intitule getIntitule(int index) {
        return intituleList.get(index);
    }

    protected AlbumMetadataEditor getAlbumMetadataEditor() {
        return albumMetadataEditor;
    }

    public int getAlbumDimCount() {
        return albumDimList.size();
    }

    public AlbumDim getAlbumDim(int index) {
        return albumDimList.get(index);
    }

    public AlbumDim getAlbumDimByName(String albumDimName) {
        return albumDimMap.get(albumDimName);
    }

    public AlbumDim getAlbumDimForUsage(String usage) {
        return albumDimUsageMap.get(usage);
    }

    /**
     * Builds a new array on each call; with no usages bound the result has length zero.
     */
    public String[] getUsageNameArray() {
        int size = albumDimUsageMap.size();
        String[] names = new String[size];
        if (size > 0) {
            names = albumDimUsageMap.keySet().toArray(names);
        }
        return names;
    }

    /**
     * Only 201 (the reduced preview, 96 by 64 at most) is handled; any other value yields null.
     */
    public ResizeInfo getResizeInfo(short specialDim) {
        if (specialDim == 201) {
            return ResizeInfo.newMaxDimInstance(96, 64);
        }
        return null;
    }

    protected void fireChange() {
        album.fireAlbumChange();
    }

    /**
     * Empties every collection without firing a change event; afterwards lookups return null and
     * counts are zero.
     */
    protected void disable() {
        albumDimMap.clear();
        albumDimList.clear();
        intituleMap.clear();
        intituleList.clear();
        albumDimUsageMap.clear();
    }

    /**
     * Turns the exception from testAlbumDim into a boolean, so callers can test ownership without
     * a try block.
     */
    protected boolean isFromAlbum(AlbumDim albumDim) {
        try {
            testAlbumDim(albumDim);
            return true;
        } catch (IllegalArgumentException iae) {
            return false;
        }
    }

    /**
     * The instanceof test also rejects null. The identity test on getAlbumMetadata rejects
     * dimensions created by another BdfimplAlbumMetadata. The cast that is returned gives the
     * editor access to the package-private setters.
     */
    private BdfimplAlbumDim testAlbumDim(AlbumDim albumDim) throws IllegalArgumentException {
        if (!(albumDim instanceof BdfimplAlbumDim)) {
            throw new IllegalArgumentException("albumDim argument does not come from this AlbumMetadata instance");
        }
        if (albumDim.getAlbumMetadata() != this) {
            throw new IllegalArgumentException("albumDim argument does not come from this AlbumMetadata instance");
        }
        return (BdfimplAlbumDim) albumDim;
    }


    /**
     * An inner, non-static class, so each instance is tied to the metadata that created it, and
     * getAlbumMetadata returns that metadata.
     */
    private class BdfimplAlbumDim implements AlbumDim {

        private String name;
        private short type;
        private int width = 0;
        private int height = 0;

        private BdfimplAlbumDim(String name, short type) {
            this.name = name;
            this.type = type;
            // A side starts at 100 only when the type uses it; otherwise it stays 0.
            if (AlbumUtils.needWidth(type)) {
                this.width = 100;
            }
            if (AlbumUtils.needHeight(type)) {
                this.height = 100;
            }
        }

        public AlbumMetadata getAlbumMetadata() {
            return BdfimplAlbumMetadata.this;
        }

        public String getName() {
            return name;
        }

        public short getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * The four single-side types bound only the side they use. Any other type falls through to
         * a bound on both sides, so a new dimension of a type that needs both sides gives a 100 by
         * 100 maximum.
         */
        public ResizeInfo getResizeInfo() {
            switch (type) {
                case AlbumConstants.FIXED_WIDTH:
                    return ResizeInfo.newFixedWidthInstance(width);
                case AlbumConstants.FIXED_HEIGHT:
                    return ResizeInfo.newFixedHeightInstance(height);
                case AlbumConstants.MAX_WIDTH:
                    return ResizeInfo.newMaxWidthInstance(width);
                case AlbumConstants.MAX_HEIGHT:
                    return ResizeInfo.newMaxHeightInstance(height);
                default:
                    return ResizeInfo.newMaxDimInstance(width, height);
            }
        }

        /**
         * Returns true only when the stored width actually changes. It refuses a type that has no
         * width, a value below 1, or the current value, so setting 100 on a fresh dimension
         * returns false.
         */
        boolean setWidth(int width) {
            if (!AlbumUtils.needWidth(type)) {
                return false;
            }
            if (width < 1) {
                return false;
            }
            if (this.width == width) {
                return false;
            }
            this.width = width;
            return true;
        }

        boolean setHeight(int height) {
            if (!AlbumUtils.needHeight(type)) {
                return false;
            }
            if (height < 1) {
                return false;
            }
            if (this.height == height) {
                return false;
            }
            this.height = height;
            return true;
        }

    }


    private class BdfimplAlbumMetadataEditor implements AlbumMetadataEditor {

        public AlbumMetadata getAlbumMetadata() {
            return BdfimplAlbumMetadata.this;
        }

        /**
         * Checks run in order: null or empty name (IllegalArgumentException), duplicate name
         * (ExistingNameException), then the syntax check in AlbumUtils.testAlbumDimName. The
         * dimension is stored only after all of them pass, so a rejected name leaves the list and
         * map unchanged.
         */
        public AlbumDim createAlbumDim(String name, short type) throws ExistingNameException, ParseException {
            if (name == null) {
                throw new IllegalArgumentException("name is null");
            }
            if (name.length() == 0) {
                throw new IllegalArgumentException("name is empty");
            }
            if (albumDimMap.containsKey(name)) {
                throw new ExistingNameException();
            }
            AlbumUtils.testAlbumDimName(name);
            BdfimplAlbumDim dim = new BdfimplAlbumDim(name, type);
            albumDimList.add(dim);
            albumDimMap.put(name, dim);
            fireChange();
            return dim;
        }

        /**
         * Both setters are called even when the first one succeeds. A side the type does not use
         * is ignored, so a width-only dimension changes only if the width differs. A dimension
         * from elsewhere throws IllegalArgumentException.
         */
        public boolean setDim(AlbumDim albumDim, int width, int height) {
            BdfimplAlbumDim bdfimplAlbumDim = testAlbumDim(albumDim);
            boolean changed = false;
            if (bdfimplAlbumDim.setWidth(width)) {
                changed = true;
            }
            if (bdfimplAlbumDim.setHeight(height)) {
                changed = true;
            }
            if (changed) {
                // Images cached for this dim were built with the old size.
                AlbumDataSource albumDataSource = ((BdfimplBasedefiches) album.getBasedefiches()).getAlbumDataSource();
                // With no data source there is nothing to clear, but the change is still fired.
                if (albumDataSource != null) {
                    albumDataSource.clearDimCache(album.getSubsetKey(), bdfimplAlbumDim.getName());
                }
                fireChange();
            }
            return changed;
        }

        /**
         * Unlike createAlbumDim, a duplicate name returns null instead of throwing. The album's
         * subset key, as a string, is passed to the new intitule.
         */
        public Intitule createIntitule(String name) {
            if (name == null) {
                throw new IllegalArgumentException("name is null");
            }
            if (name.length() == 0) {
                throw new IllegalArgumentException("name is empty");
            }
            if (intituleMap.containsKey(name)) {
                return null;
            }
            BdfimplIntitule intitule = new BdfimplIntitule(name, BdfimplAlbumMetadata.this, album.getSubsetKey().toString());
            intituleMap.put(name, intitule);
            intituleList.add(intitule);
            fireChange();
            return intitule;
        }

        public Metadata getMetadata() {
            return BdfimplAlbumMetadata.this;
        }

        /**
         * Checks through BdfimplUtils.testIntitule that the intitule belongs to this metadata, and
         * fires a change only when internalSetLibelle reports a change.
         */
        public boolean setIntituleLibelle(Intitule intitule, String inputLibelle, int libelleType) {
            boolean internalSetLibelle = BdfimplUtils.testIntitule(BdfimplAlbumMetadata.this, intitule).internalSetLibelle(inputLibelle, libelleType);
            if (internalSetLibelle) {
                fireChange();
            }
            return internalSetLibelle;
        }

        /**
         * A null albumDim removes the usage. Since BdfimplAlbumDim does not override equals, the
         * comparison is by identity. Returns true only when the mapping changed, and then fires
         * the change event, as the other edits do.
         */
        public boolean setAlbumDimForUsage(String usage, AlbumDim albumDim) {
            BdfimplAlbumDim currentDim = albumDimUsageMap.get(usage);
            if (albumDim == null) {
                if (currentDim == null) {
                    return false;
                }
                albumDimUsageMap.remove(usage);
                fireChange();
                return true;
            }
            // Checked only after the null case, so a removal never reaches testAlbumDim.
            BdfimplAlbumDim newDim = testAlbumDim(albumDim);
            if ((currentDim != null) && (currentDim.equals(newDim))) {
                return false;
            }
            albumDimUsageMap.put(usage, newDim);
            fireChange();
            return true;
        }

        /**
         * Returns false when the dimension was already removed, for example on a second call with
         * the same object. A dimension from elsewhere throws instead.
         */
        public boolean removeAlbumDim(AlbumDim albumDim) {
            BdfimplAlbumDim bdfimplAlbumDim = testAlbumDim(albumDim);
            if (!albumDimList.remove(bdfimplAlbumDim)) {
                return false;
            }
            albumDimMap.remove(bdfimplAlbumDim.getName());
            // Unbinds every usage that points to this dimension, so getAlbumDimForUsage stops
            // returning it.
            albumDimUsageMap.values().removeIf(dim -> (dim == bdfimplAlbumDim));
            // Drops cached images stored under the removed dimension's name.
            AlbumDataSource albumDataSource = ((BdfimplBasedefiches) album.getBasedefiches()).getAlbumDataSource();
            if (albumDataSource != null) {
                albumDataSource.clearDimCache(album.getSubsetKey(), bdfimplAlbumDim.getName());
            }
            fireChange();
            return true;
        }
    }


}
