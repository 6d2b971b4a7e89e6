/*
 * An album subset. Illustrations are stored in the inherited index-and-int-key map, keyed by
 * idalbum and addressed by ticket, the index returned when they are put. The album owns its
 * BdfimplAlbumMetadata and forwards metadata changes to the database as subset changes through
 * fireAlbumChange. Illustration bytes are not held here: getInputStream, update and delete go to
 * the database's AlbumDataSource, with a dim name and ResizeInfo taken from the metadata. The
 * inner editor creates illustrations, allocating ids, and removes them after asking the database
 * whether removal is allowed.
 */
package net.ixsavex.basedefiches.impl;

import java.io.IOException;
import java.io.InputStream;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumEditor;
import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadata;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadataEditor;
import net.ixsavex.util.collections.AbstractIndexAndIntKeyMap;

class BdfimplAlbum extends AbstractIndexAndIntKeyMap implements Album {

    private BdfimplBasedefiches basedefiches;
    private BdfimplAlbumMetadata albumMetadata;
    private SubsetKey albumKey;
    private BdfimplAlbumEditor bdfimplAlbumEditor = new BdfimplAlbumEditor();
    /**
     * Next id for automatic allocation; kept one above the largest id created so far.
     */
    private int availableIdsubset = 1;

    public BdfimplAlbum(SubsetKey albumKey, BdfimplBasedefiches basedefiches) {
        this.basedefiches = basedefiches;
        this.albumKey = albumKey;
        this.albumMetadata = new BdfimplAlbumMetadata(this);
    }

    @Override
    public Basedefiches getBasedefiches() {
        return this.basedefiches;
    }

    @Override
    public AlbumMetadata getAlbumMetadata() {
        return albumMetadata;
    }

    @Override
    public Illustration getIllustrationByIdalbum(int i) {
        return (Illustration) getValueByKey(i);
    }

    @Override
    public SubsetKey getSubsetKey() {
        return albumKey;
    }

    @Override
    public SubsetItem getSubsetItemById(int id) {
        return (SubsetItem) getValueByKey(id);
    }

    @Override
    public int getTicketLength() {
        return length();
    }

    /**
     * Counts enabled indexes, whereas getTicketLength reports the raw length().
     */
    @Override
    public int size() {
        return getEnabledIndexCount();
    }

    @Override
    public SubsetItem getSubsetItemByTicket(int ticket) {
        return (SubsetItem) getValueByIndex(ticket);
    }

    /**
     * An album has no master subset and no slave subsets; both getters return null.
     */
    @Override
    public Subset getMasterSubset() {
        return null;
    }

    @Override
    public Subset[] getSlaveSubsetArray() {
        return null;
    }

    AlbumEditor getAlbumEditor() {
        return bdfimplAlbumEditor;
    }

    void fireAlbumChange() {
        this.basedefiches.fireSubsetChange(albumKey);
    }

    /**
     * Only the metadata is emptied; the illustrations in the map stay.
     */
    void disable() {
        this.albumMetadata.disable();
    }


    private class BdfimplIllustration implements Illustration {

        private int ticket;
        private int idalbum;
        private short type;

        /**
         * ticket stays 0 until createIllustration assigns the value returned by putFromKey.
         */
        private BdfimplIllustration(int id, short type) {
            this.idalbum = id;
            this.type = type;
        }

        @Override
        public Subset getSubset() {
            return BdfimplAlbum.this;
        }

        /**
         * The subset id and the album id are the same number.
         */
        @Override
        public int getIdsubset() {
            return idalbum;
        }

        @Override
        public int getIdalbum() {
            return idalbum;
        }

        @Override
        public int getTicket() {
            return ticket;
        }

        @Override
        public Album getAlbum() {
            return BdfimplAlbum.this;
        }

        @Override
        public short getFormatType() {
            return this.type;
        }

        @Override
        public InputStream getInputStream(short specialDim) {
            InputStream result = null;
            // 201 reads with the name "_mini" and the metadata's preview ResizeInfo; 202 passes a
            // null name and a null ResizeInfo; any other code throws.
            switch (specialDim) {
                // reduced preview
                case 201:
                    result = basedefiches.getAlbumDataSource().getInputStream(this, "_mini", albumMetadata.getResizeInfo(specialDim));
                    break;
                // stored image, without resizing
                case 202:
                    result = basedefiches.getAlbumDataSource().getInputStream(this, null, null);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown specialDim: " + specialDim);
            }
            return result;
        }

        @Override
        public InputStream getInputStream(AlbumDim albumDim) {
            // A null dim, or one from another album's metadata, fails isFromAlbum and throws.
            if (!albumMetadata.isFromAlbum(albumDim)) {
                throw new IllegalArgumentException("albumDim is not linked to this Album");
            }
            return basedefiches.getAlbumDataSource().getInputStream(this, albumDim.getName(), albumDim.getResizeInfo());
        }

    }


    private class BdfimplAlbumEditor implements AlbumEditor {

        public BdfimplAlbumEditor() {
        }

        @Override
        public Album getAlbum() {
            return BdfimplAlbum.this;
        }

        @Override
        public AlbumMetadataEditor getAlbumMetadataEditor() {
            return albumMetadata.getAlbumMetadataEditor();
        }

        @Override
        public Illustration createIllustration(int idalbum, short type) throws ExistingIdException {
            // Example: with availableIdsubset 1, createIllustration(5, t) uses 5 and raises the
            // counter to 6. Then createIllustration(-1, t) takes 6 and raises it to 7.
            // createIllustration(3, t) is accepted if 3 is free and leaves 7. An id already
            // present throws ExistingIdException.
            if (idalbum < 0) {
                idalbum = availableIdsubset;
            } else {
                if (getIndexByKey(idalbum) != -1) {
                    throw new ExistingIdException();
                }
            }
            if (idalbum >= availableIdsubset) {
                availableIdsubset = idalbum + 1;
            }
            BdfimplIllustration ill = new BdfimplIllustration(idalbum, type);
            // putFromKey stores the illustration under its id and returns its index, which becomes
            // the ticket.
            ill.ticket = putFromKey(idalbum, ill);
            return ill;
        }

        @Override
        public void updateIllustration(Illustration illustration, InputStream inputStream, short newType) throws IOException {
            ((BdfimplIllustration) illustration).type = newType;
            basedefiches.getAlbumDataSource().update(illustration, inputStream);
        }

        @Override
        public boolean removeIllustration(Illustration illustration) {
            BdfimplIllustration bdfimplIllustration = (BdfimplIllustration) illustration;
            // When the database refuses, nothing is changed and false is returned.
            if (!basedefiches.isRemoveable(bdfimplIllustration)) {
                return false;
            }
            int ticket = illustration.getTicket();
            int idalbum = illustration.getIdalbum();
            // The ticket is disabled in the map before the data source deletes the stored data,
            // and the return value comes from that deletion.
            disable(ticket);
            return basedefiches.getAlbumDataSource().deleteIllustration(albumKey, idalbum);
        }

    }

}
