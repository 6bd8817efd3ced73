/*
 * Shifts a Graphics origin by a small jitter, one step per shake call. Each call first undoes any
 * existing translation. For modes 1 to 9 it then moves the origin by an amount set by tick's
 * parity and advances tick. Other modes stay at the origin and leave tick unchanged.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * 震动绘图工具。
 */
public final class Shaker {

	private static Random random = new Random();

	private int tick;

	private int xrand;
	private int yrand;

	/**
	 * Modes 1 to 3 move vertically by 1, 3 and 5 pixels. Modes 4 to 6 move horizontally by the
	 * same amounts. Modes 7 to 9 move randomly.
	 */
	private int mode;

	/**
	 * 构造震动对象。
	 * 
	 * @param mode
	 *            震动模式
	 */
	public Shaker(int mode) {
		this.mode = mode;
	}

	/**
	 * 处理图形的震动效果。
	 * 
	 * @param g
	 *            状态绘图工具
	 */
	public final void shake(Graphics g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		switch (this.mode) {
		case 1:
			if (this.tick % 2 == 0) {
				g.translate(0, -1);
			} else {
				g.translate(0, 1);
			}
			this.tick += 1;
			break;
		case 2:
			if (this.tick % 2 == 0) {
				g.translate(0, -3);
			} else {
				g.translate(0, 3);
			}
			this.tick += 1;
			break;
		case 3:
			if (this.tick % 2 == 0) {
				g.translate(0, -5);
			} else {
				g.translate(0, 5);
			}
			this.tick += 1;
			break;
		case 4:
			if (this.tick % 2 == 0) {
				g.translate(-1, 0);
			} else {
				g.translate(1, 0);
			}
			this.tick += 1;
			break;
		case 5:
			if (this.tick % 2 == 0) {
				g.translate(-3, 0);
			} else {
				g.translate(3, 0);
			}
			this.tick += 1;
			break;
		case 6:
			if (this.tick % 2 == 0) {
				g.translate(-5, 0);
			} else {
				g.translate(5, 0);
			}
			this.tick += 1;
			break;
		case 7:
			if (this.tick % 2 == 0) {
				// Java's % keeps the sign, so each offset here is -1, 0 or 1. In the next two
				// modes they fall within -3..3 and -5..5. Odd ticks apply the negated pair.
				this.xrand = (random.nextInt() % 2);
				this.yrand = (random.nextInt() % 2);
				g.translate(this.xrand, this.yrand);
			} else {
				g.translate(-this.xrand, -this.yrand);
			}
			this.tick += 1;
			break;
		case 8:
			if (this.tick % 2 == 0) {
				this.xrand = (random.nextInt() % 4);
				this.yrand = (random.nextInt() % 4);
				g.translate(this.xrand, this.yrand);
			} else {
				g.translate(-this.xrand, -this.yrand);
			}
			this.tick += 1;
			break;
		case 9:
			if (this.tick % 2 == 0) {
				this.xrand = (random.nextInt() % 6);
				this.yrand = (random.nextInt() % 6);
				g.translate(this.xrand, this.yrand);
			} else {
				g.translate(-this.xrand, -this.yrand);
			}
			this.tick += 1;
			break;
		}
	}

	/**
	 * 是否震动完成。
	 * 
	 * @return boolean true 表示震动完成, false 表示没有震动完成
	 */
	public final boolean isAtRest() {
		// Starting from 0, this is true again after every fourth moving call. It stays true when
		// the mode moves nothing.
		if (this.tick % 4 == 0) {
			return true;
		}
		return false;
	}

}
