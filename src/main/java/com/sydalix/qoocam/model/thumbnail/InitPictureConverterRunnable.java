/*
 * Runnable that, when run, makes the given extractor build its stitch render and picture converter
 * factory.
 */
package com.sydalix.qoocam.model.thumbnail;

class InitPictureConverterRunnable implements Runnable {

    final ThumbnailExtractor extractor;

    InitPictureConverterRunnable(ThumbnailExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public void run() {
        extractor.initPictureConverterFactory();
    }
}
