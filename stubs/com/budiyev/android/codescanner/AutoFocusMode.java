// Stand-in of code-scanner's AutoFocusMode (com.budiyev.android.codescanner, not served) for this build:
// kept as a setting of CodeScanner; there is no camera to focus.
package com.budiyev.android.codescanner;

public enum AutoFocusMode { SAFE }
