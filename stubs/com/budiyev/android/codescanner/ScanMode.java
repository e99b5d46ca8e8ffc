// Stand-in of code-scanner's ScanMode (com.budiyev.android.codescanner, not served) for this build:
// SINGLE stops the preview after one decoded code, CONTINUOUS keeps decoding frames.
package com.budiyev.android.codescanner;

public enum ScanMode { SINGLE, CONTINUOUS }
