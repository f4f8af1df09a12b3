/*
 * Holds one PostgreSQL JDBC connection to the brultech_dash database at a given host and port,
 * showing connection and query errors in a dialog on the supplied frame instead of throwing. Call
 * connectDB first; query and getRunTime use the connection it opens, and isConnected reports
 * whether the latest attempt succeeded.
 */
package cyranex;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Database {

    private Connection conn = null;
    private String ip;
    private String port;
    /**
     * Set only by connectDB, so it does not change if an open connection later drops.
     */
    private boolean connect;
    JFrame msg;

    public Database(String ip, String port, JFrame msg) {
        this.ip= ip;
        this.port = port;
        this.connect = false;
        this.msg= msg;
    }

    public void connectDB() {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException ex) {
        }
        // Cleared before reconnecting so a failed attempt leaves no closed connection behind.
        this.conn = null;
        try {
            Class.forName("org.postgresql.Driver");
            String url = "jdbc:postgresql://" + ip + ":" + port + "/brultech_dash";
            conn = DriverManager.getConnection(url, "api", "<DB_PASSWORD>");
            connect = true;
        } catch (ClassNotFoundException ex) {
            JOptionPane.showMessageDialog(msg, ex.getMessage());
            connect = false;
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(msg, ex.getMessage());
            connect = false;
        }
    }

    public ResultSet query(String query) {
        try {
            // The Statement is not closed here, so the returned ResultSet stays usable and the
            // caller must close it; returns null after an SQL error.
            Statement st = conn.createStatement();
            return st.executeQuery(query);
        } catch (SQLException s) {
            JOptionPane.showMessageDialog(msg, s.getMessage());
        }
        return null;
    }

    public double getRunTime(String query) {
        double runtime = 0;
        try (Statement st = conn.createStatement()) {
            // ANALYZE really runs the query, so it has its side effects; the result is
            // PostgreSQL's execution time in milliseconds, or 0 on any error.
            ResultSet rs = st.executeQuery("EXPLAIN (analyze on, format json) " + query);
            while (rs.next()) {
                // The JSON plan is wrapped in an array; strip the outer brackets to get the object
                JsonObject rootObj = JsonParser.parseString(rs.getString(1).substring(1, rs.getString(1).length() - 1)).getAsJsonObject();
                runtime = rootObj.get("Execution Time").getAsDouble();
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(msg, ex.getMessage());
        }
        return runtime;
    }
    public boolean isConnected(){
        return this.connect;
    }
    

}
