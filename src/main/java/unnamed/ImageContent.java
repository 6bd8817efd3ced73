/*
 * Holds one image set: a resource name, the regions cut from that image, and optional palette
 * patch bytes. load opens the data resource for a numeric index and parses it. getImage builds the
 * Image from /images/man/ on its first call and caches it, going through PngPatcher when patch
 * bytes are present.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * 绘制动画图片图素体。
 */
public class ImageContent {

	private String name;

	public Region[] regions;

	private int patchOffset;
	private byte[] patchData;
	private Image image;

	/**
	 * 构造动画图片图素资源。
	 * 
	 * @param in
	 *            动画图片资源输入流
	 */
	private ImageContent(DataInputStream in) {
		readFrom(in);
	}

	/**
	 * 读取动画图片图素资源。
	 * 
	 * @param in
	 *            动画图片资源输入流
	 */
	private void readFrom(DataInputStream in) {
		try {
			this.name = in.readUTF();
			this.regions = new Region[in.readShort()];
			for (int i = 0; i < this.regions.length; i++) {
				this.regions[i] = new Region(in);
			}
			// Without the flag, patchData stays null and getImage loads the PNG unchanged.
			if (in.readBoolean()) {
				this.patchOffset = in.readInt();
				this.patchData = new byte[in.readInt()];
				for (int i = 0; i < this.patchData.length; i++) {
					this.patchData[i] = in.readByte();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取图片图素资源。
	 * 
	 * @return 图片图素资源
	 */
	public final Image getImage() {
		try {
			// If loading fails, image stays null, so null is returned and the next call tries
			// again.
			if (this.image == null) {
				if (this.patchData == null) {
					this.image = Image.createImage("/images/man/" + this.name);
				} else {
					PngPatcher pngPatcher = new PngPatcher();
					pngPatcher.loadPatched("/images/man/" + this.name,
							this.patchOffset, this.patchData);
					this.image = pngPatcher.createImage();
				}
			}
		} catch (IOException e) {
			System.out.println(this.name + " \ufffd\u03e4\ufffd\u4923\ufffd\ufffd");
		}
		return this.image;
	}

	/**
	 * 参数 index 绘制动画图片信息索引。 参数 path 动画绘制图片资源路径。 返回 imageSet 绘制动画图片图素体。
	 */
	public static ImageContent load(int index, String path) {
		InputStream in = ImageContent.class.getResourceAsStream(path + index);

		// A missing resource yields null, which Animation stores in its imageSets array as it is.
		if (in != null) {
			DataInputStream data = new DataInputStream(in);
			ImageContent imageSet = new ImageContent(data);
			try {
				data.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageSet;
		}
		System.out.println("imagecontent error " + index);
		return null;
	}
}
