package app.glide;

import com.bumptech.glide.load.ResourceDecoder;

import decoding.DecodeOptions;

import java.io.File;

import resource.DecodedResource;

/**
 * Passes the source file through unchanged and accepts every file.
 */
public class GlideFileDecoder implements ResourceDecoder<File, File> {
    @Override
    public DecodedResource<File> decode(File source, int width, int height, DecodeOptions options) {
        // Width, height and options are ignored; the file itself is the resource.
        return new FileResource(source);
    }

    @Override
    public boolean handles(File source, DecodeOptions options) {
        return true;
    }
}
