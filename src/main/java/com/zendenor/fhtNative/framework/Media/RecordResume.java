/*
 * Callback given the whole seconds counted while recording was held.
 */
package com.zendenor.fhtNative.framework.Media;

public interface RecordResume {
    public void onRecordResume(int time);
}
