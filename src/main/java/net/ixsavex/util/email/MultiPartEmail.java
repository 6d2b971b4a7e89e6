/*
 * A mail body with an optional text part followed by attachments. attach builds one MIME part per
 * call and stores it. buildContent, called by send, puts the text first (when set) and then the
 * attachments in the order they were attached.
 */
package net.ixsavex.util.email;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * A mail of plain text followed by attachments.
 */
public class MultiPartEmail extends Email {

    /**
     * Null means the mail has no text part.
     */
    private String msg = null;
    private final List<MimeBodyPart> attachmentList = new ArrayList<MimeBodyPart>();

    public MultiPartEmail() {
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns this.
     */
    public MultiPartEmail attach(DataSource dataSource, String name, String description) throws EmailException {
        // The part is added to the list only after every step succeeds, so a failure leaves
        // earlier attachments as they were.
        try {
            MimeBodyPart part = new MimeBodyPart();
            part.setDataHandler(new DataHandler(dataSource));
            // The file name is encoded in UTF-8 so non-ASCII names survive in the header.
            part.setFileName(MimeUtility.encodeText(name, "UTF-8", null));
            // An empty or null description adds no header.
            if ((description != null) && (description.length() > 0)) {
                part.setDescription(description, "UTF-8");
            }
            attachmentList.add(part);
            return this;
        } catch (MessagingException | UnsupportedEncodingException e) {
            throw new EmailException(e);
        }
    }

    @Override
    protected void buildContent(MimeMessage message) throws MessagingException {
        MimeMultipart multipart = new MimeMultipart();
        // If msg is null the multipart holds only the attachments; setMsg(null) removes a text set
        // earlier.
        if (msg != null) {
            MimeBodyPart textPart = new MimeBodyPart();
            textPart.setText(msg, getCharset());
            multipart.addBodyPart(textPart);
        }
        for (MimeBodyPart part : attachmentList) {
            multipart.addBodyPart(part);
        }
        message.setContent(multipart);
    }

}
