/*
 * Builds one Retrofit client for the framework's server and exposes its form-posted login, pay and
 * role calls as RxJava Observables that do nothing until subscribed.
 */
package valmelor.mobile.framework.http;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import valmelor.mobile.framework.configuration.Configuration;
import valmelor.mobile.framework.http.bean.BeanPay;
import valmelor.mobile.framework.http.bean.BeanUser;

/**
 * The framework's server. Its base URL is the manifest's meta-data XK_FX_URL.
 */
public class KYService {

    public static final String URL = "XK_FX_URL";

    private static Api api;

    public interface Api {
        @FormUrlEncoded
        @POST("login")
        Observable<BeanUser> putLogin(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("{payField}")
        Observable<BeanPay> putPay(@FieldMap Map<String, String> fields, @Path("payField") String payField);

        @FormUrlEncoded
        @POST("role")
        Observable<ResponseBody> putRole(@FieldMap Map<String, String> fields);
    }

    /**
     * Synchronized so that concurrent first calls build a single client; the base URL is read once
     * from the configuration and kept for the rest of the process.
     */
    public static synchronized Api service() {
        if (api == null) {
            // Retrofit rejects a base URL that does not end in a slash, so the manifest value must
            // end with /.
            api = new Retrofit.Builder()
                    .baseUrl(Configuration.Companion.impl().getString(URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }
}
