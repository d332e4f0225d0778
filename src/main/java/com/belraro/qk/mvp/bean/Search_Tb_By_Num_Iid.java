/*
 * Stores a Code and Desc status pair and a single DataBean of String fields, as Serializable beans
 * with plain getters and setters. DataBean is declared as an inner class without static, so every
 * DataBean belongs to one enclosing Search_Tb_By_Num_Iid instance. No field is parsed, validated
 * or computed from another. Values that look like prices, counts or times stay exactly the strings
 * they were set to.
 */
package com.belraro.qk.mvp.bean;

import java.io.Serializable;

/**
 * 功    能:通过商品id、返回查询优惠卷信息
 */

public class Search_Tb_By_Num_Iid implements Serializable {

    /**
     * Null until setData is called, so callers must check getData() before reading any item field.
     */
    private DataBean data;
    /**
     * Desc and Code keep their capital letters, so a field-name mapper expects the keys "Desc" and
     * "Code", while the getters expose them as "desc" and "code".
     */
    private String Desc;
    private String Code;

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    /**
     * As a non-static inner class, DataBean can only be created through an existing outer object,
     * as in outer.new DataBean(). Its implicit constructor takes that enclosing instance as a
     * hidden first argument. Each DataBean also keeps a hidden reference to its outer object, so
     * serializing a DataBean writes the outer object too. That works only because the outer class
     * is Serializable as well.
     */
    public class DataBean implements Serializable {

        /**
         * All fields are Strings, so any arithmetic on fields such as zk_final_price,
         * reserve_price or tk_rate needs the caller to parse them. Double.parseDouble throws
         * NullPointerException on null and NumberFormatException on non-numeric text.
         */
        private String dtinsert;
        private String favorites_id;
        private String item_url;
        /**
         * coupon_remain_count and coupon_total_count are stored independently, and nothing checks
         * that the remaining count stays at or below the total.
         */
        private String coupon_remain_count;
        private String coupon_click_url;
        private String coupon_info;
        /**
         * coupon_end_time and coupon_start_time are plain Strings. Nothing checks their format or
         * that the start comes before the end, and the same holds for event_start_time and
         * event_end_time.
         */
        private String coupon_end_time;
        private String zhuan;
        private String status;
        private String volume;
        private String user_type;
        private String pict_url;
        private String event_start_time;
        private String pid;
        private String coupon_total_count;
        private String shop_title;
        private String seller_id;
        private String smobile;
        private String reserve_price;
        private String coupon_start_time;
        private String tk_rate;
        private String zk_final_price;
        private String type;
        private String nick;
        private String dtupdate;
        private String event_end_time;
        private String ipriority;
        private String num_iid;
        private String title;
        private String zk_final_price_wap;

        public String getZk_final_price() {
            return zk_final_price;
        }

        public void setZk_final_price(String zk_final_price) {
            this.zk_final_price = zk_final_price;
        }

        public String getCoupon_remain_count() {
            return coupon_remain_count;
        }

        public void setCoupon_remain_count(String coupon_remain_count) {
            this.coupon_remain_count = coupon_remain_count;
        }

        public String getNum_iid() {
            return num_iid;
        }

        public void setNum_iid(String num_iid) {
            this.num_iid = num_iid;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getDtupdate() {
            return dtupdate;
        }

        public void setDtupdate(String dtupdate) {
            this.dtupdate = dtupdate;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getIpriority() {
            return ipriority;
        }

        public void setIpriority(String ipriority) {
            this.ipriority = ipriority;
        }

        public String getShop_title() {
            return shop_title;
        }

        public void setShop_title(String shop_title) {
            this.shop_title = shop_title;
        }

        public String getEvent_start_time() {
            return event_start_time;
        }

        public void setEvent_start_time(String event_start_time) {
            this.event_start_time = event_start_time;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }

        public String getSmobile() {
            return smobile;
        }

        public void setSmobile(String smobile) {
            this.smobile = smobile;
        }

        public String getFavorites_id() {
            return favorites_id;
        }

        public void setFavorites_id(String favorites_id) {
            this.favorites_id = favorites_id;
        }

        public String getPict_url() {
            return pict_url;
        }

        public void setPict_url(String pict_url) {
            this.pict_url = pict_url;
        }

        public String getCoupon_total_count() {
            return coupon_total_count;
        }

        public void setCoupon_total_count(String coupon_total_count) {
            this.coupon_total_count = coupon_total_count;
        }

        /**
         * zk_final_price_wap is separate from zk_final_price: setting one never changes the other,
         * so each must be set on its own.
         */
        public String getZk_final_price_wap() {
            return zk_final_price_wap;
        }

        public void setZk_final_price_wap(String zk_final_price_wap) {
            this.zk_final_price_wap = zk_final_price_wap;
        }

        public String getCoupon_info() {
            return coupon_info;
        }

        public void setCoupon_info(String coupon_info) {
            this.coupon_info = coupon_info;
        }


        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public String getDtinsert() {
            return dtinsert;
        }

        public void setDtinsert(String dtinsert) {
            this.dtinsert = dtinsert;
        }

        public String getEvent_end_time() {
            return event_end_time;
        }

        public void setEvent_end_time(String event_end_time) {
            this.event_end_time = event_end_time;
        }

        public String getTk_rate() {
            return tk_rate;
        }

        public void setTk_rate(String tk_rate) {
            this.tk_rate = tk_rate;
        }

        public String getCoupon_click_url() {
            return coupon_click_url;
        }

        public void setCoupon_click_url(String coupon_click_url) {
            this.coupon_click_url = coupon_click_url;
        }

        public String getProvcity() {
            return provcity;
        }

        public void setProvcity(String provcity) {
            this.provcity = provcity;
        }

        /**
         * provcity is declared after its own accessors, which Java allows. Since it has no
         * initializer, its position in the class body changes nothing at run time.
         */
        private String provcity;

        public String getItem_url() {
            return item_url;
        }

        public void setItem_url(String item_url) {
            this.item_url = item_url;
        }

        public String getReserve_price() {
            return reserve_price;
        }

        public void setReserve_price(String reserve_price) {
            this.reserve_price = reserve_price;
        }

        public String getCoupon_start_time() {
            return coupon_start_time;
        }

        public void setCoupon_start_time(String coupon_start_time) {
            this.coupon_start_time = coupon_start_time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCoupon_end_time() {
            return coupon_end_time;
        }

        public void setCoupon_end_time(String coupon_end_time) {
            this.coupon_end_time = coupon_end_time;
        }

        /**
         * The zhuan accessors, like every accessor here, pass the stored reference through
         * untouched. A null set in stays null on the way out.
         */
        public String getZhuan() {
            return zhuan;
        }

        public void setZhuan(String zhuan) {
            this.zhuan = zhuan;
        }
    }
}
