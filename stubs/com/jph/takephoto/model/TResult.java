/* Stand-in for TakePhoto's TResult (a photo picker's result): the picked images. */
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> images = new ArrayList<>();

    public ArrayList<TImage> getImages() {
        return images;
    }
}
