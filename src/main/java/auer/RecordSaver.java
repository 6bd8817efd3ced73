package auer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordSaver {

    private MainCanvas game;

    public RecordSaver(MainCanvas game) {
        this.game = game;        
    }

    /**
     * Saves savedSetting and then level as two ints, 8 bytes, in one record. A reader must read
     * them in that same order. Any failure is silently swallowed, so nothing gets saved.
     */
    public final void saveRecord(String recordId) {
        RecordStore rs = null;
        try {
            // Open the RecordStore, creating it if it doesn't exist.
            rs = RecordStore.openRecordStore(recordId, true);
            game.recordCount = rs.getNumRecords();
            // Convert the configuration details to a byte array.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(MainCanvas.savedSetting);
            dos.writeInt(MainCanvas.level);
            dos.flush();
            byte[] configArray = baos.toByteArray();
            // toByteArray has already returned its own copy, so resetting the stream leaves
            // configArray intact.
            baos.reset();
            // If there is no record, create one. If one exists, overwrite it.
            if (game.recordCount == 0) {
                game.recordIndex = rs.addRecord(configArray, 0, configArray.length);
            } else {
                // Overwrites game.recordIndex, so that id must already point at the existing
                // record.
                rs.setRecord(game.recordIndex, configArray, 0, configArray.length);
            }
            // Close the ByteArrayOutputStream and DataOutputStream.
            dos.close();
            baos.close();
        } catch (Exception e) {
        } finally {
            // The store is closed even when the write failed part way through.
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }
}
