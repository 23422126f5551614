// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer), a PDF renderer on a
// native library that is neither served nor runs here: a plain view, which is all the app uses
// (it is bound and hidden).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PDFView extends RelativeLayout {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
