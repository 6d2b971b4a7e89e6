/*
 * Exports the members of one sphere, or of every sphere when the "obj.sphere" parameter is null,
 * as a single-table OpenDocument spreadsheet streamed to the response. handleResponse wraps a
 * private SphereXMLWriter in a SpreadSheetZipEntrySource and lets OdZip write the archive. The
 * writer collects redacteurs into two key-sorted maps at construction. When the table is printed,
 * it writes a header row, then active members before inactive ones. Active rows also carry an
 * admin flag and the user's role names.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.PermissionManager;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import fr.belradex.bdf.odsexport.SpreadSheetXMLWriter;
import fr.belradex.bdf.odsexport.SpreadSheetZipEntrySource;
import net.ixsavex.opendocument.io.OdUtils;
import net.ixsavex.opendocument.io.OdZip;

public class SphereOdsStream extends AffichageContentStream {

    private Sphere sphere;

    public SphereOdsStream(BdfResponseParameters contentStreamInit) {
        super(contentStreamInit);
        this.sphere = (Sphere) contentStreamInit.getParameter("obj.sphere");
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        // The same odtype value is given to getMimeType and setOdtype, so the declared content
        // type matches the archive OdZip writes.
        response.setContentType(OdUtils.getMimeType((short) 2));
        OutputStream outputStream = ((OutputStream) response.getOutputStream());
        OdZip odZip = new OdZip();
        odZip.setOdtype((short) 2);
        odZip.setContentZipEntrySource(new SpreadSheetZipEntrySource(new SphereXMLWriter(sphere, bdfServer)));
        odZip.zip(outputStream);
        outputStream.close();
    }


    private static class SphereXMLWriter extends SpreadSheetXMLWriter {

        private Sphere sphere;
        private BdfServer bdfServer;
        /**
         * Both maps are TreeMaps, so rows come out in the natural string order of their keys; a
         * second redacteur with an equal key replaces the first.
         */
        private TreeMap<String, Redacteur> actifMap = new TreeMap<String, Redacteur>();
        private TreeMap<String, Redacteur> inactifMap = new TreeMap<String, Redacteur>();
        private PermissionManager permissionManager;
        private boolean all = false;

        SphereXMLWriter(Sphere sphere, BdfServer bdfServer) {
            this.sphere = sphere;
            this.bdfServer = bdfServer;
            this.permissionManager = bdfServer.getPermissionManager();
            // A null sphere switches every step to all-spheres mode: collection over all spheres,
            // the extra "sphere" column and the "_all" table name.
            this.all = (sphere == null);
            init();
        }

        private void init() {
            if (all) {
                Basedefiches basedefiches = bdfServer.getBasedefiches();
                int n = basedefiches.getSphereCount();
                for (int i = 0; i < n; i++) {
                    Sphere s = basedefiches.getSphere(i);
                    // Tickets run from 0 to getTicketLength() - 1, and a ticket can map to no
                    // item, which the null check skips.
                    for (int ticket = 0; ticket < s.getTicketLength(); ticket++) {
                        Redacteur redacteur = (Redacteur) s.getSubsetItemByTicket(ticket);
                        if (redacteur != null) {
                            TreeMap<String, Redacteur> map = (redacteur.isActif()) ? actifMap : inactifMap;
                            // In all-spheres mode the key comes from the whole redacteur key
                            // formatted with (short) 1, while a single sphere uses only the
                            // idsphere string; either way the key fixes the row order.
                            map.put(redacteur.getRedacteurKey().toString((short) 1), redacteur);
                        }
                    }
                }
            } else {
                for (int ticket = 0; ticket < sphere.getTicketLength(); ticket++) {
                    Redacteur redacteur = (Redacteur) sphere.getSubsetItemByTicket(ticket);
                    if (redacteur != null) {
                        TreeMap<String, Redacteur> map = (redacteur.isActif()) ? actifMap : inactifMap;
                        map.put(redacteur.getRedacteurKey().getIdsphereString(), redacteur);
                    }
                }
            }
        }

        @Override
        public void printTable() throws IOException {
            // The table is named after the sphere, or "_all" when every sphere is exported.
            openTable((sphere != null) ? sphere.getSubsetKey().getSubsetName() : "_all");
            printFirstRow();
            printMap(actifMap);
            printMap(inactifMap);
            closeTable();
        }

        private void printMap(Map<String, Redacteur> map) throws IOException {
            Iterator<Map.Entry<String, Redacteur>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Redacteur> entry = it.next();
                String key = entry.getKey();
                Redacteur redacteur = entry.getValue();
                printRedacteur(redacteur);
            }
        }

        /**
         * Cells follow printFirstRow's column order: actif, the sphere name only in all-spheres
         * mode, idsphere, nom, prenom, nomavant, courriel, then admin and roles for active members
         * only, so inactive rows end after courriel.
         */
        private void printRedacteur(Redacteur redacteur) throws IOException {
            RedacteurKey redacteurKey = redacteur.getRedacteurKey();
            openTableRow();
            boolean actif = redacteur.isActif();
            addIntegerTableCell((actif) ? 1 : 0);
            if (all) {
                addStringTableCell(redacteurKey.getSphereKey().getSubsetName());
            }
            addStringTableCell(redacteurKey.getIdsphereString());
            PersonneBean personneBean = redacteur.getPersonneBean();
            addStringTableCell(personneBean.getNom());
            addStringTableCell(personneBean.getPrenom());
            addIntegerTableCell((personneBean.isNomAvant()) ? 1 : 0);
            CourrielBean courriel = redacteur.getCourrielBean();
            // A redacteur without a CourrielBean gets an empty cell so the later columns stay
            // aligned.
            if (courriel != null) {
                addStringTableCell(courriel.getAddrSpec());
            } else {
                addEmptyTableCell();
            }
            if (actif) {
                addIntegerTableCell((permissionManager.isAdmin(redacteurKey)) ? 1 : 0);
                // A new BdfUser is built for each active row to read its role names.
                BdfUser bdfUser = new BdfUser(bdfServer, redacteurKey);
                String[] roleArray = bdfUser.getRoleNameArray();
                // Role cell: a null array gives "_default", an empty array gives an empty cell,
                // and otherwise the names are joined by "; ", so {"a","b"} becomes "a; b".
                if (roleArray == null) {
                    addStringTableCell("_default");
                } else if (roleArray.length == 0) {
                    addEmptyTableCell();
                } else {
                    StringBuffer buf = new StringBuffer();
                    for (int i = 0; i < roleArray.length; i++) {
                        if (i > 0) {
                            buf.append("; ");
                        }
                        buf.append(roleArray[i]);
                    }
                    addStringTableCell(buf.toString());
                }
            }
            closeTableRow();
        }

        private void printFirstRow() throws IOException {
            openTableRow();
            addStringTableCell("actif");
            if (all) {
                addStringTableCell("sphere");
            }
            addStringTableCell("idsphere");
            addStringTableCell("nom");
            addStringTableCell("prenom");
            addStringTableCell("nomavant");
            addStringTableCell("courriel");
            addStringTableCell("admin");
            addStringTableCell("roles");
            closeTableRow();
        }

    }

}
