/*
 * Wraps a TLS socket factory taken from a fresh TLS SSLContext and forwards every socket-creation
 * and cipher-suite call to it. The static getDefault returns a new instance on each call, which
 * lets the class be named by its class name as a socket factory in mail session properties, as the
 * email helper above does for STARTTLS.
 */
package net.ixsavex.util.email.tools;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class LaxSSLSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory internalSSLSocketFactory;

    public LaxSSLSocketFactory() {
        super();
        try {
            // Passing null key and trust managers makes the context use the platform's default
            // ones, and the SecureRandom is used for the handshake's randomness.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            internalSSLSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new instance, and so a new SSLContext, on each call instead of sharing one.
     */
    public static SocketFactory getDefault() {
        return new LaxSSLSocketFactory();
    }

    /**
     * Layers TLS over an already connected socket, the case used when a plain connection is
     * upgraded. The flag says whether closing the TLS socket also closes the wrapped one.
     */
    public Socket createSocket(Socket socket, String s, int i, boolean flag) throws IOException {
        return internalSSLSocketFactory.createSocket(socket, s, i, flag);
    }

    public Socket createSocket(InetAddress inaddr, int port, InetAddress localAddress, int localPort) throws IOException {
        return internalSSLSocketFactory.createSocket(inaddr, port, localAddress, localPort);
    }

    public Socket createSocket(InetAddress inaddr, int port) throws IOException {
        return internalSSLSocketFactory.createSocket(inaddr, port);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return internalSSLSocketFactory.createSocket(host, port, localAddress, localPort);
    }

    public Socket createSocket(String host, int port) throws IOException {
        return internalSSLSocketFactory.createSocket(host, port);
    }

    public String[] getDefaultCipherSuites() {
        return internalSSLSocketFactory.getSupportedCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return internalSSLSocketFactory.getSupportedCipherSuites();
    }

}
