/*
 * Models a list of day groups, each with a date and a list of entries; only the String leaves go
 * through HeAES.decrypt, and they do so inside their getters on every call, which leaves the
 * stored values untouched.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

import java.util.List;

/**
 * 设备的报警（异常）记录，按日期分组，形状同消息列表：data[{date, contents[{time, content}]}]。
 * 字段加密存放，取值时解密。
 */
public class AlarmRecordsEntity extends BaseEntity {

    private List<DataBean> data;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String date;
        private List<ContentsBean> contents;

        public String getDate() {
            return HeAES.decrypt(date);
        }

        /**
         * 原样返回列表，每条记录自己解密
         */
        public List<ContentsBean> getContents() {
            return contents;
        }

        /**
         * 一条记录：时间和内容
         */
        public static class ContentsBean {
            private String time;
            private String content;

            public String getTime() {
                return HeAES.decrypt(time);
            }

            public String getContent() {
                return HeAES.decrypt(content);
            }
        }
    }
}
