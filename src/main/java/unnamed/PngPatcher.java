/*
 * Loads a PNG resource into memory, overwrites a run of its bytes with patch bytes, and rewrites
 * the palette chunk's CRC so the image decodes. loadPatched must run first: it fills data and
 * records where the palette data and its CRC lie. createImage then uses data once.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Tool for changing the palette of png images.
 */
public final class PngPatcher {

	private final static byte[] IEND = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66,
			96, -126 };

	private byte[] data;
	private int paletteStart;
	private int paletteEnd;
	private int colorCount;

	/*
	 * 将图片修补资源数据放入相关图片资源路径中。 参数 path 图片资源路径。 参数 offset 图片修补资源位置。 参数 patch 图片修补资源。
	 */
	public final void loadPatched(String path, int offset, byte[] patch) {
		InputStream in = null;
		ByteArrayOutputStream os = null;
		try {
			if ((in = path.getClass().getResourceAsStream(path)) == null) {
				System.out.println(path + "no find");
				return;
			}
			os = new ByteArrayOutputStream();
			int i;
			while ((i = in.read()) != -1) {
				os.write(i);
			}
			this.data = os.toByteArray();
			for (i = 0; i < patch.length; i++) {
				this.data[offset + i] = patch[i];
			}
			// 查找 PLTE 数据块
			offset = 8;
			while ((this.data[offset + 4] != 80)
					|| (this.data[offset + 5] != 76)
					|| (this.data[offset + 6] != 84)
					|| (this.data[offset + 7] != 69)) {
				offset += 4 + readInt(offset) + 4 + 4;
			}
			// Example: a palette chunk at 33 with length 48 gives 16 colors, data from 41 and its
			// CRC at 89.
			int paletteLength = readInt(offset);
			this.colorCount = paletteLength / 3;
			this.paletteStart = offset + 8;
			this.paletteEnd = offset + 8 + paletteLength;
			os.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final Image createImage() {
		// A missing image leaves no data and gives no image, as Image.createImage(String) fails.
		if (this.data == null) {
			return null;
		}
		// The CRC covers the chunk type and data, so in the example it spans 4 + 48 bytes starting
		// at 37.
		int crc = Crc.compute(this.data, this.paletteStart - 4, this.colorCount * 3 + 4);

		this.data[this.paletteEnd] = (byte) (crc >>> 24);
		this.data[this.paletteEnd + 1] = (byte) (crc >> 16);
		this.data[this.paletteEnd + 2] = (byte) (crc >> 8);
		this.data[this.paletteEnd + 3] = (byte) crc;

		Image retval = Image.createImage(this.data, 0, this.data.length);
		this.data = null;
		return retval;
	}

	private int readInt(int idx) {
		// Each byte is masked so negative bytes don't sign-extend; this reads big-endian, so bytes
		// 0, 0, 0, 48 give 48.
		return (this.data[idx] & 0xFF) << 24
				| (this.data[idx + 1] & 0xFF) << 16
				| (this.data[idx + 2] & 0xFF) << 8
				| this.data[idx + 3] & 0xFF;
	}

}
