/*
 * A plain-text mail: buildContent makes msg the whole body, in the charset from getCharset. msg
 * starts empty, so send works even without setMsg.
 */
package net.ixsavex.util.email;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * A mail of plain text.
 */
public class SimpleEmail extends Email {

    private String msg = "";

    public SimpleEmail() {
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    protected void buildContent(MimeMessage message) throws MessagingException {
        message.setText(msg, getCharset());
    }

}
