package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 动画片段。
 */
public final class Frame {

	/**
	 * 是否需要背景色填充。
	 */
	public boolean useBuffer;

	/**
	 * 镜像翻转方式。
	 */
	public byte mirror;

	/**
	 * 震动模式，1 至 9，0 表示不震动。
	 */
	public byte shakeAmount;

	/**
	 * 区域数据。
	 */
	private short[][] parts;

	/**
	 * 构成动画空间坐标点。
	 */
	private short[][] placements;

	/**
	 * 构造动画片段。
	 * 
	 * @param in
	 *            动画片段资源输入流
	 */
	public Frame(DataInputStream in) {
		this.readFrom(in);
	}

	private void readFrom(DataInputStream in) {
		try {
			// Skipped fields are still read so the stream stays aligned with the fields after
			// them.
			in.readShort();
			this.useBuffer = in.readBoolean();
			in.readInt();
			this.mirror = in.readByte();
			this.shakeAmount = in.readByte();
			this.parts = new short[in.readShort()][4];
			for (int i = 0; i < this.parts.length; i++) {
				for (int j = 0; j < 4; j++) {
					this.parts[i][j] = in.readShort();
				}
			}
			// Each placement holds a tile index, then x, then y.
			this.placements = new short[in.readShort()][3];
			for (int i = 0; i < this.placements.length; i++) {
				this.placements[i][0] = in.readShort();
				this.placements[i][1] = in.readShort();
				this.placements[i][2] = in.readShort();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘制动画片段。
	 * 
	 * @param g
	 *            绘图工具类
	 * @param animation
	 *            动画
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param mirror
	 *            动画片段镜像翻转方式，0 不翻转
	 */
	final void draw(Graphics g, Animation animation, int x, int y, int mirror) {
		// Placements are drawn last to first, so placement 0 ends up on top.
		for (int i = this.placements.length - 1; i >= 0; i--) {
			TileRef tile = animation.tiles[this.placements[i][0]];
			short tileX = this.placements[i][1];
			short tileY = this.placements[i][2];

			ImageContent imageSet = animation.imageSets[tile.imageIndex];
			Region part = imageSet.regions[tile.regionIndex];
			int drawX;
			// Mirror 2 flips x within the animation width; flips 4 to 7 are rotated, so their
			// drawn width is the region height.
			if (mirror == 2) {
				if ((tile.flip == 4) || (tile.flip == 7) || (tile.flip == 6)
						|| (tile.flip == 5))
					drawX = animation.width - tileX - part.height;
				else {
					drawX = animation.width - tileX - part.width;
				}
			} else {
				drawX = tileX;
			}
			int transform;
			// A rotated tile is mirrored by XOR 1 where others take XOR 2; with mirror 2 flip 5
			// becomes 4 and flip 1 becomes 3.
			if (mirror != 0)
				if ((tile.flip == 4) || (tile.flip == 7) || (tile.flip == 6)
						|| (tile.flip == 5))
					transform = tile.flip ^ 3 ^ mirror;
				else
					transform = mirror ^ 2 ^ tile.flip ^ 2;
			else {
				transform = tile.flip;
			}
			g.drawRegion(imageSet.getImage(), part.x, part.y, part.width,
					part.height, transform, drawX + x, tileY + y, 0);
		}
	}

}
