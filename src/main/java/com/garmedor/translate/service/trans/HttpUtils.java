/*
 * Helpers for issuing requests and building request data. request passes an Observable through
 * DealTransformer into a BaseObserver and adds that observer to a CompositeDisposable, so it is
 * disposed along with the holder. requestParameter flattens a request object into string form
 * parameters. getUploadParam builds multipart parts for a JSON body plus one file.
 */
package com.garmedor.translate.service.trans;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

public class HttpUtils {

    /**
     * 发起网络请求，经 DealTransformer 处理后交给 observer，并把 observer 加入容器统一管理
     * @param upstream 请求源
     * @param observer 有效的逻辑事件处理
     */
    public  static <T extends BaseResponseInterface,P extends BaseObserver> void request(Observable<T> upstream, io.reactivex.disposables.CompositeDisposable disposableHolder,P observer) {
        // safeSubscribe wraps the observer so an exception thrown from its onNext is routed to
        // onError instead of escaping.
        upstream.compose(new DealTransformer(observer)).safeSubscribe(observer);
        // Added after subscribing; if the holder is already disposed, add disposes the observer at
        // once.
        disposableHolder.add(observer);
    }

    public static Map<String,String> requestParameter(BaseRequest baseRequest){
        Map<String,String> params = new HashMap<>();
        // Round-trips through fastjson so the keys are the serialized JSON names; nested objects
        // yield their JSON text.
        Map<String, Object> jsonObject = JSON.parseObject(JSON.toJSONString(baseRequest));
        Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            // Drops null values and values with empty text, e.g. {name:"", age:3} yields only
            // age="3".
            if( entry.getValue() != null && !TextUtils.isEmpty(entry.getValue().toString())){
                params.put(entry.getKey(),entry.getValue().toString());
            }
        }
        return params;
    }

    /**
     * 操作文件
     * @param file  @NotNull 必须存在的
     * @param baseRequest 必须是可以序列化的对象
     */
    public @NotNull static List<MultipartBody.Part> getUploadParam(BaseRequest baseRequest, @NotNull File file){
        List<MultipartBody.Part> paramList = new ArrayList<>();
        // The first part has no name or disposition header; its body is the whole request
        // serialized as JSON.
        paramList.add(MultipartBody.Part.create(
            RequestBody.create (MediaType.parse("APPLICATION/json"),
                JSON.toJSONString(baseRequest)))
        );
        //upfile:要上传的文件
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"),file);
        //上传
        paramList.add(MultipartBody.Part.createFormData("upfile", file.getName(),fileBody));
        return paramList;
    }

}
