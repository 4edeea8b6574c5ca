/*
 * Stand-in for the Kinesis recorder of aws-android-sdk-kinesis, which no registry serves. saveRecord keeps
 * each record under the recorder's directory (kinesis/<stream>.pending, one record a line); submitAllRecords
 * moves the pending records to the local stream file kinesis/<stream>.stream in the same directory instead of
 * sending them to the Amazon Kinesis stream in the recorder's region.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class KinesisRecorder {

    private static final String PENDING = ".pending";
    private final File directory;

    public KinesisRecorder(File directory, Regions region, AWSCredentialsProvider provider) {
        this.directory = new File(directory, "kinesis");
    }

    public synchronized void saveRecord(byte[] data, String streamName) throws IOException {
        directory.mkdirs();
        append(new File(directory, streamName + PENDING), data, new byte[]{'\n'});
    }

    public synchronized void submitAllRecords() throws IOException {
        File[] pending = directory.listFiles();
        if (pending == null) {
            return;
        }
        for (File file : pending) {
            String name = file.getName();
            if (name.endsWith(PENDING)) {
                append(getStreamFile(name.substring(0, name.length() - PENDING.length())), Files.readAllBytes(file.toPath()));
                file.delete();
            }
        }
    }

    /** The local stream file, where the submitted records can be read back. */
    public File getStreamFile(String streamName) {
        return new File(directory, streamName + ".stream");
    }

    private static void append(File file, byte[]... parts) throws IOException {
        try (OutputStream out = new FileOutputStream(file, true)) {
            for (byte[] part : parts) {
                out.write(part);
            }
        }
    }
}
