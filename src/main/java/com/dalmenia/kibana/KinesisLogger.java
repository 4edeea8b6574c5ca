/*
 * Lazily created singleton that turns a shared KibanaMessage into JSON with Gson and sends it to
 * an AWS Kinesis stream through a KinesisRecorder. init stores the context and CCB flags and, if
 * no recorder exists yet, builds one on a background task with Cognito credentials. Until that
 * finishes and setKibanaMessage supplies the message, the log methods send nothing. Each log call
 * stamps battery state and time onto the same message object, then hands the JSON to a background
 * task that saves and submits it. Flags that can be changed at runtime gate Kibana logging and,
 * through isCCBEventEnabled, CCB events.
 */
package com.dalmenia.kibana;

import android.content.Context;

import asynctask.AppLogger;
import asynctask.AsyncTaskCoroutine;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.regions.Regions;
import com.dalmenia.kibana.model.KibanaEventDetails;
import com.google.gson.Gson;

import java.io.File;

/**
 * AWS Kibana Kinesis logger.
 */

public class KinesisLogger {

    private static KinesisLogger instance = null;
    private KinesisRecorder kinesisRecorder;
    private Context context;
    private AWSCredentialsProvider provider;
    private File directory;
    /**
     * Static, so the stream name from the latest initRecorder is the one every send reads through
     * getStreamId.
     */
    private static String STREAM_ID;
    /**
     * The Cognito credentials and the recorder both use this region.
     */
    private Regions regionName = Regions.fromName("ap-south-1");
    private KibanaMessage kibanaMessage;
    /**
     * Starts true, but initRecorder replaces it with its enabled argument.
     */
    private boolean enableKibana = true;
    /**
     * Both CCB flags start true and are set by init or updateDynaconCCBEventFlag; this class only
     * reports them through isCCBEventEnabled.
     */
    private boolean enableFromCCB = true;
    private boolean enableToCCB = true;


    private KinesisLogger() {

    }

    public static KinesisLogger getInstance() {
        if (instance == null) {
            instance = new KinesisLogger();
        }

        return instance;
    }


