package unnamed;

/**
 * PNG 数据块的 CRC-32 校验。
 */
public final class Crc {

	private static int[] table;

	/**
	 * 计算数据的 CRC-32。
	 * 
	 * @param data
	 *            数据
	 * @param offset
	 *            起始位置
	 * @param length
	 *            长度
	 * @return CRC-32 值
	 */
	public static int compute(byte[] data, int offset, int length) {
		if (table == null) {
			int[] t = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 0; k < 8; k++) {
					c = ((c & 1) != 0) ? (0xEDB88320 ^ (c >>> 1)) : (c >>> 1);
				}
				t[n] = c;
			}
			table = t;
		}
		int crc = 0xFFFFFFFF;
		for (int i = offset; i < offset + length; i++) {
			crc = table[(crc ^ data[i]) & 0xFF] ^ (crc >>> 8);
		}
		return crc ^ 0xFFFFFFFF;
	}
}
