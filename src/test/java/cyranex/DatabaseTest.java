/*
 * Tests Database against a live PostgreSQL server: connecting, reading rows, timing a query, and
 * what failures return. A Swing timer runs during each test and disposes any showing JDialog, so a
 * call blocked on an error dialog can return; it counts them so each test can assert how many
 * errors were reported.
 */
package cyranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.sql.ResultSet;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Needs the server that .ci/run starts on localhost:5432 and a display. */
public class DatabaseTest {

    private final Database db = new Database("localhost", "5432", null);
    /**
     * Volatile because the timer increments it on the event thread while assertions read it on the
     * test thread.
     */
    private volatile int dialogs = 0;
    // Closes each error dialog so that the blocked call returns, and counts it.
    private final Timer closer = new Timer(100, e -> {
        for (Window w : Window.getWindows()) {
            // Disposed dialogs stay in Window.getWindows, so the isShowing check keeps each from
            // being counted twice.
            if (w instanceof JDialog && w.isShowing()) {
                dialogs++;
                w.dispose();
            }
        }
    });

    @Before
    public void closeDialogs() {
        closer.start();
    }

    @After
    public void stopClosing() {
        closer.stop();
    }

    @Test
    public void connectsAndReadsRows() throws Exception {
        db.connectDB();
        assertTrue(db.isConnected());
        ResultSet rs = db.query("SELECT g, 'row' || g FROM generate_series(1, 3) g");
        for (int i = 1; i <= 3; i++) {
            assertTrue(rs.next());
            assertEquals(i, rs.getInt(1));
            assertEquals("row" + i, rs.getString(2));
        }
        assertFalse(rs.next());
        assertEquals(0, dialogs);
    }

    @Test
    public void measuresRunTime() {
        db.connectDB();
        // pg_sleep(0.05) pauses 50 ms, so a run time counted in milliseconds must reach at least
        // 50.
        assertTrue(db.getRunTime("SELECT pg_sleep(0.05)") >= 50);
        assertEquals(0, dialogs);
    }

    @Test
    public void failuresShowDialogAndGiveDocumentedResult() {
        db.connectDB();
        assertNull(db.query("SELECT * FROM missing_table"));
        assertEquals(0, db.getRunTime("SELECT * FROM missing_table"), 0);
        Database down = new Database("localhost", "1", null);
        down.connectDB();
        assertFalse(down.isConnected());
        // One dialog each for the failed query, the failed timing and the refused connection.
        assertEquals(3, dialogs);
    }
}
