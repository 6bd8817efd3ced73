/*
 * Loads an animation description from a data stream and plays its frames onto an MIDP Graphics.
 * The stream supplies the size, the image sets, the tile references and the frames, in that order.
 * Each frame's draw then looks up its placements through this object's tiles, imageSets and width.
 * Callers alternate render and advance. After the last frame, advance clears playing and render
 * draws nothing. A frame flagged useBuffer is drawn off-screen and shown only as a one-color
 * silhouette.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画画面处理引擎。
 */
public final class Animation {

	/**
	 * Read from the stream. It is also the size of the off-screen buffer and of the clip, and the
	 * width across which Frame.draw mirrors x.
	 */
	public short width = 100;
	private short height = 100;

	public ImageContent[] imageSets;

	public Frame[] frames;

	public TileRef[] tiles;

	/**
	 * 是否重新设置绘制区域。
	 */
	private boolean clipToSize;

	/**
	 * 当前播放动画片段。
	 */
	public int currentFrame = 0;

	/**
	 * 动画片段索引。
	 */
	private int frameIndex;

	/**
	 * 动画片段顺序。
	 */
	private int[] frameOrder;

	/**
	 * 是否正在播放中。
	 */
	public boolean playing = true;

	/**
	 * 离屏缓冲图片。
	 */
	private Image buffer;

	/**
	 * 离屏缓冲图片的绘图工具。
	 */
	private Graphics bufferGraphics;

	/**
	 * 像素缓冲。
	 */
	private int[] pixels;
	/**
	 * 掩码 色彩。
	 */
	private int maskColor = -1;

	private int reserved = 0;

	/**
	 * 构造动画资源。
	 * 
	 * @param in
	 *            图片资源输入流
	 * @param path
	 *            图片资源存放路径
	 */
	public Animation(DataInputStream in, String path) {
		readFrom(in, path);
		// Frames play in stored order; with 3 frames frameOrder is {0, 1, 2}.
		this.frameOrder = new int[this.frames.length];
		for (int i = 0; i < this.frameOrder.length; i++)
			this.frameOrder[i] = i;
	}

	/**
	 * 加载动画资源。
	 * 
	 * @param in
	 *            图片资源输入流
	 * @param path
	 *            图片资源存放路径
	 */
	private void readFrom(DataInputStream in, String path) {
		try {
			this.width = in.readShort();
			this.height = in.readShort();
			this.imageSets = new ImageContent[in.readByte()];
			for (int i = 0; i < this.imageSets.length; i++) {
				this.imageSets[i] = ImageContent.load(in.readInt(), path
						+ "imagecontent/");
			}
			this.tiles = new TileRef[in.readShort()];
			for (int i = 0; i < this.tiles.length; i++) {
				this.tiles[i] = new TileRef(in);
			}
			this.frames = new Frame[in.readShort()];
			for (int i = 0; i < this.frames.length; i++) {
				this.frames[i] = new Frame(in);
			}
			this.clipToSize = in.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进入下一帧动画。
	 */
	public final void advance() {
		// With 3 frames, successive calls set currentFrame to 1 and then 2. The third call wraps
		// frameIndex to 0 and stops playback, leaving currentFrame at 2.
		this.frameIndex += 1;
		if (this.frameIndex > this.frameOrder.length - 1) {
			this.frameIndex = 0;
			this.playing = false;
		} else {
			this.currentFrame = this.frameOrder[this.frameIndex];
		}
	}

	/**
	 * 绘制动画。
	 * 
	 * @param g
	 *            状态绘图工具
	 */
	public final void render(Graphics g) {
		if (this.playing) {
			// The caller's clip is saved so that clipToSize does not outlive this call; it is
			// restored at the end.
			int oldClipX = g.getClipX();
			int oldClipY = g.getClipY();
			int oldClipWidth = g.getClipWidth();
			int oldClipHeight = g.getClipHeight();
			if (this.clipToSize) {
				g.setClip(0, 0, this.width, this.height);
			}
			Frame frame = this.frames[this.currentFrame];
			if (frame.useBuffer) {
				// The buffer, its Graphics and the pixel array are made on the first buffered
				// frame and then reused; a 100 by 100 animation keeps 10000 ints.
				if (this.buffer == null) {
					this.buffer = Image.createImage(this.width, this.height);
					this.bufferGraphics = this.buffer.getGraphics();
					this.pixels = new int[this.width * this.height];
				}
				// Frame.draw only calls drawRegion and never sets a color, so this fill uses the
				// new Graphics' default black and clears the buffer to opaque black each time.
				this.bufferGraphics.fillRect(0, 0, this.buffer.getWidth(),
						this.buffer.getHeight());
			}
			if (frame.useBuffer) {
				frame.draw(this.bufferGraphics, this, 0, 0, 0);
			} else {
				frame.draw(g, this, 0, 0, 0);
			}
			if (frame.useBuffer) {
				this.buffer.getRGB(this.pixels, 0, this.width, 0, 0,
						this.width, this.height);
				// 黑色像素变为透明，其余像素使用掩码色彩
				for (int i = 0; i < this.pixels.length; i++) {
					int pixel = this.pixels[i];
					// -16777216 is 0xFF000000, so pixels still opaque black, mostly those the
					// frame left untouched, turn transparent. With maskColor -1, every other pixel
					// becomes opaque white.
					if (pixel == -16777216) {
						this.pixels[i] = 0;
					} else {
						this.pixels[i] = this.maskColor;
					}
				}
				// The final true enables alpha, so the cleared pixels let the target show through.
				g.drawRGB(this.pixels, 0, this.buffer
						.getWidth(), 0, 0, this.buffer.getWidth(), this.buffer
						.getHeight(), true);
			}
			g.setClip(oldClipX, oldClipY, oldClipWidth,
					oldClipHeight);
		}
	}

}
