// Stand-in of Resizer (me.echodev.resizer, not served) for this build: scales the source picture so that its
// longer side is the target length (keeping its proportions) and writes it in the given format (JPEG, PNG or
// WEBP) as <output file name>.<format in lower case> in the output folder.
package me.echodev.resizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Resizer {

    /**
     * Every file is written at quality 80 in this stub, unlike the Resizer library, whose
     * setQuality lets the caller choose the quality.
     */
    private static final int QUALITY = 80;

    private int targetLength = 1080;
    private String outputFormat = "JPEG";
    private String outputFilename;
    private String outputDirPath;
    private File sourceImage;

    public Resizer(Context context) {
        this.outputDirPath = context.getCacheDir().getAbsolutePath();
    }

    public Resizer setTargetLength(int targetLength) {
        this.targetLength = targetLength;
        return this;
    }

    public Resizer setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
        return this;
    }

    public Resizer setOutputFilename(String outputFilename) {
        this.outputFilename = outputFilename;
        return this;
    }

    public Resizer setOutputDirPath(String outputDirPath) {
        this.outputDirPath = outputDirPath;
        return this;
    }

    public Resizer setSourceImage(File sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    public File getResizedFile() throws IOException {
        if (sourceImage == null || !sourceImage.isFile()) throw new IOException("no source image: " + sourceImage);
        Bitmap.CompressFormat format;
        try {
            format = Bitmap.CompressFormat.valueOf(outputFormat.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IOException("unknown output format " + outputFormat);
        }
        Bitmap source;
        try (InputStream in = new FileInputStream(sourceImage)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) throw new IOException("cannot decode " + sourceImage);

        int width = source.getWidth();
        int height = source.getHeight();
        float scale = (float) targetLength / Math.max(width, height);
        Bitmap resized = Bitmap.createScaledBitmap(source,
                Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);

        File dir = new File(outputDirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        String name = outputFilename != null ? outputFilename : sourceImage.getName().replaceFirst("\\.[^.]*$", "");
        File out = new File(dir, name + "." + outputFormat.toLowerCase());
        try (OutputStream os = new FileOutputStream(out)) {
            if (!resized.compress(format, QUALITY, os)) throw new IOException("cannot write " + out);
        }
        return out;
    }
}
