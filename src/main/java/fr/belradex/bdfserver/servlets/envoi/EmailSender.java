/*
 * Builds and sends one multipart email from an EnvoiResponseParameters: sendMail creates the
 * message from the SMTP parameters, adds recipients, sender, subject and body, then attaches
 * generated documents chosen by the envoi type before sending. Each attachment is an
 * ExtractionSource, a DataSource that pairs an extraction of fiches with an XSL transformer picked
 * for the user and produces its bytes when read. The private helpers all write to the shared email
 * field, so they work only after sendMail has created it, and every checkCharset call replaces the
 * charset set by the one before.
 */
package fr.belradex.bdfserver.servlets.envoi;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.TransformerParameters;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.response.EnvoiResponseParameters;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.activation.DataSource;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.xml.extraction.ExtractionXMLWriter;
import net.ixsavex.util.email.EmailException;
import net.ixsavex.util.email.MultiPartEmail;
import net.ixsavex.util.email.tools.EmailUtils;
import net.ixsavex.util.exceptions.NestedTransformerException;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.smtp.SmtpParameters;

public class EmailSender {

    BdfServer bdfServer;
    BdfUser bdfUser;
    EnvoiResponseParameters envoiResponseParameters;
    /**
     * Created anew by each sendMail call and null before the first one.
     */
    MultiPartEmail email;
    CourrielBean fromCourrielBean;
    SmtpParameters smtpParameters;

    public EmailSender(SmtpParameters smtpParameters, CourrielBean fromCourrielBean, EnvoiResponseParameters envoiResponseParameters) {
        this.smtpParameters = smtpParameters;
        this.envoiResponseParameters = envoiResponseParameters;
        this.fromCourrielBean = fromCourrielBean;
        this.bdfServer = envoiResponseParameters.getBdfServer();
        this.bdfUser = envoiResponseParameters.getBdfUser();
    }

    public void sendMail() throws EmailException {
        email = EmailUtils.newMultipartEmail(smtpParameters);
        List toList = envoiResponseParameters.getToList();
        // Entries of the to list may be CourrielBean or Redacteur; anything else, or a redacteur
        // without an email, is skipped without error.
        for (Object obj : toList) {
            CourrielBean courrielBean = null;
            if (obj instanceof CourrielBean) {
                courrielBean = (CourrielBean) obj;
            } else if (obj instanceof Redacteur) {
                courrielBean = ((Redacteur) obj).getCourrielBean();
            }
            if (courrielBean != null) {
                addTo(courrielBean);
            }
        }
        // Order matters for the charset: checkCharset runs for each named recipient, then the
        // sender, the subject and a non-empty message, and the last value checked decides it,
        // which is the message if present and otherwise the subject.
        setFrom();
        setSubject();
        setMsg();
        switch (envoiResponseParameters.getEnvoiType()) {
            // Type 3 attaches a single compilation built from the user's sorted fiche list.
            case 3:
                CompilationSource compilationSource = new CompilationSource();
                email = email.attach(compilationSource, compilationSource.getName(), "");
                break;
            // Type 1 attaches the fiche that initResponseParameters stored under
            // uniqueabregefiche.
            case 1:
                AbregeFiche abregeFiche = (AbregeFiche) envoiResponseParameters.getParameter("uniqueabregefiche");
                FicheSource ficheSource = new FicheSource(abregeFiche);
                email = email.attach(ficheSource, ficheSource.getName(), "");
                break;
            // Type 2 attaches one document per fiche in the abregeficheset parameter, in the set's
            // iteration order; any other type sends the mail with no attachment.
            case 2:
                Set abregeFicheSet = (Set) envoiResponseParameters.getParameter("abregeficheset");
                for (Iterator it = abregeFicheSet.iterator(); it.hasNext();) {
                    abregeFiche = (AbregeFiche) it.next();
                    ficheSource = new FicheSource(abregeFiche);
                    email = email.attach(ficheSource, ficheSource.getName(), "");
                }
                break;
        }
        email.send();
    }


    private void setFrom() throws EmailException {
        String nomAffichage = fromCourrielBean.getNomComplet();
        checkCharset(nomAffichage);
        // When bcc is requested, the sender also receives a blind copy.
        if (envoiResponseParameters.isBcc()) {
            email.addBcc(fromCourrielBean.getAddrSpec(), nomAffichage);
        }
        email.setFrom(fromCourrielBean.getAddrSpec(), nomAffichage);
    }

    private void addTo(CourrielBean courrielBean) throws EmailException {
        String nomAffichage = courrielBean.getNomComplet();
        // A recipient without a display name is added by address only and leaves the charset
        // untouched.
        if (nomAffichage == null) {
            email.addTo(courrielBean.getAddrSpec());
        } else {
            checkCharset(nomAffichage);
            email.addTo(courrielBean.getAddrSpec(), nomAffichage);
        }
    }

    private void setMsg() throws EmailException {
        String msg = envoiResponseParameters.getMessage();
        // A null or empty message leaves the body unset and the charset as the subject set it.
        if ((msg != null) && (msg.length() > 0)) {
            checkCharset(msg);
            email.setMsg(msg);
        }
    }

