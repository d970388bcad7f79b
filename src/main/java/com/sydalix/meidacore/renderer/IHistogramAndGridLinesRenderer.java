/*
 * Lets callers toggle histogram and grid-line visibility separately.
 */
package com.sydalix.meidacore.renderer;

public interface IHistogramAndGridLinesRenderer {
    void setShowHistogram(boolean showHistogram);

    void setShowGridLines(boolean showGridLines);
}
