/*
 * Recording backend that RecordButton calls in ready, start, stop order.
 */
package com.teldano.garfieldpie.common.widget.record;

public interface RecordImp {

    void ready();

    void start();

    void stop();

    double getAmplitude();

    void deleteOldFile();

}
