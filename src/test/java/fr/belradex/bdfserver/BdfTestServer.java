/*
 * Embedded Jetty harness. The constructor copies the data directory, points bdf.datadir at the
 * copy and starts the server. get, post, login and postForm all build their requests through send,
 * which speaks raw HTTP/1.0 over a socket. send stores the status, headers, body bytes and any new
 * session cookie in public fields for the test to read. postForm parses an HTML page with regular
 * expressions to rebuild the post a browser would make, and zipEntry reads the last body as a zip.
 */
package fr.belradex.bdfserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test harness: the webapp of src/main/webapp in embedded Jetty, on a free local port, on a temp
 * copy of the shipped data directory (setting bdf.datadir). Requests go out from 127.0.0.2, so
 * that the server does not take them for its own host (which logs in without password), and
 * keep the session cookie.
 */
public class BdfTestServer implements AutoCloseable {

    public final static String SPHERE = "redaction";
    public final static String IDSPHERE = "admin";
    public final static String PASSWORD = "admin";
    /**
     * Matches a Set-Cookie header line case-insensitively and keeps only its JSESSIONID=value
     * part, dropping the attributes after the semicolon.
     */
    private final static Pattern SESSION_COOKIE = Pattern.compile("(?im)^Set-Cookie: (JSESSIONID=[^;\\r\\n]+)");
    private Server server;
    private int port;
    /**
     * The session cookie sent with each request; a test may swap it to act as another browser.
     */
    public String sessionCookie;
    public final Path dataDirectory;
    private final Path webappDirectory;
    public int status;
    public String headers;
    /**
     * The body of the last answer, as bytes.
     */
    public byte[] body;

    public BdfTestServer() throws Exception {
        this(Paths.get("src/main/webapp"));
    }

    /**
     * Runs the webapp of webappDirectory, e.g. a copyOf("src/main/webapp") with extra files.
     */
    public BdfTestServer(Path webappDirectory) throws Exception {
        this.webappDirectory = webappDirectory;
        // Each instance works on its own temp copy, so tests can change data without touching
        // src/main/data or each other.
        dataDirectory = copyOf("src/main/data");
        // Set before start() so the property is in place when the webapp starts. It is a JVM-wide
        // property, so the last server created sets it for all.
        System.setProperty("bdf.datadir", dataDirectory.toString());
        start();
    }

    public static Path copyOf(String sourcePath) throws IOException {
        Path copy = Files.createTempDirectory("bdf-copy");
        Path source = Paths.get(sourcePath);
        // Files.walk lists a directory before its contents, so each directory is created before
        // files are copied into it. The try closes the stream.
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = copy.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        return copy;
    }

    /**
     * Stops the server and starts it again on the same data directory, as a new run would.
     */
    public void restart() throws Exception {
        server.stop();
        // A session from the stopped server is not carried over, so the cookie is dropped and the
        // next request starts a new session.
        sessionCookie = null;
        start();
    }

