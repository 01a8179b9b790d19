package com.telvizo.cgh.ui.components;

/**
 * Anchor of the application's images: they are looked up relative to this class.
 */
public class ImageResource {
}
