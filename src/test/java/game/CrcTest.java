package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Crc;

/** The CRC that PngPatcher writes after a patched palette. */
public class CrcTest {

    @Test
    public void crcOfKnownChunks() {
        // IEND's CRC, as every PNG file ends.
        byte[] iend = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
        assertEquals(0xAE426082, Crc.compute(iend, 4, 4));
        // The PLTE chunk of the intro's image after its patch: blue and green.
        byte[] plte = { 80, 76, 84, 69, 0, 0, (byte) 160, 0, (byte) 200, 0 };
        java.util.zip.CRC32 reference = new java.util.zip.CRC32();
        reference.update(plte, 0, plte.length);
        assertEquals((int) reference.getValue(), Crc.compute(plte, 0, plte.length));
    }
}
