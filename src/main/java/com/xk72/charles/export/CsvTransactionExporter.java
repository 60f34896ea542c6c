/*
 * Writes every transaction of a session as one CSV row, after a header row of 25 column names.
 * export gathers the transactions with a collector and sorts them. It then writes the header
 * through a CsvWriter over a PrintWriter on the given stream, calls writeTransaction once per
 * transaction and closes the writer. The cells in each row must line up with the header, so an
 * empty string is written wherever a value is absent. The date format and the compression
 * formatter are instance fields shared by every row of every export.
 */
package com.xk72.charles.export;

import com.xk72.charles.gui.lib.DurationFormatter;
import com.xk72.charles.lib.HttpUtils;
import com.xk72.charles.model.ModelNodeCollector;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;
import com.xk72.charles.model.TransactionComparator;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Exporter implementation to write transactions to the CSV format.
 */
public final class CsvTransactionExporter extends TransactionExporter {

    private static String extension = "csv";
    private static String description = "Comma Separated File";
    /**
     * Formats the four timestamp columns to whole seconds, so milliseconds do not appear in those
     * cells.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
    /**
     * Used only for the two compression columns, through formatCompression.
     */
    private DurationFormatter ratioCalculator = new DurationFormatter();

    public String getExtension() {
        return extension;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void export(Session session, OutputStream outputStream) {
        ModelNodeCollector collector = new ModelNodeCollector();
        collector.collect(session);
        List<Transaction> transactions = collector.getTransactions();
        // Sorts the collector's list in place, so rows follow the order defined by
        // TransactionComparator.
        Collections.sort(transactions, new TransactionComparator());

        // Each write call adds one cell to the current line, and endLine finishes the row.
        CsvWriter writer = new CsvWriter(new PrintWriter(outputStream));
        writer.write("URL");
        writer.write("Status");
        writer.write("Response Code");
        writer.write("Protocol");
        writer.write("Method");
        writer.write("Content-Type");
        writer.write("Client Address");
        writer.write("Remote Address");
        writer.write("Exception");
        writer.write("Request Start Time");
        writer.write("Request End Time");
        writer.write("Response Start Time");
        writer.write("Response End Time");
        writer.write("Duration (ms)");
        writer.write("Request Duration (ms)");
        writer.write("Response Duration (ms)");
        writer.write("Latency (ms)");
        writer.write("Speed (KB/s)");
        writer.write("Response Speed (KB/s)");
        writer.write("Request Header Size (bytes)");
        writer.write("Request Body Size (bytes)");
        writer.write("Response Header Size (bytes)");
        writer.write("Response Body Size (bytes)");
        writer.write("Request Compression");
        writer.write("Response Compression");
        // The header has 25 cells, and writeTransaction must write the same number, in the same
        // order, for the columns to stay aligned.
        writer.endLine();

        // one row per transaction
        for (Transaction t : transactions) {
            writeTransaction(t, writer);
        }

        writer.close();
    }

    /**
     * Every branch below writes exactly one cell, including the empty-string fallbacks, so each
     * row has 25 cells to match the header.
     */
    private void writeTransaction(Transaction transaction, CsvWriter writer) {
        // The URL column is taken from the transaction's toString.
        writer.write(transaction.toString());
        writer.write(Transaction.getStatusName(transaction.getStatus()));
        writer.write(transaction.getResponseStatus());
        writer.write(transaction.getProtocol());
        writer.write(transaction.getMethod());
        // Content-Type is filled only when a response header exists and yields a content type;
        // otherwise the cell is blank.
        if (transaction.getResponseHeader() != null) {
            String contentType = HttpUtils.getContentType(transaction.getResponseHeader());
            if (contentType != null) {
                writer.write(contentType);
            } else {
                writer.write("");
            }
        } else {
            writer.write("");
        }
        writer.write(transaction.getClientAddress() != null ? transaction.getClientAddress().toString() : "");
        writer.write(transaction.getRemoteAddress() != null ? transaction.getRemoteAddress().toString() : "");
        if (transaction.getException() != null) {
            writer.write(transaction.getException().toString());
        } else {
            writer.write("");
        }
        // The four timestamps are formatted without any check, so a zero time appears as the epoch
        // instead of a blank cell.
        writer.write(dateFormat.format(new Date(transaction.getStartTime())));
        writer.write(dateFormat.format(new Date(transaction.getRequestTime())));
        writer.write(dateFormat.format(new Date(transaction.getResponseTime())));
        writer.write(dateFormat.format(new Date(transaction.getEndTime())));
        // Each duration is written only when both of its times are non-zero; for example, start
        // 1000 and end 1250 give 250.
        if (transaction.getStartTime() != 0 && transaction.getEndTime() != 0) {
            writer.write(transaction.getEndTime() - transaction.getStartTime());
        } else {
            writer.write("");
        }
        if (transaction.getStartTime() != 0 && transaction.getRequestTime() != 0) {
            writer.write(transaction.getRequestTime() - transaction.getStartTime());
        } else {
            writer.write("");
        }
        if (transaction.getResponseTime() != 0 && transaction.getEndTime() != 0) {
            writer.write(transaction.getEndTime() - transaction.getResponseTime());
        } else {
            writer.write("");
        }
        // Latency is the time from request time to response time.
        if (transaction.getResponseTime() != 0 && transaction.getRequestTime() != 0) {
            writer.write(transaction.getResponseTime() - transaction.getRequestTime());
        } else {
            writer.write("");
        }
        // Speed is total request and response bytes per second in KB; for example, 3072 + 7168 =
        // 10240 bytes over 500 ms gives 10240 / 0.5 / 1024 = 20.
        if (transaction.getStartTime() != 0 && transaction.getEndTime() != 0) {
            long duration = transaction.getEndTime() - transaction.getStartTime();
            // The duration != 0 check keeps the float division from producing an infinite value.
            if (transaction.hasResponseBody() && duration != 0) {
                writer.write((transaction.getTotalRequestSize() + transaction.getTotalResponseSize()) / (duration / 1000f) / 1024f);
            } else {
                writer.write("");
            }
        } else {
            writer.write("");
        }
        // Response speed uses only response bytes over the response duration, and is written only
        // when there is a response body and the duration is not zero.
        if (transaction.getResponseTime() != 0 && transaction.getEndTime() != 0) {
            long responseDuration = transaction.getEndTime() - transaction.getResponseTime();
            if (transaction.hasResponseBody() && responseDuration != 0) {
                // For example, 2048 response bytes over 250 ms give 2048 / 0.25 / 1024 = 8 KB/s.
                writer.write(transaction.getTotalResponseSize() / (responseDuration / 1000f) / 1024f);
            } else {
                writer.write("");
            }
        } else {
            writer.write("");
        }
        // Header sizes are written only when that header exists, and body sizes only when
        // hasRequestBody or hasResponseBody is true.
        if (transaction.getRequestHeader() != null) {
            writer.write(transaction.getRequestHeaderSize());
        } else {
            writer.write("");
        }
        if (transaction.hasRequestBody()) {
            writer.write(transaction.getRequestSize());
        } else {
            writer.write("");
        }
        if (transaction.getResponseHeader() != null) {
            writer.write(transaction.getResponseHeaderSize());
        } else {
            writer.write("");
        }
        if (transaction.hasResponseBody()) {
            writer.write(transaction.getResponseSize());
        } else {
            writer.write("");
        }
        // A compression ratio is written only when a content encoding is set, comparing the
        // encoded size with the decoded size.
        if (transaction.getRequestContentEncoding() != null) {
            writer.write(ratioCalculator.formatCompression(transaction.getRequestSize(), transaction.getDecodedRequestSize()));
        } else {
            writer.write("");
        }
        if (transaction.getResponseContentEncoding() != null) {
            writer.write(ratioCalculator.formatCompression(transaction.getResponseSize(), transaction.getDecodedResponseSize()));
        } else {
            writer.write("");
        }
        // Ends this transaction's row so the next one starts on a new line.
        writer.endLine();
    }
}
