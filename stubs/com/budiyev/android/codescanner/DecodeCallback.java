// Stand-in of code-scanner's DecodeCallback (com.budiyev.android.codescanner, not served) for this build:
// receives each ZXing result that CodeScanner decodes from a frame.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
