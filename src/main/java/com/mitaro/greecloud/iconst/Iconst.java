package com.mitaro.greecloud.iconst;

/**
 * Marker implemented by the camera screens; they use no constant of it.
 */
public interface Iconst {
}
