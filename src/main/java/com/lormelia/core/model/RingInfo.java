package com.lormelia.core.model;

import android.net.Uri;

import java.io.File;

/**
 * A ring to choose: a system ringtone, a local music file or a downloaded ring (setPath).
 */
public class RingInfo {

    private String name;
    private String path;
    private Uri uri;
    private boolean checked;

    public RingInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    /**
     * A file path; the uri becomes the file's uri.
     */
    public void setPath(String path) {
        this.path = path;
        this.uri = Uri.fromFile(new File(path));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
