package com.draderia.autoeditor.gallery;

import e.c.h.b.g_2;
import e.c.h.b.k_2;
import e.c.h.b.l;

public class RxSchedulers {
    /**
     * Applies the same two scheduler calls that showAlbum and loadAlbums chain inline.
     */
    private static k_2 applySchedulers(g_2 upstream) {
        return upstream.b(e.c.h.h.a_2.a())
            .a(e.c.h.a.b.a_2.a());
    }

    public static <T> l<T, T> ioToMainTransformer() {
        return upstream -> applySchedulers(upstream);
    }
}
