// Stand-in for zxing-scanner's com.mylhyl.zxing.scanner.OnScannerCompletionListener (not served by any registry).
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/** Hears, on the main thread, each code the scanner decodes. */
public interface OnScannerCompletionListener {
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
