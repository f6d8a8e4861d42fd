// Stand-in for czt MP3Recorder: records the microphone into the given file through MediaRecorder (AAC).
package com.czt.mp3recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    private final File mRecordFile;
    private MediaRecorder mRecorder;
    private boolean mIsRecording;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void start() throws IOException {
        if (mIsRecording) return;
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The file gets AAC audio in an MPEG-4 container in this stub, unlike the library, which
        // reads raw samples and encodes them to MP3 with LAME.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioSamplingRate(44100);
        recorder.setOutputFile(mRecordFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            recorder.release();
            throw new IOException(e);
        }
        mRecorder = recorder;
        mIsRecording = true;
    }

    public void stop() {
        mIsRecording = false;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // nothing recorded
            }
            mRecorder.release();
            mRecorder = null;
        }
    }
}
