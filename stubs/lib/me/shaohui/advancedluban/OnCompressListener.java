/*
 * Stands in for me.shaohui.advancedluban.OnCompressListener of the Luban image compression
 * library: hears a compression's start and its one result.
 */
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {

    /** Called on the calling thread before the compression starts. */
    void onStart();

    /** Called on the main thread with the compressed JPEG. */
    void onSuccess(File file);

    /** Called on the main thread when the compression fails. */
    void onError(Throwable e);
}
