// Stand-in for PictureSelector's PictureMimeType (com.github.LuckSiege.PictureSelector v2.1/2.2,
// JitPack-only): media kinds and mime types.
package com.luck.picture.lib.config;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PictureMimeType {

    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "webm", "wmv", "flv");
    private static final List<String> AUDIO = Arrays.asList("mp3", "amr", "aac", "m4a", "wav", "ogg");

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /** 1 for an image, 2 for a video, 3 for audio, from a mime type ("video/mp4") or a file name. */
    public static int pictureToVideo(String pictureType) {
        String t = pictureType == null ? "" : pictureType.toLowerCase(Locale.ROOT);
        if (!t.matches("(image|video|audio)/.*")) {
            t = typeOfPath(t);
        }
        return t.startsWith("video/") ? 2 : t.startsWith("audio/") ? 3 : 1;
    }

    /** The mime type of a file by its extension; anything not video or audio counts as an image. */
    public static String typeOfPath(String path) {
        int dot = path.lastIndexOf('.');
        String ext = dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        if (VIDEO.contains(ext)) {
            return "video/" + ext;
        }
        if (AUDIO.contains(ext)) {
            return "audio/" + ext;
        }
        return ext.isEmpty() ? "image/*" : "image/" + (ext.equals("jpg") ? "jpeg" : ext);
    }
}
