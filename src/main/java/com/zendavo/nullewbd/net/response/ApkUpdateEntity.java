/*
 * Models an update-check response: data holds one DataBean with size, log, name, version and url
 * strings, each returned by its getter through HeAES.decrypt.
 */
package com.zendavo.nullewbd.net.response;

import com.zendavo.nullewbd.utils.HeAES;

public class ApkUpdateEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * These fields are public, so reading them directly gives the stored value, while the
         * getters give the HeAES.decrypt result; use the getters for decoded text.
         */
        public String size;
        public String log;
        public String name;
        public String version;
        public String url;

        public String getSize() {
            return HeAES.decrypt(size);
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getLog() {
            return HeAES.decrypt(log);
        }

        public void setLog(String log) {
            this.log = log;
        }

        public String getName() {
            return HeAES.decrypt(name);
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersion() {
            return HeAES.decrypt(version);
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Decoding runs on each call, so the url is recomputed every time it is read.
         */
        public String getUrl() {
            return HeAES.decrypt(url);
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
