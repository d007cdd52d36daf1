package com.mivebex.nurse;

import android.app.Application;
import android.arch.persistence.room.Room;

import com.lzy.okgo.OkGo;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.db.AppDatabase;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Sets up the shared http client, the activity tracker and the local database, and holds the data
 * screens hand to each other.
 */
public class App extends Application {
    public static ActivityLifecycleCallbacks activityLifecycleCallbacks;
    public static AppDatabase database;
    public static String mQuestionInfoData;
    public static String mUpDataSource;
    public static List<QuestionBean.DataBean> questExamList;
    public static List<QuestionBean.DataBean> questExamDataList;

    @Override
    public void onCreate() {
        super.onCreate();
        mQuestionInfoData = null;
        mUpDataSource = null;
        questExamList = new ArrayList<>();
        questExamDataList = new ArrayList<>();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // -Dnurse.server=http://host:port sends every request there, path and query kept.
        final String server = System.getProperty("nurse.server");
        if (server != null && !server.isEmpty()) {
            final HttpUrl base = HttpUrl.get(server);
            builder.addInterceptor(chain -> {
                okhttp3.Request request = chain.request();
                HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            });
        }
        OkGo.getInstance().init(this).setOkHttpClient(builder.build());

        activityLifecycleCallbacks = new com.mivebex.nurse.utils.ActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        database = Room.databaseBuilder(this, AppDatabase.class, "nurse.db").build();
        // Requests send app id "30" when none is stored; the restore image URLs, drafts and push tag read the stored one.
        SPUtils.put(this, ConfigUtils.AppId, SPUtils.get(this, ConfigUtils.AppId, "30"));
    }
}
