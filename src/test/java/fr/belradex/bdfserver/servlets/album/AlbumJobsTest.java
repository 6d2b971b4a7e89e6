/*
 * Drives the Album action of a logged-in BdfTestServer through HTTP requests and checks the HTML
 * that comes back, the album XML written under the data directory, or the img- files left there by
 * uploads and image tools. One server is shared by every test, so albums persist across tests and
 * each test creates its own ("photos", "images", "dessins"). upload hand-builds the multipart body
 * that IllustrationFileUpload needs. tmpImages and newestOtherThan find the resulting files by
 * walking the data directory. dimensionsAndUsages sleeps twice to wait for the delayed write of
 * the album file.
 */
package fr.belradex.bdfserver.servlets.album;

import fr.belradex.bdfserver.BdfTestServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Album action: its three pages, the album and dimension commands and the image
 * tools on an uploaded file.
 */
public class AlbumJobsTest {

    /**
     * Created once in start and closed once in stop, so state left by one test is visible to the
     * next.
     */
    private static BdfTestServer server;

    /**
     * Logs in once here, so the tests post commands without logging in themselves.
     */
    @BeforeClass
    public static void start() throws Exception {
        server = new BdfTestServer();
        server.login();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /**
     * Checks only the status, because the program answers 200 with its own message for a duplicate
     * or empty name, as creationFormThenIndex shows.
     */
    private static void createAlbum(String name) throws Exception {
        server.post("/Album", "cmd", "AlbumCreation", "newalbum", name);
        Assert.assertEquals(200, server.status);
    }

    @Test
    public void creationFormThenIndex() throws Exception {
        String page = server.get("/Album?page=album-creationform");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("name=\"newalbum\"") && page.contains("value=\"AlbumCreation\""));
        // The page parameter makes the response the album index, so the new name is checked on the
        // returned page and then again with a plain GET.
        page = server.post("/Album", "cmd", "AlbumCreation", "newalbum", "photos", "page", "album-index");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("photos"));
        page = server.get("/Album?page=album-index");
        Assert.assertTrue(page, page.contains("photos"));
        // an existing name and an empty name get the program's messages
        page = server.post("/Album", "cmd", "AlbumCreation", "newalbum", "photos");
        Assert.assertTrue(page, page.contains("L\u2019album photos existe d\u00e9j\u00e0."));
        // A name made of a single space gets the missing-name message rather than creating an
        // album.
        page = server.post("/Album", "cmd", "AlbumCreation", "newalbum", " ");
        Assert.assertTrue(page, page.contains("Le nom de l\u2019album est manquant."));
    }

    @Test
    public void dimensionsAndUsages() throws Exception {
        createAlbum("images");
        String page = server.get("/Album?album=images&page=album-metadataform");
        Assert.assertEquals(200, server.status);
        Assert.assertTrue(page, page.contains("value=\"AlbumDimCreation\"") && page.contains("value=\"DimUsageModif\""));
        // Creates dimension "moyen" of type max-width; the returned metadata form then holds an
        // AlbumDimModif form for it.
        page = server.post("/Album", "cmd", "AlbumDimCreation", "album", "images", "newalbumdim", "moyen", "albumdimtype", "max-width", "page", "album-metadataform");
        Assert.assertTrue(page, page.contains("value=\"AlbumDimModif\"") && page.contains("moyen"));
        // The width 321 comes back as the value of the width field.
        page = server.post("/Album", "cmd", "AlbumDimModif", "album", "images", "albumdim", "moyen", "albumdimwidth", "321", "page", "album-metadataform");
        Assert.assertTrue(page, page.contains("value=\"321\""));
        // Sets usage vignette to moyen and leaves detail empty. The regex accepts the name and
        // value attributes in either order within one tag, so <input name="vignette"
        // value="moyen"> matches the first branch.
        page = server.post("/Album", "cmd", "DimUsageModif", "album", "images", "vignette", "moyen", "detail", "", "page", "album-metadataform");
        Assert.assertTrue(page, Pattern.compile("name=\"vignette\"[^>]*value=\"moyen\"|value=\"moyen\"[^>]*name=\"vignette\"").matcher(page).find());
        // a dimension in use stays
        page = server.post("/Album", "cmd", "AlbumDimRemove", "album", "images", "albumdim", "moyen", "page", "album-metadataform");
        Assert.assertTrue(page, page.contains("La dimension est utilis\u00e9e : vignette"));
        // Creates a second dimension "petit" and clears vignette, so nothing uses moyen any more;
        // these two responses are not checked.
        server.post("/Album", "cmd", "AlbumDimCreation", "album", "images", "newalbumdim", "petit", "albumdimtype", "max-dim");
        server.post("/Album", "cmd", "DimUsageModif", "album", "images", "vignette", "", "detail", "");
        // With moyen unused, the removal goes through and its entry is gone from the form.
        page = server.post("/Album", "cmd", "AlbumDimRemove", "album", "images", "albumdim", "moyen", "page", "album-metadataform");
        Assert.assertFalse(page, page.contains("name=\"albumdim\" value=\"moyen\""));
        // the album file is written ten seconds after a change, the change of usage alone included
        Thread.sleep(11000);
        // The first sleep lets the earlier changes be written, so the write that follows this post
        // is caused only by the usage change; 11000 ms leaves a second of margin.
        server.post("/Album", "cmd", "DimUsageModif", "album", "images", "vignette", "petit", "detail", "");
        Thread.sleep(11000);
        String xml;
        // Takes the first file under the album directory whose name starts with "images"; get()
        // throws if none was written, which fails the test. The try block closes the directory
        // stream.
        try (Stream<Path> paths = Files.walk(server.dataDirectory.resolve("BDF-INF/basedefiches/album"))) {
            Path file = paths.filter(p -> p.getFileName().toString().startsWith("images")).findFirst().get();
            xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        }
        // The file must map vignette to petit and must no longer name moyen anywhere.
        Assert.assertTrue(xml, xml.contains("usage-name=\"vignette\" dim-name=\"petit\"") && !xml.contains("moyen"));
    }

    @Test
    public void uploadThenCropAndResize() throws Exception {
        createAlbum("dessins");
        // Builds a 40×30 RGB image with one set pixel and encodes it as PNG in memory, so no file
        // is needed on disk.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // A text file is refused with the program's message and leaves no img- file behind.
        String page = upload("notes.txt", "pas une image".getBytes(StandardCharsets.UTF_8));
        Assert.assertTrue(page, page.contains("Le fichier n\u2019est pas une image."));
        Assert.assertEquals(0, tmpImages().size());
        upload("carre.png", png.toByteArray());
        Assert.assertEquals(200, server.status);
        // Exactly one img- file exists after a valid upload, and its width of 40 shows the image
        // is stored at its uploaded size.
        List<Path> uploaded = tmpImages();
        Assert.assertEquals(uploaded.toString(), 1, uploaded.size());
        String tmpName = uploaded.get(0).getFileName().toString();
        Assert.assertEquals(40, ImageIO.read(uploaded.get(0).toFile()).getWidth());
        // Crops a 10×12 region at (2, 3) of the uploaded file; the tool writes its result as a new
        // img- file and leaves the upload in place.
        server.post("/Album", "cmd", "ToolCrop", "album", "dessins", "tmpfile", tmpName, "x", "2", "y", "3", "width", "10", "height", "12");
        Assert.assertEquals(200, server.status);
        // Only the upload and the crop exist at this point, so the one img- file whose name
        // differs from the upload is the crop.
        BufferedImage cropped = newestOtherThan(tmpName);
        Assert.assertEquals(10, cropped.getWidth());
        Assert.assertEquals(12, cropped.getHeight());
        // Resizes the original upload, which adds a third img- file; its content is not read, only
        // the count is checked.
        server.post("/Album", "cmd", "ToolResize", "album", "dessins", "tmpfile", tmpName, "width", "20", "height", "15");
        Assert.assertEquals(200, server.status);
        Assert.assertEquals(3, tmpImages().size());
        // a file name outside the temporary directory is refused
        page = server.post("/Album", "cmd", "ToolResize", "album", "dessins", "tmpfile", "../x.png", "width", "20", "height", "15");
        // The count stays at 3, and the page echoes the refused name.
        Assert.assertEquals(3, tmpImages().size());
        Assert.assertTrue(page, page.contains("../x.png"));
    }

    /**
     * Always targets album "dessins" with command IllustrationFileUpload. Each part is opened by
     * "--" plus the boundary, headers are separated from the value by a blank CRLF line, and the
     * body is closed by "--" boundary "--".
     */
    private static String upload(String fileName, byte[] content) throws Exception {
        String boundary = "----bdftest";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"cmd\"\r\n\r\nIllustrationFileUpload\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"album\"\r\n\r\ndessins\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        body.write(head.getBytes(StandardCharsets.UTF_8));
        // The content goes in as raw bytes, so binary PNG data reaches the server unchanged.
        body.write(content);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return server.send("POST", "/Album", "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    /**
     * Walks the whole data directory and keeps files whose names start with "img-", sorted by path
     * so results have a stable order; collect finishes before the try block closes the stream.
     */
    private static List<Path> tmpImages() throws Exception {
        try (Stream<Path> paths = Files.walk(server.dataDirectory)) {
            return paths.filter(p -> p.getFileName().toString().startsWith("img-")).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Reads the first img- file, in path order, whose name is not the given one; throws
     * AssertionError when there is none.
     */
    private static BufferedImage newestOtherThan(String name) throws Exception {
        for (Path path : tmpImages()) {
            if (!path.getFileName().toString().equals(name)) {
                return ImageIO.read(path.toFile());
            }
        }
        throw new AssertionError("no new image");
    }

}
