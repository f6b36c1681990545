package com.mivorio.dev626560.app608384;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
    @Override
    public final void a(final f_2 builder) {
        // Prefers ARGB_8888 decoding: 4 bytes per pixel, so 1000x1000 needs about 4 MB.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