    /**
     * Runs initRecorder off the calling thread; an AmazonClientException is only logged and leaves
     * kinesisRecorder unset, so log calls keep skipping.
     */
    private void initializeAwsMobileClient(final Context context, String pool_id_prod, final String STREAM_ID, final boolean enabled) {

        new AsyncTaskCoroutine<Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                try {
                    initRecorder(pool_id_prod, STREAM_ID, enabled);
                } catch (AmazonClientException e) {
                    e.printStackTrace();
                    AppLogger.error("######", "kinesis.submitAll failed" + e.getMessage());
                }
                return null;
            }
        }.execute((Void) null);
    }

    public KibanaMessage getKibanaMessage() {
        return kibanaMessage;
    }


    /**
     * initializing Kinesis Recorder to upload logs
     *
     * @param context
     */
    public void init(final Context context, String pool_id_prod, String stream_id, boolean enabled, boolean enableFromCCB, boolean enableToCCB) {
        // The context must be stored here because the background initRecorder reads it for the
        // cache directory and credentials.
        this.context = context;
        this.enableFromCCB = enableFromCCB;
        this.enableToCCB = enableToCCB;
        // Recorder creation starts only when no recorder exists yet; the CCB flags above are
        // updated on every call.
        if (kinesisRecorder == null)
            initializeAwsMobileClient(context, pool_id_prod, stream_id, enabled);
    }

    /**
     * Creates the Kinesis recorder with Cognito credentials for the given pool and stream.
     *
     * @param enabled
     */
    public void initRecorder(final String pool_id_prod, final String STREAM_ID, final boolean enabled) {
        try {
            // Stored before anything can throw, so the stream id changes even if recorder creation
            // fails.
            KinesisLogger.STREAM_ID = STREAM_ID;

            this.enableKibana = enabled;

            // Directory and provider are built once and reused; a later initRecorder creates a new
            // recorder but keeps the first pool's credentials.
            if (directory == null || provider == null) {
                directory = context.getCacheDir();
                provider = new CognitoCachingCredentialsProvider(context, pool_id_prod, regionName);
            }

            kinesisRecorder = new KinesisRecorder(directory, regionName, provider);

        } catch (Exception msg) {
            msg.printStackTrace();
        }
    }

    /**
     * dynacon value to identify whether the kibana logging is enable or not enabled/disabled
     *
     * @param enableKibana
     */
    public void updateDynaconKibanaLoggerFlag(boolean enableKibana) {
        this.enableKibana = enableKibana;
    }

    /**
     * dynacon value to identify whether the CCB from event logging is enable or not enabled/disabled
     *
     * @param enableFromCCB
     * @param enableToCCB
     */
    public void updateDynaconCCBEventFlag(boolean enableFromCCB, boolean enableToCCB) {
        this.enableFromCCB = enableFromCCB;
        this.enableToCCB = enableToCCB;
    }

    /**
     * Whether the CCB events of that direction (from the page, or to it) are logged.
     */
    public boolean isCCBEventEnabled(boolean fromCCB) {
        // true selects the from-CCB flag, false the to-CCB flag.
        return fromCCB ? enableFromCCB : enableToCCB;
    }

    public KinesisRecorder getKinesisRecorder() {
        return kinesisRecorder;
    }

    public static String getStreamId() {
        return STREAM_ID;
    }

    public void logDeviceFingerPrint() {
        try{


        // Nothing is sent while logging is off or before the recorder has been built.
        if (enableKibana && kinesisRecorder != null) {

            KibanaMessage kibanaMessage = getKibanaMessage();
            if (kibanaMessage != null) {

                kibanaMessage.getDeviceFingerPrint().getDevice()
                        .setLowBattery(KibanaUtils.isDeviceBatteryLow(context));

                kibanaMessage.setTimestamp(KibanaUtils.getCurrentTimeStamp());
                // The fingerprint goes alone, without the details of an earlier event.
                kibanaMessage.setKibanaEventDetails(null);

                AppLogger.log("Kibanas logs",new Gson().toJson(kibanaMessage));

                sendRecordsToKinesis(new Gson().toJson(kibanaMessage));
            }
        }

    }catch (Exception e){
                    e.printStackTrace();
        }
    }

    public void logKibanaEvent(KibanaEventDetails eventDetails) {
        try {


        // A null event is dropped instead of being sent as a bare fingerprint.
        if (enableKibana && kinesisRecorder != null && eventDetails != null) {

            KibanaMessage kibanaMessage = getKibanaMessage();
            if (kibanaMessage != null) {

                kibanaMessage.getDeviceFingerPrint().getDevice()
                        .setLowBattery(KibanaUtils.isDeviceBatteryLow(context));
                kibanaMessage.setTimestamp(KibanaUtils.getCurrentTimeStamp());
                // The shared message is changed in place, but the JSON is built right after, so
                // this send carries this event even if a later call replaces the details.
                kibanaMessage.setKibanaEventDetails(eventDetails);

                AppLogger.log("Kibanas logs",new Gson().toJson(kibanaMessage));

                sendRecordsToKinesis(new Gson().toJson(kibanaMessage));
            }
        }
    }catch (Exception e){
        e.printStackTrace();
    }
    }

    /**
     * log the message to kinesis recorder
     *
     * @param message details
     */
    public void sendRecordsToKinesis(final String message) {

        // Each message gets its own background task that saves the record under the current stream
        // id and then submits all records the recorder holds; any exception, including a missing
        // recorder, is only printed.
        new AsyncTaskCoroutine<Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                try {

                    AppLogger.log("##Kinesis Log is##", message);
                    // Save a records in batches
                    getKinesisRecorder().saveRecord(message.getBytes(), getStreamId());
                    // Submit all records to kinesis
                    getKinesisRecorder().submitAllRecords();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.execute((Void) null);
    }

    /**
     * Supplies the message every log call fills in and sends; until it is set,
     * logDeviceFingerPrint and logKibanaEvent send nothing.
     */
    public void setKibanaMessage(KibanaMessage kibanaMessage) {
        this.kibanaMessage = kibanaMessage;
    }
}
