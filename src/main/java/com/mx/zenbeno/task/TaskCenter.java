package com.mx.zenbeno.task;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.mx.zenbeno.util.AppUtils;
import com.mx.zenbeno.data.AdTaskModel;
import com.mx.zenbeno.data.ContextHolder;
import com.mx.zenbeno.data.DeviceInfo;
import com.mx.zenbeno.data.TaskDetailBean;
import com.mx.zenbeno.data.TaskInfoBean;
import com.mx.zenbeno.task.database.TaskDbHelper;
import com.mx.zenbeno.task.permission.UsageAccessHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCenter {

    private static TaskCenter instance;

    public static TaskCenter getInstance() {
        if (instance == null) instance = new TaskCenter();
        return instance;
    }

    /**
     * 任务缓存，以taskid为key
     */
    private ConcurrentHashMap<String,AdTaskModel> taskCache = new ConcurrentHashMap<>();

    public AdTaskModel getTask(String id) {
        return taskCache.get(id);
    }

    protected void cacheTask(AdTaskModel task){
        taskCache.put(task.getTaskId(),task);
    }

    /**
     * 解析广告列表
     */
    public List<TaskInfoBean> parseTaskInfoList(JSONObject jsonObject) {
        List<TaskInfoBean> list = new ArrayList<>();
        try {
            if (!jsonObject.has("Result")) return list;
            JSONArray result = jsonObject.getJSONArray("Result");
            AppUtils.getDeviceModel(ContextHolder.contextHolder.get());

            for (int i = 0; i < result.length(); i++) {
                TaskInfoBean bean = new TaskInfoBean();
                JSONObject task = result.getJSONObject(i);
                bean.setAppId(task.getString("AppId"));
                bean.setAppIcon(task.getString("AppIcon"));
                bean.setPackName(task.getString("AppPackName"));
                bean.setTaskDesc(task.getString("TaskDesc"));
                bean.setAppDesc(task.getString("AppDesc"));
                bean.setAppName(task.getString("AppName"));
                bean.setAppSize(task.getLong("AppSize"));
                bean.setAppDownCount(task.getLong("AppDownCount"));
                bean.setAppTaskType(task.getInt("AppTaskType"));
                bean.setAppTotalPoints(task.getInt("AppTotalPoints"));
                bean.setTaskPoints(task.getInt("TaskPoints"));
                bean.setTaskId(task.getString("TaskId"));
                bean.setAppDownUrl(task.getString("AppDownUrl"));
                bean.setSignTask(task.getBoolean("IsSignTask"));
                int filterType = task.getInt("FilterType");

                AdTaskModel bean2Task = new AdTaskModel();
                bean2Task.setPackName(bean.getPackName());
                bean2Task.setAppId(Long.parseLong(bean.getAppId()));
                bean2Task.setTaskId(bean.getTaskId());
                bean2Task.setUrl(bean.getAppDownUrl());
                bean2Task.setDesc(bean.getTaskDesc());
                bean2Task.setSize(bean.getAppSize());
                bean2Task.setFilterType(filterType+"");
                bean2Task.setTaskType(bean.getAppTaskType());
                taskCache.put(bean.getTaskId(),bean2Task);

                if (!shouldFilter(bean,filterType)) {
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    protected static void loadInstalledApps() {
        final List<DeviceInfo> list = new ArrayList<>();
        String deviceModel = AppUtils.getDeviceModel(ContextHolder.contextHolder.get());
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = ContextHolder.contextHolder.get().getPackageManager().queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < resolveInfos.size(); i++) {
            DeviceInfo deviceInfo = new DeviceInfo();
            ResolveInfo resolveInfo = resolveInfos.get(i);
            deviceInfo.setDevice(deviceModel);
            deviceInfo.setAndroidId("2");
            deviceInfo.setPackageName(resolveInfo.activityInfo.packageName);
            list.add(deviceInfo);
        }

        if (list.size() > 0) {
            ApptaskManager.handler.post(new Runnable() {
                @Override
                public void run() {
                    TaskRequest.reportInstalled(list);
                }
            });
        }
    }

    private static boolean shouldFilter(TaskInfoBean task, int filterType) {
        boolean shouldFilter = false;
        //filterType=1，放弃
        if (AppUtils.isPackageInstalled(ContextHolder.contextHolder.get(), task.getPackName()) && filterType == 1) {
            shouldFilter = true;
        } else if (AppUtils.isPackageInstalled(ContextHolder.contextHolder.get(), task.getPackName()) && UsageAccessHelper.getPermissionState(ContextHolder.contextHolder.get(), task.getPackName()) == 2) {
            shouldFilter = false;
        } else if (task.isSignTask()) {
            shouldFilter = false;
        } else if (!TaskDbHelper.getInstance(ContextHolder.contextHolder.get()).getTaskRecord(task.getTaskId()).has("taskid")) {
            shouldFilter = false;
        } else {
            shouldFilter = filterType == 3 ? false : false;
        }
        return shouldFilter;
    }

    /**
     * 解析任务状态
     */
    public List<TaskInfoBean> parseTaskStatusList(JSONObject jsonObject) {
        List<TaskInfoBean> list = new ArrayList<>();
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        try {
            if (!jsonObject.has("Result")) return list;
            JSONArray result = jsonObject.getJSONArray("Result");
            AppUtils.getDeviceModel(ContextHolder.contextHolder.get());

            for (int i = 0; i < result.length(); i++) {
                TaskInfoBean bean = new TaskInfoBean();
                JSONObject task = result.getJSONObject(i);
                bean.setAppId(task.getString("AppId"));
                bean.setAppIcon(task.getString("AppIcon"));
                bean.setPackName(task.getString("AppPackName"));
                bean.setTaskDesc(task.getString("TaskDesc"));
                bean.setAppName(task.getString("AppName"));
                bean.setAppTaskType(task.getInt("TaskType"));
                bean.setTaskPoints(task.getInt("TaskPoints"));
                bean.setTaskId(task.getString("TaskId"));
                bean.setAppSize(task.getLong("AppSize"));
                bean.setStatus(task.getInt("Status"));

                AdTaskModel bean2Task = new AdTaskModel();
                bean2Task.setPackName(bean.getPackName());
                bean2Task.setAppId(Long.parseLong(bean.getAppId()));
                bean2Task.setTaskId(bean.getTaskId());
                bean2Task.setTaskType(bean.getAppTaskType());
                // the entry of a sign or task list, with its source id and use flag, stays
                taskCache.putIfAbsent(bean.getTaskId(),bean2Task);

                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (deviceInfos.size() > 0) {//汇报手机已安装的
            TaskRequest.reportInstalled(deviceInfos);
        }
        return list;
    }

    /**
     * 解析任务详情
     */
    public TaskDetailBean parseTaskDetail(JSONObject jsonObject) {
        TaskDetailBean bean = new TaskDetailBean();
        try {
            if (!jsonObject.has("Result")) return bean;
            JSONObject result = jsonObject.getJSONObject("Result");
            bean.setTaskId(result.getString("TaskId"));
            bean.setAppId(result.getString("AppId"));
            bean.setAppDesc(result.getString("AppDesc"));
            bean.setAppTotalPoints(result.getLong("AppTotalPoints"));
            bean.setAppPackName(result.getString("AppPackName"));
            bean.setAppDownUrl(result.getString("AppDownUrl"));
            bean.setAppName(result.getString("AppName"));
            bean.setAppSize(result.getLong("AppSize"));
            bean.setVirtualNumber(result.getString("VirtualNumber"));
            bean.setAppIcon(result.getString("AppIcon"));

            List<TaskDetailBean.TaskDetailItemResponseBean> itemBeanList = new ArrayList<>();
            JSONArray taskItemArray = result.getJSONArray("TaskDetailItemResponse");
            for (int i = 0; i < taskItemArray.length(); i++) {
                JSONObject itemObj = taskItemArray.getJSONObject(i);

                TaskDetailBean.TaskDetailItemResponseBean itemBean = new TaskDetailBean.TaskDetailItemResponseBean();
                itemBean.setTaskId(itemObj.getString("TaskId"));
                itemBean.setTaskPoints(itemObj.getLong("TaskPoints"));
                itemBean.setDesc(itemObj.getString("Desc"));
                itemBean.setTaskName(itemObj.getString("TaskName"));
                itemBean.setAppTaskType(itemObj.getInt("AppTaskType"));
                if (itemObj.has("KeyWord"))
                    itemBean.setKeyWord(itemObj.getString("KeyWord"));
                JSONArray textBoxList = itemObj.getJSONArray("fTextBoxList");
                List<TaskDetailBean.TextBoxListBean> textBoxListBeanList = new ArrayList<>();
                for (int j = 0; j < textBoxList.length(); j++) {
                    TaskDetailBean.TextBoxListBean textBoxListBean = new TaskDetailBean.TextBoxListBean();
                    JSONObject textBoxListObj = textBoxList.getJSONObject(j);
                    textBoxListBean.setName(textBoxListObj.getString("Name"));
                    textBoxListBean.setValue(textBoxListObj.getString("Value"));
                    textBoxListBeanList.add(textBoxListBean);
                }
                itemBean.setFTextBoxList(textBoxListBeanList);

                List<String> fScreensHotDescs = new ArrayList<>();
                JSONArray fScreensHotDesc = itemObj.getJSONArray("fScreensHotDesc");
                for (int k = 0; k < fScreensHotDesc.length(); k++) {
                    fScreensHotDescs.add(fScreensHotDesc.getString(k));
                }
                itemBean.setfScreensHotDescs(fScreensHotDescs);

                itemBeanList.add(itemBean);
            }

            bean.setTaskDetailItemResponse(itemBeanList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 解析任务列表
     */
    public List<TaskDetailBean.TaskDetailItemResponseBean> parseTaskItems(JSONObject jsonObject) {
        List<TaskDetailBean.TaskDetailItemResponseBean> list = new ArrayList<>();
        try {
            if (!jsonObject.has("Result")) return list;
            JSONArray taskItemArray = jsonObject.getJSONArray("Result");
            for (int i = 0; i < taskItemArray.length(); i++) {
                TaskDetailBean.TaskDetailItemResponseBean itemBean = new TaskDetailBean.TaskDetailItemResponseBean();
                JSONObject itemObj = taskItemArray.getJSONObject(i);

                itemBean.setTaskId(itemObj.getString("TaskId"));
                itemBean.setTaskPoints(itemObj.getLong("TaskPoints"));
                itemBean.setDesc(itemObj.getString("TaskDesc"));
                itemBean.setAppTaskType(itemObj.getInt("AppTaskType"));
                itemBean.setAppIcon(itemObj.getString("AppIcon"));
                itemBean.setAppName(itemObj.getString("AppName"));
                itemBean.setAppPackName(itemObj.getString("AppPackName"));
                itemBean.setTaskDayTime(itemObj.getString("TaskDayTime"));
                itemBean.setUse(itemObj.getBoolean("IsUse"));

                AdTaskModel bean2Task = new AdTaskModel();
                bean2Task.setPackName(itemBean.getAppPackName());
                bean2Task.setAppId(itemObj.getLong("AppId"));
                bean2Task.setTaskId(itemBean.getTaskId());
                bean2Task.setTaskType(ServiceManager.TYPE_DOWNLOAD);
                bean2Task.setActivities(Arrays.asList(itemObj.getString("fActivity").split(",")));
                bean2Task.setUse(itemObj.getBoolean("IsUse"));
                bean2Task.setTime(itemObj.getInt("fUseTime"));
                bean2Task.setPrice(itemObj.getString("TaskPoints"));
                bean2Task.setAutoSubmit(itemObj.getBoolean("IsAutoSubmit"));
                bean2Task.setDesc(itemObj.getString("TaskDesc"));
                if(itemObj.has("Toast"))
                bean2Task.setToast(itemObj.getString("Toast"));
                bean2Task.setUrl(itemObj.getString("AppDownUrl"));
                bean2Task.setFilterType(itemObj.getString("FilterType"));
                if(itemObj.has("DownSourceId")){
                    bean2Task.setSourceId(itemObj.getString("DownSourceId"));
                }else{
                    bean2Task.setSourceId(bean2Task.getUrl().split("\\?")[0]);
                }

                taskCache.put(itemBean.getTaskId(),bean2Task);

                if (itemObj.has("fTextBoxList")) {
                    List<TaskDetailBean.TextBoxListBean> textBoxListBeanList = new ArrayList<>();
                    JSONArray textBoxList = itemObj.getJSONArray("fTextBoxList");
                    for (int j = 0; j < textBoxList.length(); j++) {
                        TaskDetailBean.TextBoxListBean textBoxListBean = new TaskDetailBean.TextBoxListBean();
                        JSONObject textBoxListObj = textBoxList.getJSONObject(j);
                        textBoxListBean.setName(textBoxListObj.getString("Name"));
                        textBoxListBean.setValue(textBoxListObj.getString("Value"));
                        textBoxListBeanList.add(textBoxListBean);
                    }
                    itemBean.setFTextBoxList(textBoxListBeanList);
                }

                if (itemObj.has("fScreensHotDesc")) {
                    List<String> fScreensHotDescs = new ArrayList<>();
                    JSONArray fScreensHotDesc = itemObj.getJSONArray("fScreensHotDesc");
                    for (int k = 0; k < fScreensHotDesc.length(); k++) {
                        fScreensHotDescs.add(fScreensHotDesc.getString(k));
                    }
                    itemBean.setfScreensHotDescs(fScreensHotDescs);
                }

                list.add(itemBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
