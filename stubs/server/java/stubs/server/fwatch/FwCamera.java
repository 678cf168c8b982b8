package stubs.server.fwatch;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * The watch's camera behind the command stand-in (command 512, take a photo): the watch takes a
 * plain one-colour picture, uploads it (served by the HTTP stand-in's photo host, and kept in the
 * watch's album, the "photo" records get_photo answers from) and reports it as the command's
 * result (Photo: photo_id, upload_time, photo_time, address, photo_data = its URL).
 */
public final class FwCamera {

    /** The photo host's port (Domain's photo URLs). */
    private static final int PHOTO_PORT = 9089;

    private FwCamera() {
    }

    public static String takePhoto(int watchId) {
        FwState s = FwState.get();
        int id = s.seq.incrementAndGet();
        String path = "/watch_photo/" + id + ".jpg";
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, new Color(id * 40 % 256, 120, 200).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.images.put(path, out.toByteArray());
        long now = System.currentTimeMillis();
        JsonObject photo = new JsonObject();
        photo.addProperty("photo_id", id);
        photo.addProperty("upload_time", now / 1000);
        photo.addProperty("photo_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        photo.addProperty("address", "");
        photo.addProperty("photo_data", "http://127.0.0.1:" + PHOTO_PORT + path);
        s.addRecord(watchId, "photo", photo.toString());
        return photo.toString();
    }
}
