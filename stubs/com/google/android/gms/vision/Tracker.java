// Stand-in for Google Play services vision (com.google.android.gms.vision), not the real library: follows one detected item across frames; subclasses override the callbacks.
package com.google.android.gms.vision;

public class Tracker<T> {
    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
