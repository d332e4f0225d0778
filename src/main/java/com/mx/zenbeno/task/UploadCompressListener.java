/*
 * Connects Luban's result to SubmitUploadHandler. The compressed file, or the original on error,
 * is added to compressedPaths and then uploaded, so compressedPaths gains one entry per image in
 * upload order.
 */
package com.mx.zenbeno.task;

import java.io.File;

import top.zibin.luban.OnCompressListener;

class UploadCompressListener implements OnCompressListener {
   final SubmitUploadHandler handler;

   UploadCompressListener(SubmitUploadHandler handler) {
      this.handler = handler;
   }

   public void onSuccess(File f) {
      this.handler.compressedPaths.add(f.getAbsolutePath());
      this.handler.uploadFile(f);
   }

   public void onError(Throwable e) {
      // Falls back to uploading the uncompressed original, whose upload id is then collected.
      this.handler.compressedPaths.add(this.handler.file.getAbsolutePath());
      this.handler.uploadFile(this.handler.file);
      this.handler.file = null;
   }

   public void onStart() {
   }
}