    private void start() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; the real port can only be read from the
        // connector after server.start().
        connector.setPort(0);
        server.addConnector(connector);
        WebAppContext webAppContext = new WebAppContext(webappDirectory.toString(), "/");
        // Parent-first loading makes the webapp use the classes on the test classpath.
        webAppContext.setParentLoaderPriority(true);
        server.setHandler(webAppContext);
        server.start();
        port = connector.getLocalPort();
    }

    public String login() throws IOException {
        return post("/Affichage?page=menu", "bdf-sphere", SPHERE, "bdf-idsphere", IDSPHERE, "bdf-password", PASSWORD);
    }

    public String get(String pathAndQuery) throws IOException {
        return send("GET", pathAndQuery, null, null);
    }

    /**
     * Posts the name/value pairs as a form.
     */
    public String post(String path, String... nameValues) throws IOException {
        // nameValues alternates names and values and must have an even count with non-null values.
        // For example, a, 1, b, x y gives a=1&b=x+y.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) {
            if (i > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        return send("POST", path, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Posts the first form of page that holds mark as a browser sends it: to its action, with its
     * inputs (ticked boxes alone), textareas and chosen options. Each name of fills must be a field
     * of the form and takes the value that follows it, as a user types it or ticks that box; null
     * unticks it.
     */
    public String postForm(String page, String mark, String... fills) throws IOException {
        Matcher form = Pattern.compile("(?s)<form([^>]*)>(.*?)</form>").matcher(page);
        // Tries each form in page order until one whose whole text, tag included, contains mark;
        // running out of forms throws.
        do {
            if (!form.find()) {
                throw new IllegalArgumentException("no form holds " + mark);
            }
        } while (!form.group(0).contains(mark));
        Map<String, String> fillMap = new HashMap<String, String>();
        for (int i = 0; i < fills.length; i += 2) {
            fillMap.put(fills[i], fills[i + 1]);
        }
        List<String> nameValues = new ArrayList<String>();
        Set<String> names = new HashSet<String>();
        // Group 1 holds the attributes of an input. For a textarea or select, group 2 is the tag
        // name, group 3 its attributes and group 4 its inner text.
        Matcher field = Pattern.compile("(?s)<input([^>]*)>|<(textarea|select)([^>]*)>(.*?)</\\2>").matcher(form.group(2));
        while (field.find()) {
            String attributes = (field.group(1) != null) ? field.group(1) : field.group(3);
            String name = attribute(attributes, "name");
            String type = attribute(attributes, "type");
            String value = attribute(attributes, "value");
            if ("textarea".equals(field.group(2))) {
                value = unescape(field.group(4));
            } else if ("select".equals(field.group(2))) {
                Matcher option = Pattern.compile("<option([^>]*)>").matcher(field.group(4));
                // The first option is the default, and any option marked selected replaces it,
                // with the last such option winning: options a, b selected, c send b.
                for (value = null; option.find();) {
                    if ((value == null) || option.group(1).contains("selected")) {
                        value = attribute(option.group(1), "value");
                    }
                }
            }
            // Buttons, file inputs and nameless fields are never sent and cannot be filled.
            if ((name == null) || ((type != null) && type.matches("submit|button|reset|image|file"))) {
                continue;
            }
            // The name is recorded before the tick logic, so filling an unticked box still counts
            // as a known field.
            names.add(name);
            boolean box = (type != null) && type.matches("checkbox|radio");
            if (box && fillMap.containsKey(name)) {
                // A fill ticks the box whose value equals it and unticks the others of a radio
                // group. A null fill equals no value, so it unticks them all.
                value = (value.equals(fillMap.get(name))) ? value : null;
            } else if (box) {
                value = (attributes.contains("checked")) ? value : null;
            } else if (fillMap.containsKey(name)) {
                value = fillMap.get(name);
            }
            // A null value leaves the field out, so an unticked box, or a text field filled with
            // null, sends nothing.
            if (value != null) {
                nameValues.add(name);
                nameValues.add(value);
            }
        }
        // Any fill name that matched no field stops the post, and the message lists all fill names
        // with the form's markup.
        if (!names.containsAll(fillMap.keySet())) {
            throw new IllegalArgumentException("the form has no field " + fillMap.keySet() + ": " + form.group(0));
        }
        String action = attribute(form.group(1), "action");
        // A relative action is posted from the root by adding a slash: Edition gives /Edition.
        return post((action.startsWith("/")) ? action : "/" + action, nameValues.toArray(new String[0]));
    }

    private static String attribute(String attributes, String name) {
        Matcher matcher = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return (matcher.find()) ? unescape(matcher.group(1)) : null;
    }

    private static String unescape(String text) {
        // &amp; is replaced last so that an escaped entity stays literal: &amp;lt; gives &lt;, not
        // <.
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    public String send(String method, String pathAndQuery, String contentType, byte[] body) throws IOException {
        try (Socket socket = new Socket()) {
            socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 0));
            socket.connect(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            StringBuilder request = new StringBuilder();
            // HTTP/1.0 without keep-alive makes the server close the connection after its answer,
            // so transferTo below can read to the end of the stream.
            request.append(method).append(' ').append(pathAndQuery).append(" HTTP/1.0\r\nHost: 127.0.0.1:").append(port).append("\r\n");
            if (sessionCookie != null) {
                request.append("Cookie: ").append(sessionCookie).append("\r\n");
            }
            if (body != null) {
                request.append("Content-Type: ").append(contentType).append("\r\nContent-Length: ").append(body.length).append("\r\n");
            }
            request.append("\r\n");
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (body != null) {
                outputStream.write(body);
            }
            outputStream.flush();
            InputStream inputStream = socket.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            inputStream.transferTo(buffer);
            String answer = buffer.toString(StandardCharsets.UTF_8);
            int end = answer.indexOf("\r\n\r\n");
            headers = answer.substring(0, end);
            // The status code sits at characters 9 to 11 of the status line: HTTP/1.1 200 OK gives
            // 200.
            status = Integer.parseInt(headers.substring(9, 12));
            Matcher matcher = SESSION_COOKIE.matcher(headers);
            // The cookie is replaced only when the answer sets a new one, so the session carries
            // over between requests.
            if (matcher.find()) {
                sessionCookie = matcher.group(1);
            }
            byte[] bytes = buffer.toByteArray();
            // The body starts after the blank line. Re-encoding the decoded header part gives its
            // length in bytes, so binary bodies such as zips are cut from the raw bytes rather
            // than from the decoded text.
            this.body = Arrays.copyOfRange(bytes, answer.substring(0, end + 4).getBytes(StandardCharsets.UTF_8).length, bytes.length);
            return answer.substring(end + 4);
        }
    }

    /**
     * The entry of the zip (an ODF file) of the last answer, as text; null if it has none.
     */
    public String zipEntry(String name) throws IOException {
        // Reads the body stored by the last send, so it must follow the request whose answer is
        // the zip.
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(body))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals(name)) {
                    return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    @Override
    public void close() throws Exception {
        // Stops only Jetty; the temp data copy is left on disk.
        server.stop();
    }
}