    private void setSubject() throws EmailException {
        String subject = envoiResponseParameters.getSubject();
        checkCharset(subject);
        // The subject charset is chosen separately from the body charset, using the same test.
        if (testUTF8(subject)) {
            email.setCharsetSubject("UTF-8");
        } else {
            email.setCharsetSubject("ISO-8859-1");
        }
        email.setSubject(subject);
    }

    /**
     * Not static because it writes to the shared email field.
     */
    void checkCharset(String val) {
        if (testUTF8(val)) {
            email.setCharset("UTF-8");
        } else {
            email.setCharset("ISO-8859-1");
        }
    }

    /**
     * Indique si la chaîne contient des caractères hors de l'ISO-8859-1.
     */
    private static boolean testUTF8(String val) {
        // A null value counts as fitting ISO-8859-1.
        if (val == null) {
            return false;
        }
        for (int i = 0; i < val.length(); i++) {
            // Any char above 255 cannot be written in ISO-8859-1: 'é' (233) passes, while '€'
            // (8364) returns true; surrogate halves are above 255 as well, so characters outside
            // the BMP also give true.
            if (val.charAt(i) > 255) {
                return true;
            }
        }
        return false;
    }


    /**
     * Attachment holding the user's whole sorted fiche list, rendered with the compilation
     * transformation.
     */
    class CompilationSource extends ExtractionSource {

        CompilationSource() {
            super();
            initTransformer(TransformationKey.COMPILATION_TRANSFORMATIONKEY);
            // Assigned after initTransformer, which works because extractionSource is only read in
            // getInputStream.
            this.extractionSource = bdfUser.getAbregeFicheSortedList();

        }

        @Override
        public String getName() {
            return "compilation.html";
        }

    }


    /**
     * Attachment for one fiche, transformed with the key of its corpus.
     */
    class FicheSource extends ExtractionSource {

        AbregeFiche abregeFiche;

        FicheSource(AbregeFiche abregeFiche) {
            super();
            this.abregeFiche = abregeFiche;
            this.extractionSource = abregeFiche;
            initTransformer(new TransformationKey(abregeFiche.getCorpus().getSubsetKey()));
        }

        @Override
        public String getName() {
            // A subset named foo and getIdcorpus returning 12 give foo-12.html.
            return abregeFiche.getCorpus().getSubsetKey().getSubsetName() + "-" + String.valueOf(abregeFiche.getIdcorpus()) + ".html";
        }

    }


    /**
     * Base DataSource whose constructor builds the default fiche extraction before the subclass
     * constructor runs; each subclass then calls initTransformer and sets extractionSource, since
     * getContentType and getInputStream depend on both.
     */
    abstract class ExtractionSource implements DataSource {

        String contenttype;
        Transformer transformer;
        Extraction extraction;

        Object extractionSource;

        ExtractionSource() {
            extraction = Extraction.newDefaultFicheInstance(bdfServer.getBasedefiches(), LocalisationLists.newInstance(bdfUser.getLocalisationInfo()), null);
        }

        @Override
        public String getContentType() {
            return contenttype;
        }

        /**
         * Gets the user's XSL transformer for the key, passes it the localisation and the base URL
         * as BDF_BASEDEFICHESPATH, then derives the content type from its output properties.
         */
        void initTransformer(TransformationKey transformationKey) {
            XslTransformerKey xslTransformerKey = bdfUser.getXslTransformerKey(transformationKey);
            transformer = bdfServer.getTransformationManager().getXslTransformer(xslTransformerKey);
            TransformerParameters transformerParameters = new TransformerParameters();
            transformerParameters.setLocalisationInfo(bdfUser.getLocalisationInfo());
            transformerParameters.setParam("BDF_BASEDEFICHESPATH", envoiResponseParameters.getBaseDeFichesUrl());
            transformerParameters.initParameters(transformer);
            String method = transformer.getOutputProperty("method");
            if (method == null) {
                method = "xml";
            }
            String encoding = transformer.getOutputProperty("encoding");
            if (encoding == null) {
                encoding = "UTF-8";
            }
            // With method html and no declared encoding the type is text/html;charset=UTF-8; any
            // method other than xml or html gives text/plain.
            if (method.equals("xml")) {
                contenttype = "text/xml;charset=" + encoding;
            } else if (method.equals("html")) {
                contenttype = "text/html;charset=" + encoding;
            } else {
                contenttype = "text/plain;charset=" + encoding;
            }
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // Runs the transformation again on every call, buffering the full output in memory
            // before returning it; a TransformerException is wrapped in
            // NestedTransformerException.
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                transformer.transform(ExtractionXMLWriter.toStreamSource(extraction, extractionSource), new StreamResult(output));
                return new ByteArrayInputStream(output.toByteArray());
            } catch (TransformerException te) {
                throw new NestedTransformerException(te);
            }
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            // Attachments are read-only, so asking for an output stream always fails.
            throw new IOException("no editable source");
        }

    }

}
