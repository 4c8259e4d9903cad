package com.telnetor.android.ui.qa;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/** Records the microphone into one file (voice answers, keep voice notes, the web page's recorder). */
public class AudioRecorder {
    public final File file;
    public MediaRecorder recorder;
    public boolean recording;

    public AudioRecorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        recording = true;
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken: the file stays empty
        }
        recorder.release();
        recorder = null;
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecord() throws IOException {
        start();
    }

    /** Stops; the caller uploads the file. */
    public void stopRecordAndUpload() {
        stop();
    }
}
