/* Stand-in for TakePhoto's TakePhoto (the picker's commands): picks up to limit images from the gallery. */
package com.jph.takephoto.app;

public interface TakePhoto {
    void onPickMultiple(int limit);
}
