package com.bumptech.glide.load;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

/**
 * Asks a list of image header parsers in turn and returns the first definite answer, so the order
 * of the list sets which parser wins.
 */
public final class a_2 {

    /**
     * Asks one parser for an orientation. A result of -1 means that parser could not tell.
     */
    private interface f_2 {

        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Asks one parser for an image type. UNKNOWN means that parser could not tell.
     */
    private interface g_2 {

        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Returns -1 for a null stream, an empty list, or when no parser finds an orientation. A
     * stream without mark support is wrapped so every parser can go back to the same start.
     */
    public static int a(List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        final InputStream markableStream = !is.markSupported() ? new RecyclableBufferedInputStream(is, byteArrayPool) : is;
        // Each parser reads from the start and resets afterwards; allow up to 5 MB to be read.
        markableStream.mark(5242880);
        return c(parsers, new f_2() {

            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(markableStream, byteArrayPool);
                } finally {
                    // Resetting in finally puts the stream back at the mark whether the parser
                    // returns a value, returns -1 or throws.
                    markableStream.reset();
                }
            }
        });
    }

    /**
     * Stops at the first result other than -1. An IOException from a parser ends the loop and
     * reaches the caller.
     */
    private static int c(List<ImageHeaderParser> parsers, f_2 orientationParser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int parseOrientation = orientationParser.a(parsers.get(i));
            if (parseOrientation != -1) {
                return parseOrientation;
            }
        }
        return -1;
    }

    /**
     * Type counterpart of the orientation lookup. A null stream gives UNKNOWN without asking any
     * parser.
     */
    public static ImageHeaderParser.ImageType d(List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final InputStream markableStream = !is.markSupported() ? new RecyclableBufferedInputStream(is, byteArrayPool) : is;
        // Each parser reads from the start and resets afterwards; allow up to 5 MB to be read.
        markableStream.mark(5242880);
        return g(parsers, new g_2() {

            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(markableStream);
                } finally {
                    markableStream.reset();
                }
            }
        });
    }

    /**
     * Every parser gets the same buffer, and no position is saved or restored here between
     * parsers.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
        return byteBuffer == null ? ImageHeaderParser.ImageType.UNKNOWN : g(parsers, new g_2() {

            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    /**
     * The first type other than UNKNOWN wins, and an empty list gives UNKNOWN.
     */
    private static ImageHeaderParser.ImageType g(List<ImageHeaderParser> parsers, g_2 typeParser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parseType = typeParser.a(parsers.get(i));
            if (parseType != ImageHeaderParser.ImageType.UNKNOWN) {
                return parseType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Each parser gets its own stream on the rewound descriptor, so no mark limit applies here.
     */
    public static int b(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return c(list, new f_2() {

            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream stream = null;
                try {
                    // Rewinding before opening makes every parser start reading from the beginning
                    // of the file.
                    stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return imageHeaderParser.getOrientation(stream, byteArrayPool);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            // Closing failure is ignored.
                        }
                    }
                    // Rewinds again after each parser so the next parser, or the caller, starts
                    // from the beginning.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Type counterpart of the descriptor-based orientation lookup, with the same rewind before and
     * after each parser.
     */
    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return g(list, new g_2() {

            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream stream = null;
                try {
                    stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return imageHeaderParser.getType(stream);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            // Closing failure is ignored.
                        }
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }
}
