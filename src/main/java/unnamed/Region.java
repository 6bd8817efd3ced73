/*
 * Holds one rectangle of a source image, read as four shorts in x, y, width, height order.
 * Frame.draw passes it to drawRegion as the source area.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Animation tile region.
 */
public final class Region {

	public short x;

	public short y;

	public short width;

	public short height;

	public Region(DataInputStream in) {
		try {
			this.x = in.readShort();
			this.y = in.readShort();
			this.width = in.readShort();
			this.height = in.readShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
