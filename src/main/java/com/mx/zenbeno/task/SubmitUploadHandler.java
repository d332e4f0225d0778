/*
 * Uploads a submit's new images one at a time on the handler's thread and then sends the submit.
 * Message 0 compresses imagePaths[index] with Luban; UploadCompressListener records the result
 * path and uploadFile sends it. Each finished upload advances index and posts 0 again, until the
 * last image, after which message 1 follows 500 ms later. Message 1 collects upload ids from the
 * database records of the compressed paths, appends them after the reused ids, submits through
 * TaskRequest and deletes the compress directory.
 */
package com.mx.zenbeno.task;

import android.os.Handler;
import android.os.Message;

import com.mx.zenbeno.data.ContextHolder;
import com.mx.zenbeno.data.TaskDetailBean;
import com.mx.zenbeno.download.DownloadCallback;
import com.mx.zenbeno.statics.ResultCodes;
import com.mx.zenbeno.task.database.TaskDbHelper;
import com.mx.zenbeno.task.listener.DecryptTaskListener;
import com.mx.zenbeno.task.listener.TaskResultListener;
import com.mx.zenbeno.task.n.Api;
import com.mx.zenbeno.task.permission.Uploader;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.util.FileDeleter;
import com.mx.zenbeno.util.Logger;
import com.mx.zenbeno.util.StringUtils2;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

final class SubmitUploadHandler extends Handler {
   /**
    * Position in imagePaths of the image currently being compressed or uploaded.
    */
   public int index;
   File file;
   Uploader uploader;
   /**
    * Keeps message 1 from being scheduled twice if the last upload reports done more than once.
    */
   boolean uploadDone;
   final List<String> imagePaths;
   final List<String> compressedPaths;
   final List<String> uploadIds;
   final TaskDetailBean taskDetail;
   final TaskResultListener listener;
   final List<String> textEntries;
   final DecryptTaskListener callback;

   SubmitUploadHandler(List<String> imagePaths, List<String> compressedPaths, List<String> uploadIds, TaskDetailBean taskDetail, TaskResultListener listener, List<String> textEntries, DecryptTaskListener callback) {
      this.imagePaths = imagePaths;
      this.compressedPaths = compressedPaths;
      this.uploadIds = uploadIds;
      this.taskDetail = taskDetail;
      this.listener = listener;
      this.textEntries = textEntries;
      this.callback = callback;
      this.index = 0;
      this.uploader = new Uploader();
      this.uploadDone = false;
   }

   void uploadFile(File uploadTarget) {
      this.uploader.upload(ContextHolder.contextHolder.get(), Api.upload(), uploadTarget, new DownloadCallback() {
         @Override
          public void onProgress(long currentByte, long totalByte, boolean done) {
            // Only a done report moves the chain forward. Before the last image it advances index
            // and posts 0; on the last image it schedules the final submit once.
            if(!done || SubmitUploadHandler.this.index >= SubmitUploadHandler.this.imagePaths.size() - 1) {
               if(done && SubmitUploadHandler.this.index == SubmitUploadHandler.this.imagePaths.size() - 1 && !SubmitUploadHandler.this.uploadDone) {
                  SubmitUploadHandler.this.uploadDone = true;
                  SubmitUploadHandler.this.postDelayed(new Runnable() {
                     public void run() {
                        SubmitUploadHandler.this.obtainMessage(1).sendToTarget();
                     }
                  }, 500L);
               }
            } else {
               ++SubmitUploadHandler.this.index;
               SubmitUploadHandler.this.obtainMessage(0).sendToTarget();
            }

         }
      });
   }

   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 0:
         if(this.imagePaths.get(this.index).contains("http://")) {
            // not a file: no upload id, so the submit fails with STATE_7
            this.obtainMessage(1).sendToTarget();
            return;
         }

         this.file = new File(this.imagePaths.get(this.index));
         // The compression result arrives in UploadCompressListener, which adds the path to
         // compressedPaths and starts the upload.
         Luban.with(ContextHolder.contextHolder.get()).load(this.file).ignoreBy(100).setTargetDir(FileDeleter.getCompressDir(ContextHolder.contextHolder.get())).setCompressListener(new UploadCompressListener(this)).launch();
         break;
      case 1:
         // the ids of images uploaded before stay in front
         int reused = this.uploadIds.size();

         try {
            for(int i = 0; i < this.compressedPaths.size(); ++i) {
               // Upload records are keyed by the encoded compressed path. Only records with
               // uploadurl 0 and a non-empty uploadid are counted; each id is kept under the
               // original image's path too, where submit looks for it to reuse it.
               JSONObject stateObject = TaskDbHelper.getInstance(ContextHolder.contextHolder.get()).getUploadRecord(CodecUtils.encode(this.compressedPaths.get(i)));
               if(stateObject.has("uploadid") && stateObject.getInt("uploadurl") == 0 && !StringUtils2.isBlank(stateObject.getString("uploadid"))) {
                  this.uploadIds.add(stateObject.getString("uploadid"));
                  File original = new File(this.imagePaths.get(i));
                  TaskDbHelper.getInstance(ContextHolder.contextHolder.get()).saveUpload(CodecUtils.encode(original.getAbsolutePath()), original.length(), stateObject.getString("uploadid"));
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }

         // Every uploaded image must yield an id. Otherwise the submit fails with STATE_7 and the
         // compressed files are deleted.
         if(this.uploadIds.size() - reused != this.imagePaths.size()) {
            Logger.logClassError(ApptaskManager.class, "上传截图失败");
            ApptaskManager.submittingTaskIds.remove(this.taskDetail.getTaskId());
            this.listener.fail(ResultCodes.STATE_7);
            FileDeleter.deleteRecursively(new File(FileDeleter.getCompressDir(ContextHolder.contextHolder.get())));
            return;
         }

         // The compress directory is deleted right after the submit request is made, whatever the
         // reply.
         TaskRequest.submitTaskDetail(ContextHolder.contextHolder.get(), this.taskDetail, this.uploadIds, this.textEntries, this.callback);
         FileDeleter.deleteRecursively(new File(FileDeleter.getCompressDir(ContextHolder.contextHolder.get())));
         break;
      default:
         break;
      }

   }
}
