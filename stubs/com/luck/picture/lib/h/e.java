/*
 * Stand-in for PictureSelector (com.luck.picture.lib): the image-complete callback under its
 * obfuscated name (h.e = OnImageCompleteCallback).
 */
package com.luck.picture.lib.h;

public interface e {
    void onShowLoading();

    void onHideLoading();
}
