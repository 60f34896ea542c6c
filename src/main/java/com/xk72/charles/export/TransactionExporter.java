package com.xk72.charles.export;

import com.xk72.charles.model.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implementation of this abstract class must implement export logic for a
 * particular file format.
 */
public abstract class TransactionExporter {

    /**
     * The stream opened here is passed to export, and is closed here even when export fails.
     */
    public void exportToFile(Session session, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            export(session, out);
        } finally {
            out.close();
        }
    }

    /**
     * Export the entire session to the given stream.
     */
    public abstract void export(Session session, OutputStream outputStream) throws IOException;

    public abstract String getExtension();

    public abstract String getDescription();

    /**
     * Builds "charles" followed by the current time to the minute and then the extension, e.g.
     * charlesyyyyMMddHHmm.csv.
     */
    public String getFileName() {
        // The extension sits inside the quoted literal so that its letters are not read as date
        // pattern letters.
        SimpleDateFormat format = new SimpleDateFormat("'charles'yyyyMMddHHmm'." + getExtension() + "'");
        return format.format(new Date());
    }

}
