// Stand-in for PictureSelector's PictureConfig (com.github.LuckSiege.PictureSelector v2.1/2.2,
// JitPack-only): the request code and selection mode the code uses.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int CHOOSE_REQUEST = 188;
    public static final int MULTIPLE = 2;
}
