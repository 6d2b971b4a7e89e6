/*
 * Mutable holder of SMTP settings, with a getter and a setter for each field and no check on any
 * value. Only port and authentificationType have defaults, 25 and 1 (no authentication); host, the
 * credentials and the POP settings stay null until set.
 */
package net.ixsavex.util.smtp;

/**
 * Settings of the SMTP server that sends the mails. authentificationType: 1 none, 2 basic
 * authentication, 3 POP before SMTP, 4 authentication with STARTTLS.
 */
public class SmtpParameters {

    private String host;
    /**
     * Defaults to 25, the standard SMTP port; setPort accepts any int, including zero or negative
     * values.
     */
    private int port = 25;
    private short authentificationType = 1;
    private String username;
    private String password;
    /**
     * The three pop fields belong to the POP before SMTP mode, type 3, and are kept apart from
     * username and password.
     */
    private String popHost;
    private String popUsername;
    private String popPassword;

    public SmtpParameters() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public short getAuthentificationType() {
        return authentificationType;
    }

    /**
     * No range check: a value outside 1 to 4 is stored as given.
     */
    public void setAuthentificationType(short authentificationType) {
        this.authentificationType = authentificationType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPopHost() {
        return popHost;
    }

    public void setPopHost(String popHost) {
        this.popHost = popHost;
    }

    public String getPopUsername() {
        return popUsername;
    }

    public void setPopUsername(String popUsername) {
        this.popUsername = popUsername;
    }

    public String getPopPassword() {
        return popPassword;
    }

    public void setPopPassword(String popPassword) {
        this.popPassword = popPassword;
    }

}
