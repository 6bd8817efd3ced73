/*
 * Points to one drawable tile. imageIndex selects an image set, regionIndex a region within it,
 * and flip the drawRegion transform, read in that order.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * 构成动画指针图素点。
 */
public final class TileRef {

	public byte imageIndex;

	public short regionIndex;

	/***
	 * 是否翻转
	 */
	public byte flip;

	/**
	 * 构造动画剪接对象。
	 * 
	 * @param in
	 *            动画指针资源输入流
	 */
	public TileRef(DataInputStream in) {
		try {
			this.imageIndex = in.readByte();
			this.regionIndex = in.readShort();
			this.flip = in.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
