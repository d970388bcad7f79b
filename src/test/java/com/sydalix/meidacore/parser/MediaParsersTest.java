package com.sydalix.meidacore.parser;

import static com.sydalix.qoocam.ui.album.AlbumTestSupport.box;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Size;

import com.sydalix.meidacore.parser.moov.MoovParser;
import com.sydalix.meidacore.parser.moov.box.MdhdBox;
import com.sydalix.meidacore.parser.moov.box.TrakBox;
import com.sydalix.meidacore.parser.mp4.Mp4Util;
import com.sydalix.meidacore.tag.Kvar;
import com.sydalix.meidacore.util.MetadataUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * The media parsers on a small MP4 and JPEG made here: what the album reads of a camera file
 * (duration, size, frame rate, the camera's 360 tags) and the 360 metadata the export writes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaParsersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cameraVideoGivesDurationSizeAnd360Tags() throws IOException {
        File mp4 = writeCameraMp4("VID_20240101_120000_0001.mp4");

        TrakBox video = new MoovParser(mp4.getPath()).getVideoTrack();
        assertNotNull(video);
        assertEquals(new Size(3840, 1920), video.getResolution());
        assertEquals(60, video.getFrameCount());
        // 60 frames of 1001/30000 s
        assertEquals(2_002_000L, video.getDuration());
        assertEquals(29.97f, video.getFramerate(), 0.01f);

        Kvar kvar = new Kvar(mp4.getPath(), false);
        assertEquals(Kvar.Project.WATERMELON, kvar.getProject());
        assertTrue(kvar.isStitched());
        assertFalse(kvar.isStereo());
        assertEquals(10, kvar.getDynamicRange());
        // a 10-bit standard-style file plays as HLG
        assertEquals(Kvar.ImageStyle.HLG_PRO, kvar.getImageStyle());
        assertEquals(360, kvar.getFov());
        // no frame rate in the tags: the ffmpeg probe's, from the video track
        assertEquals(29.97f, kvar.getFps(), 0.01f);

        assertEquals("AKASO 360", new String(Mp4Util.readTagData("kfix", "PRODUCT", mp4.getPath()), StandardCharsets.UTF_8).trim());
        assertNull(Mp4Util.readTagData("kfix", "VIDEO_THUMBNAIL", mp4.getPath()));
    }

    @Test
    public void longVideoWithItsMediaDataFirstStillParses() throws IOException {
        // a recording over 2 GB: mdat (64-bit size) first, moov after it; the file is sparse
        byte[] camera = java.nio.file.Files.readAllBytes(writeCameraMp4("VID_20240101_120000_0003.mp4").toPath());
        int moov = indexOf(camera, "moov");
        File mp4 = new File(folder.getRoot(), "VID_20240101_120000_0004.mp4");
        try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(mp4, "rw")) {
            out.write(ByteBuffer.allocate(16).putInt(1).put("mdat".getBytes(StandardCharsets.US_ASCII)).putLong(3L << 30).array());
            out.seek(3L << 30);
            out.write(camera, moov, ByteBuffer.wrap(camera, moov, 4).getInt());
        }

        TrakBox video = new MoovParser(mp4.getPath()).getVideoTrack();
        assertNotNull(video);
        assertEquals(2_002_000L, video.getDuration());
    }

    @Test
    public void version1MediaHeaderGivesItsTimescale() {
        // mdhd version 1: 64-bit creation and modification times come before the timescale
        byte[] mdhd = ByteBuffer.allocate(44).putInt(44).put("mdhd".getBytes(StandardCharsets.US_ASCII)).put((byte) 1).putInt(28, 30000).array();
        assertEquals(30000, new MdhdBox(mdhd, 0, mdhd.length).getTimescale());
    }

    @Test
    public void exportedVideoCarriesSphericalMetadataAndStillParses() throws IOException {
        File mp4 = writeCameraMp4("VID_20240101_120000_0002.mp4");
        File out = new File(folder.getRoot(), "export.mp4");

        assertTrue(MetadataUtil.writeVideo(mp4.getPath(), out.getPath(), false, 1));

        String data = new String(java.nio.file.Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(data.contains("<GSpherical:ProjectionType>equirectangular</GSpherical:ProjectionType>"));
        assertFalse(data.contains("StereoMode"));
        TrakBox video = new MoovParser(out.getPath()).getVideoTrack();
        assertNotNull(video);
        assertEquals(new Size(3840, 1920), video.getResolution());
        assertEquals(2_002_000L, video.getDuration());
        // the media data after moov moved by the inserted box; the chunk offset follows it
        int mdat = data.indexOf("mdat") + 4;
        int stco = data.indexOf("stco");
        assertEquals(mdat, ByteBuffer.wrap(data.getBytes(StandardCharsets.ISO_8859_1), stco + 12, 4).getInt());
    }

    @Test
    public void photoGivesSizeLayoutAndPanoramaXmp() throws IOException {
        File jpg = writeJpeg("IMG_20240101_120000_0007T.jpg", 64, 32);

        BasicInfo info = new BaseParser(jpg.getPath()).getInfo();
        assertNotNull(info);
        assertEquals(BasicInfo.TYPE_PHOTO, info.getType());
        assertEquals(new Size(64, 32), info.getResolution());
        assertEquals(BasicInfo.LAYOUT_FISHEYE_LR_EQUI, info.getLayout());
        assertEquals("IMG", info.getFileNameInfo().getProduct());
        assertEquals(7, info.getFileNameInfo().getCount());
        assertEquals("timelapse", info.getFileNameInfo().getFlag());

        File pano = new File(folder.getRoot(), "pano.jpg");
        String xmp = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><GPano:ProjectionType>equirectangular</GPano:ProjectionType></x:xmpmeta>";
        assertTrue(MetadataUtil.writeImage(jpg.getPath(), pano.getPath(), true, xmp));
        assertEquals(xmp, MetadataUtil.readXmp(pano.getPath()));
        // the picture itself is untouched; a name without the camera's pattern takes its layout
        // from the size
        BasicInfo panoInfo = new BaseParser(pano.getPath()).getInfo();
        assertEquals(new Size(64, 32), panoInfo.getResolution());
        assertNull(panoInfo.getFileNameInfo());
        assertEquals(BasicInfo.LAYOUT_FISHEYE_LR_EQUI, panoInfo.getLayout());

        assertNull(MetadataUtil.readPhonePostureInPhone(pano.getPath()));
        assertTrue(MetadataUtil.writeMetadataToRhinoPhoto(pano.getPath(), "lens0", "lens1", "{\"matrix\":[1,0],\"imuPts\":5}"));
        assertEquals("{\"matrix\":[1,0],\"imuPts\":5}", MetadataUtil.readPhonePostureInPhone(pano.getPath()));
    }

    @Test
    public void notAPhotoOrVideoGivesNoInfo() throws IOException {
        File txt = folder.newFile("NOTE_20240101_120000_0001.txt");
        assertNull(new BaseParser(txt.getPath()).getInfo());
        assertFalse(MetadataUtil.writeImage(txt.getPath(), txt.getPath() + ".jpg", true, "<x/>"));
        assertFalse(MetadataUtil.writeVideo(txt.getPath(), txt.getPath() + ".mp4", false, 1));
    }

    // ---- the sample files ----

    /** ftyp, the camera's kfix box, moov with one 3840x1920 video track, then mdat. */
    private File writeCameraMp4(String name) throws IOException {
        ByteArrayOutputStream kfix = new ByteArrayOutputStream();
        writeLe32(kfix, 5);
        writeTag(kfix, "PRODUCT", "U8", "AKASO 360\0".getBytes(StandardCharsets.UTF_8));
        writeTag(kfix, "STITCHED", "U32", le32(1));
        writeTag(kfix, "STEREO", "U32", le32(0));
        writeTag(kfix, "DYNAMIC_RANGE", "U32", le32(10));
        writeTag(kfix, "CAPTURE_MODE", "U8", "video\0".getBytes(StandardCharsets.UTF_8));

        byte[] tkhd = new byte[84 + 8];
        ByteBuffer t = ByteBuffer.wrap(tkhd);
        t.putInt(12, 1); // track id
        t.putInt(20, 60060); // duration
        t.putInt(76, 3840 << 16);
        t.putInt(80, 1920 << 16);
        byte[] mdhd = new byte[16];
        ByteBuffer.wrap(mdhd).putInt(12, 30000); // timescale
        byte[] hdlr = new byte[17];
        System.arraycopy("vide".getBytes(StandardCharsets.US_ASCII), 0, hdlr, 8, 4);
        ByteBuffer stts = ByteBuffer.allocate(16).putInt(4, 1).putInt(8, 60).putInt(12, 1001);
        ByteBuffer stco = ByteBuffer.allocate(12).putInt(4, 1).putInt(8, 0);
        byte[] stbl = box("stbl", box("stts", stts.array()), box("stco", stco.array()));
        byte[] trak = box("trak", box("tkhd", tkhd), box("mdia", box("mdhd", mdhd), box("hdlr", hdlr), box("minf", stbl)));
        byte[] moov = box("moov", trak);
        byte[] ftyp = box("ftyp", "isom\0\0\0\0isom".getBytes(StandardCharsets.US_ASCII));
        byte[] kfixBox = box("kfix", kfix.toByteArray());

        int mdatOffset = ftyp.length + kfixBox.length + moov.length + 8;
        // the first chunk starts right after the mdat header
        int stcoAt = indexOf(moov, "stco") + 16;
        ByteBuffer.wrap(moov).putInt(stcoAt, mdatOffset);

        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ftyp);
            out.write(kfixBox);
            out.write(moov);
            out.write(box("mdat", new byte[64]));
        }
        return file;
    }

    private File writeJpeg(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            image.setRGB(x, height / 2, 0x3366cc);
        }
        File file = new File(folder.getRoot(), name);
        assertTrue(ImageIO.write(image, "jpg", file));
        return file;
    }

    /** A kfix/kvar tag: 32-byte name, 8-byte type name, item count, data. */
    private static void writeTag(ByteArrayOutputStream out, String name, String type, byte[] data) throws IOException {
        out.write(padded(name, 32));
        out.write(padded(type, 8));
        int size = type.equals("U32") ? 4 : 1;
        writeLe32(out, data.length / size);
        out.write(data);
    }

    private static byte[] padded(String s, int length) {
        byte[] b = new byte[length];
        byte[] src = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(src, 0, b, 0, src.length);
        return b;
    }

    private static byte[] le32(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    private static void writeLe32(ByteArrayOutputStream out, int value) throws IOException {
        out.write(le32(value));
    }

    private static int indexOf(byte[] data, String type) {
        return new String(data, StandardCharsets.ISO_8859_1).indexOf(type) - 4;
    }
}
