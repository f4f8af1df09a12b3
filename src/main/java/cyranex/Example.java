package cyranex;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Example caller: prints the rows of a query, tab-separated, then its run time.
 * Arguments: ip port query
 */
public class Example {

    public static void main(String[] args) throws SQLException {
        Database db = new Database(args[0], args[1], null);
        db.connectDB();
        if (db.isConnected()) {
            ResultSet rs = db.query(args[2]);
            while (rs != null && rs.next()) {
                String row = rs.getString(1);
                for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                    row += "\t" + rs.getString(i);
                }
                System.out.println(row);
            }
            System.out.println(db.getRunTime(args[2]));
        }
        // The error dialogs leave the event thread running.
        System.exit(0);
    }
}
