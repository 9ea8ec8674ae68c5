/*
 * Builds a new xUtils RequestParams for Services.aspx under MainApplication's SERVICE_URL. It
 * therefore needs MainApplication.onCreate to have run first.
 */
package com.hm.op.air.Bean;

import com.hm.op.air.Config.MainApplication;

import org.xutils.http.RequestParams;

/**
 * 数据服务的请求参数
 */
public class MyRequestParams {

    /** 每次返回新的请求参数，多个请求可同时进行 */
    public static RequestParams getRequestParamsIntence() {
        return new RequestParams(MainApplication.getInstance().SERVICE_URL + "Services.aspx");
    }
}
