package com.mivebex.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.bean.LoginUserBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpLayerTest extends AppTestBase {

    private static Object[] await(Observable<?> observable) throws Exception {
        final Object[] result = new Object[2];
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> result[0] = value, error -> result[1] = error);
        waitFor(() -> result[0] != null || result[1] != null);
        return result;
    }

    @Test
    public void startPageComesFromTheReplacementThroughTheAppsClient() throws Exception {
        HttpParams params = new HttpParams();
        params.put("size", "720_1280");
        Object[] result = await(HttpManagerService.request(RuntimeEnvironment.getApplication(), HttpMethod.GET,
                HttpManageApi.mstartPageApi, String.class, params));
        JSONObject reply = new JSONObject((String) result[0]);
        assertEquals("200", reply.optString("code"));
        JSONObject data = reply.getJSONObject("data");
        assertTrue(data.getJSONObject("boot_page").getString("img_url").contains("w=720&h=1280"));
        assertFalse(data.optString("exam_time").isEmpty());
    }

    @Test
    public void failureCodeIsParsedAndUnknownPathReachesOnError() throws Exception {
        HttpParams params = new HttpParams();
        params.put("mobile", "13900000000");
        params.put("password", "wrong");
        Object[] login = await(HttpManagerService.request(RuntimeEnvironment.getApplication(), HttpMethod.POST,
                HttpManageApi.mLoginApi, LoginUserBean.class, params));
        assertTrue(String.valueOf(login[1]), login[0] instanceof LoginUserBean);
        assertFalse("200".equals(((LoginUserBean) login[0]).getCode()));

        Object[] missing = await(HttpManagerService.request(RuntimeEnvironment.getApplication(), HttpMethod.GET,
                "http://api.exam-service.example//no/such/path", String.class, new HttpParams()));
        assertTrue(missing[1] instanceof Throwable);
    }
}
