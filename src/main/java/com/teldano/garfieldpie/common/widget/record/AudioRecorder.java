package com.teldano.garfieldpie.common.widget.record;

import android.media.MediaRecorder;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.CommonVariableDefine;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an AAC (.aac) file in the voice_record folder. ready() names the file
 * and stores its path as the application's voice address, where RecordButton reads it back.
 */
public class AudioRecorder implements RecordImp {
    private MediaRecorder mRecorder;
    private String mFilePath;

    @Override
    public void ready() {
        File folder = new File(CommonVariableDefine.FilePathHead.VOICE_RECORD);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mFilePath = new File(folder, System.currentTimeMillis() + ".aac").getAbsolutePath();
        GarfieldPieApplication.getInstance().setTaskVoiceAddress(mFilePath);
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mFilePath);
    }

    @Override
    public void start() {
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            // No microphone or no permission: RecordButton catches this and warns the user.
            mRecorder.release();
            mRecorder = null;
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // Stopping right after start leaves no valid file; the take is then discarded.
                deleteOldFile();
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public double getAmplitude() {
        return mRecorder != null ? mRecorder.getMaxAmplitude() : 0;
    }

    @Override
    public void deleteOldFile() {
        if (mFilePath != null) {
            new File(mFilePath).delete();
        }
    }
}
