/*
 * Turns the JSON text of CPL replies into beans. A product array becomes a list, one product
 * object becomes a detail bean with nested step groups and bind info, and a
 * Success/Error/ErrorCode object becomes a boolean bean. The first two catch their own exceptions
 * and return whatever was built before the failure, while parseBooleanResult lets JSONException
 * reach the caller.
 */
package com.mx.zenbeno.task;

import com.mx.zenbeno.data.CommBooleanBean;
import com.mx.zenbeno.data.CplDetailBean;
import com.mx.zenbeno.data.CplDetailBean.ProductDetailGroupsBean;
import com.mx.zenbeno.data.CplProductBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    /**
     * A bad element ends the loop, so the returned list holds only the beans parsed before it;
     * text that is not a JSON array gives an empty list, never null.
     */
    public static List<CplProductBean> parseProductList(String content) {
        List<CplProductBean> list = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CplProductBean bean = new CplProductBean();
                bean.setProductName(jsonObject.getString("ProductName"));
                bean.setProductCode(jsonObject.getString("ProductCode"));
                bean.setProductId(jsonObject.getInt("ProductId"));
                bean.setLogo(jsonObject.getString("Logo"));
                bean.setPakageSize(jsonObject.getDouble("PakageSize"));
                bean.setUserCount(jsonObject.getLong("UserCount"));
                bean.setPropaganda(jsonObject.getString("Propaganda"));
                // The total reward is read from key "TotalReward1" as a long.
                bean.setTotalReward(jsonObject.getLong("TotalReward1"));
                bean.setUnit(jsonObject.getString("Unit"));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Fields are filled in order, and the first missing or mistyped one ends parsing, leaving all
     * later fields, groups and bind info unset on the returned bean.
     */
    public static CplDetailBean parseProductDetail(String content) {
        CplDetailBean bean = new CplDetailBean();

        try {
            JSONObject jsonObject = new JSONObject(content);
            bean.setProductName(jsonObject.getString("ProductName"));
            bean.setLogo(jsonObject.getString("Logo"));
            bean.setPakageSize(jsonObject.getDouble("PakageSize"));
            bean.setUserCount(jsonObject.getInt("UserCount"));
            bean.setPropaganda(jsonObject.getString("Propaganda"));
            bean.setTotalReward(jsonObject.getString("TotalReward"));
            bean.setTrip(jsonObject.getString("Trip"));
            bean.setActivityDate(jsonObject.getString("ActivityDate"));
            bean.setCarefulMsg(jsonObject.getString("CarefulMsg"));
            bean.setDownloadUrl(jsonObject.getString("DownloadUrl"));
            bean.setPackageName(jsonObject.getString("PackageName"));
            bean.setBindType(jsonObject.getString("BindType"));
            bean.setUnit(jsonObject.getString("Unit"));
            bean.setResearchDesc(jsonObject.getString("ResearchDesc"));
            bean.setIsBindAccount(jsonObject.getBoolean("IsBindAccount"));

            List<ProductDetailGroupsBean> productDetailGroupsBeans = new ArrayList<>();
            // Each group carries its own step items, and a group is added to the list only after
            // all its items parse.
            JSONArray jsonArray = jsonObject.getJSONArray("ProductDetailGroups");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject group = jsonArray.getJSONObject(i);
                ProductDetailGroupsBean productDetailGroupsBean = new ProductDetailGroupsBean();
                productDetailGroupsBean.setProductName(group.getString("ProductName"));
                productDetailGroupsBean.setGroupName(group.getString("GroupName"));
                productDetailGroupsBean.setGroupType(group.getString("GroupType"));
                productDetailGroupsBean.setGroupCode(group.getString("GroupCode"));
                productDetailGroupsBean.setPlayerWingoldTotal(group.getString("PlayerWingoldTotal"));

                List<ProductDetailGroupsBean.ProductDetailGroupItemsBean> itemsBeans = new ArrayList<>();
                JSONArray itemsArray = group.getJSONArray("ProductDetailGroupItems");
                for (int j = 0; j < itemsArray.length(); j++) {
                    JSONObject item = itemsArray.getJSONObject(j);
                    ProductDetailGroupsBean.ProductDetailGroupItemsBean productDetailGroupItemsBean = new ProductDetailGroupsBean.ProductDetailGroupItemsBean();
                    // GroupCode is read as an int on items but as a string on groups.
                    productDetailGroupItemsBean.setGroupCode(item.getInt("GroupCode"));
                    productDetailGroupItemsBean.setStepId(item.getString("StepId"));
                    productDetailGroupItemsBean.setStepName(item.getString("StepName"));
                    productDetailGroupItemsBean.setStepOrder(item.getInt("StepOrder"));
                    productDetailGroupItemsBean.setStepPrice(item.getString("StepPrice"));
                    productDetailGroupItemsBean.setGetStatus(item.getInt("GetStatus"));
                    itemsBeans.add(productDetailGroupItemsBean);
                }
                productDetailGroupsBean.setProductDetailGroupItems(itemsBeans);
                productDetailGroupsBeans.add(productDetailGroupsBean);
            }
            bean.setProductDetailGroups(productDetailGroupsBeans);

            JSONArray bindInfoListArray = jsonObject.getJSONArray("BindInfoList");
            List<CplDetailBean.BindInfoBean> bindInfoBeanList = new ArrayList<CplDetailBean.BindInfoBean>();
            for (int i = 0; i < bindInfoListArray.length(); i++) {
                CplDetailBean.BindInfoBean bindInfoBean = new CplDetailBean.BindInfoBean();
                JSONObject bindInfo = bindInfoListArray.getJSONObject(i);
                bindInfoBean.setGameName(bindInfo.getString("GameName"));
                //去掉千位分隔符，取整数部分
                String playerWingoldTotal = bindInfo.getString("PlayerWingoldTotal");
                // For example, "1,234.56" loses its commas to become "1234.56", then the dot at
                // index 4 cuts it to "1234", stored as 1234. A value with no dot is parsed whole,
                // and a non-numeric one throws NumberFormatException, which the outer catch
                // absorbs.
                String digits = playerWingoldTotal.replace(",", "");
                int dotIndex = digits.indexOf(".");
                bindInfoBean.setPlayerWingoldTotal(Long.parseLong(dotIndex < 0 ? digits : digits.substring(0, dotIndex)));
                bindInfoBeanList.add(bindInfoBean);
            }
            bean.setBindInfoList(bindInfoBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Unlike the other parsers, this one throws JSONException to the caller when the reply is
     * malformed.
     */
    public static CommBooleanBean parseBooleanResult(String result) throws JSONException {
        CommBooleanBean commBooleanBean = new CommBooleanBean();
        commBooleanBean.setSuccess(false);
        JSONObject jsonObject = new JSONObject(result);
        // The false preset is overwritten here; a missing key throws instead, so callers never
        // receive the preset value.
        commBooleanBean.setSuccess(jsonObject.getBoolean("Success"));
        commBooleanBean.setError(jsonObject.getString("Error"));
        commBooleanBean.setErrorCode(jsonObject.getString("ErrorCode"));
        return commBooleanBean;
    }
}
