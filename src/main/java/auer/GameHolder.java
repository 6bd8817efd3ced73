package auer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/**
 * Holds a reference to the canvas and loads the saved game into it.
 */
public final class GameHolder {

    MainCanvas game;

    public GameHolder(MainCanvas game) {
        this.game = game;
    }

    /**
     * Reads what RecordSaver.saveRecord writes: savedSetting, then level, from record
     * game.recordIndex. With no record the defaults stay; any failure is silently swallowed.
     */
    public final void gameLoad(String recordId) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(recordId, false);
            game.recordCount = rs.getNumRecords();
            if (game.recordCount > 0) {
                byte[] configArray = rs.getRecord(game.recordIndex);
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(configArray));
                MainCanvas.savedSetting = dis.readInt();
                game.savedLevel = dis.readInt();
                dis.close();
            }
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }
}
