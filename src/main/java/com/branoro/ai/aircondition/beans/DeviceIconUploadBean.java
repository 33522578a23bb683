package com.branoro.ai.aircondition.beans;

/** Reply of an icon upload: the stored image's URL. */
public class DeviceIconUploadBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
