/*
 * Stand-in for the maker's core SDK: the callback types of its HTTP requests.
 */
package com.xh.xhcore.common.http;

public class XHRequestCallBack {

    public abstract static class HttpCallBack<T> {

        /**
         * 失败应答的 body
         */
        private String businessErrorMsg;

        public HttpCallBack() {
        }

        /**
         * The flag is accepted and not used by this stand-in.
         */
        public HttpCallBack(boolean flag) {
        }

        public abstract void success(T result);

        public abstract void failed(int errorNo, String strMsg);

        public String getBusinessErrorMsg() {
            return businessErrorMsg;
        }

        public void setBusinessErrorMsg(String businessErrorMsg) {
            this.businessErrorMsg = businessErrorMsg;
        }
    }
}
