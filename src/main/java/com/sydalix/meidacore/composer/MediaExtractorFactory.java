/*
 * Creates the extractor used to read a given input path.
 */
package com.sydalix.meidacore.composer;

import com.sydalix.meidacore.parser.extractor.IExtractor;

public interface MediaExtractorFactory {
    IExtractor createExtractor(String path);
}
