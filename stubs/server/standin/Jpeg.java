// A stand-in for the app's web service (and the sign-in services), written for this project: JPEG helpers.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Makes a placeholder JPEG and reads camera model, capture date and GPS position from a JPEG's
 * EXIF block. exif walks segment markers to the APP1 Exif segment, then reads TIFF directory
 * entries through entry, ascii and degrees, turning a colon-form date into ISO form. A runtime
 * error keeps the fields read so far.
 */
public final class Jpeg {
	private Jpeg() {
	}

	/** A small striped JPEG for fixed image paths and users without a picture. */
	public static byte[] generated() {
		BufferedImage img = new BufferedImage(160, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 160; x++) {
				img.setRGB(x, y, ((x + y) / 20) % 2 == 0 ? 0xE8A0B4 : (x * 255 / 160) << 8 | (y * 255 / 200));
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static final class Exif {
		public double lat, lng;
		public String model = "", date = "";
	}

	/** Camera model, capture date and GPS position from a JPEG's EXIF block; defaults when absent or unreadable. */
	public static Exif exif(byte[] jpeg) {
		Exif x = new Exif();
		try {
			ByteBuffer b = ByteBuffer.wrap(jpeg);
			int p = 2;
			while (p + 4 < jpeg.length && (jpeg[p] & 0xFF) == 0xFF && (jpeg[p + 1] & 0xFF) != 0xDA) {
				int len = b.getShort(p + 2) & 0xFFFF;
				if ((jpeg[p + 1] & 0xFF) == 0xE1 && new String(jpeg, p + 4, 4, StandardCharsets.ISO_8859_1).equals("Exif")) {
					ByteBuffer t = ByteBuffer.wrap(jpeg, p + 10, len - 8).slice();
					t.order(t.get(0) == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
					int ifd0 = t.getInt(4);
					x.model = ascii(t, entry(t, ifd0, 0x0110));
					int exifIfd = entry(t, ifd0, 0x8769), gps = entry(t, ifd0, 0x8825);
					String date = exifIfd > 0 ? ascii(t, entry(t, t.getInt(exifIfd + 8), 0x9003)) : "";
					date = date.isEmpty() ? ascii(t, entry(t, ifd0, 0x0132)) : date;
					x.date = date.matches("\\d{4}:\\d\\d:\\d\\d \\d\\d:\\d\\d:\\d\\d") ? date.substring(0, 10).replace(':', '-') + "T" + date.substring(11) : date;
					if (gps > 0) {
						int g = t.getInt(gps + 8);
						x.lat = degrees(t, entry(t, g, 2)) * (ascii(t, entry(t, g, 1)).startsWith("S") ? -1 : 1);
						x.lng = degrees(t, entry(t, g, 4)) * (ascii(t, entry(t, g, 3)).startsWith("W") ? -1 : 1);
					}
					break;
				}
				p += 2 + len;
			}
		} catch (RuntimeException e) {
			// unreadable EXIF: keep what was read
		}
		return x;
	}

	/** Position of the IFD entry with the tag, or 0. */
	private static int entry(ByteBuffer t, int ifd, int tag) {
		int n = t.getShort(ifd) & 0xFFFF;
		for (int i = 0; i < n; i++) {
			int e = ifd + 2 + 12 * i;
			if ((t.getShort(e) & 0xFFFF) == tag) {
				return e;
			}
		}
		return 0;
	}

	private static String ascii(ByteBuffer t, int e) {
		if (e == 0) {
			return "";
		}
		int count = t.getInt(e + 4), at = count <= 4 ? e + 8 : t.getInt(e + 8);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < count && t.get(at + i) != 0; i++) {
			s.append((char) (t.get(at + i) & 0xFF));
		}
		return s.toString().trim();
	}

	private static double degrees(ByteBuffer t, int e) {
		if (e == 0) {
			return 0;
		}
		int at = t.getInt(e + 8);
		double v = 0;
		for (int i = 0; i < 3; i++) {
			long num = t.getInt(at + 8 * i) & 0xFFFFFFFFL, den = t.getInt(at + 8 * i + 4) & 0xFFFFFFFFL;
			v += den == 0 ? 0 : (double) num / den / Math.pow(60, i);
		}
		return v;
	}
}
