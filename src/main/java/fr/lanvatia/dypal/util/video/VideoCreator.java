package fr.lanvatia.dypal.util.video;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Writes a series of images as a Motion-JPEG AVI video: a RIFF "AVI " file with one video stream,
 * one "00dc" chunk holding the JPEG data of each frame, and an "idx1" index.
 */
public class VideoCreator {

    /** Header size: RIFF (12), the hdrl list (8 + 192) and the start of the movi list (12). */
    private static final int HEADER_SIZE = 224;
    private static final int AVIF_HASINDEX = 0x10;
    private static final int AVIIF_KEYFRAME = 0x10;

    /**
     * Creates the video.
     * @param file the AVI file to write
     * @param frames the image files, in display order; the first one gives the frame size
     * @param frameRate frames per second
     * @throws IOException when a frame cannot be read or the file cannot be written
     */
    public void create(File file, ArrayList<File> frames, int frameRate) throws IOException {
        BufferedImage first = ImageIO.read(frames.get(0));
        if (first == null) {
            throw new IOException("Not an image: " + frames.get(0));
        }
        int width = first.getWidth();
        int height = first.getHeight();
        int count = frames.size();
        int[] offsets = new int[count];
        int[] lengths = new int[count];
        int maxLength = 0;

        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try {
            out.setLength(0);
            out.seek(HEADER_SIZE);
            // Offsets in the index are counted from the "movi" four-character code.
            long moviStart = HEADER_SIZE - 4;
            for (int i = 0; i < count; i++) {
                byte[] jpeg = toJpeg(frames.get(i));
                offsets[i] = (int) (out.getFilePointer() - moviStart);
                lengths[i] = jpeg.length;
                maxLength = Math.max(maxLength, jpeg.length);
                out.write(buffer(8).put(fourCC("00dc")).putInt(jpeg.length).array());
                out.write(jpeg);
                // Chunks are aligned on even offsets.
                if (jpeg.length % 2 == 1) {
                    out.write(0);
                }
            }
            long moviEnd = out.getFilePointer();

            ByteBuffer index = buffer(8 + 16 * count).put(fourCC("idx1")).putInt(16 * count);
            for (int i = 0; i < count; i++) {
                index.put(fourCC("00dc")).putInt(AVIIF_KEYFRAME).putInt(offsets[i]).putInt(lengths[i]);
            }
            out.write(index.array());
            long end = out.getFilePointer();

            ByteBuffer header = buffer(HEADER_SIZE);
            header.put(fourCC("RIFF")).putInt((int) (end - 8)).put(fourCC("AVI "));
            header.put(fourCC("LIST")).putInt(192).put(fourCC("hdrl"));
            // Main header.
            header.put(fourCC("avih")).putInt(56);
            header.putInt(1000000 / frameRate).putInt(maxLength * frameRate).putInt(0).putInt(AVIF_HASINDEX);
            header.putInt(count).putInt(0).putInt(1).putInt(maxLength + 8);
            header.putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
            header.put(fourCC("LIST")).putInt(116).put(fourCC("strl"));
            // Stream header.
            header.put(fourCC("strh")).putInt(56);
            header.put(fourCC("vids")).put(fourCC("MJPG")).putInt(0).putShort((short) 0).putShort((short) 0);
            header.putInt(0).putInt(1).putInt(frameRate).putInt(0).putInt(count).putInt(maxLength + 8);
            header.putInt(-1).putInt(0).putShort((short) 0).putShort((short) 0);
            header.putShort((short) width).putShort((short) height);
            // Stream format: a bitmap header.
            header.put(fourCC("strf")).putInt(40);
            header.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24);
            header.put(fourCC("MJPG")).putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
            header.put(fourCC("LIST")).putInt((int) (moviEnd - moviStart)).put(fourCC("movi"));
            out.seek(0);
            out.write(header.array());
        } finally {
            out.close();
        }
    }

    /**
     * @return the JPEG data of the image file; a file in another format is encoded in JPEG.
     */
    private byte[] toJpeg(File frame) throws IOException {
        byte[] data = Files.readAllBytes(frame.toPath());
        if (data.length > 1 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
            return data;
        }
        BufferedImage image = ImageIO.read(frame);
        if (image == null) {
            throw new IOException("Not an image: " + frame);
        }
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpeg", bytes);
        return bytes.toByteArray();
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] fourCC(String code) {
        return code.getBytes(StandardCharsets.US_ASCII);
    }
}
