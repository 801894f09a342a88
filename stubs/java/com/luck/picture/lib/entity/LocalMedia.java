// Stand-in for PictureSelector's LocalMedia (com.github.LuckSiege.PictureSelector v2.1/2.2,
// JitPack-only): one picked file: its path and mime type ("image/jpeg", "video/mp4", ...).
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }
}
